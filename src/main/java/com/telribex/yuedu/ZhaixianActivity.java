/*
 * Online-reading contents screen: it loads the section list and book info for bookid from
 * ZhaixianDBOpera through setMulu, copies the androidread asset folder into the reading cache, and
 * opens ZaixianReading for a tapped item.
 */
package com.telribex.yuedu;

import android.os.Bundle;

import com.telribex.database.ZhaixianDBOpera;
import com.telribex.dish.Dishmulu2;
import com.telribex.utils.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 在线阅读目录：目录由ZhaixianThread预先存入，点击条目进入在线阅读
 */
public class ZhaixianActivity extends MuluBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZhaixianDBOpera zaixian_db = new ZhaixianDBOpera(this);
		setMulu(zaixian_db.getDiresli(bookid), zaixian_db.getDiresList(bookid));
		// Runs on every creation, so existing copies in the cache are overwritten with the bundled
		// files.
		copyReadTemplate();
	}

	@Override
	protected void open(Dishmulu2 mulu, int position) {
		startActivity(readIntent(ZaixianReading.class, mulu, position));
	}

	/** ZaixianReading shows non-"GK" issues through the assets template in the reading cache. */
	private void copyReadTemplate() {
		File dir = new File(MyApp.CACHE_BOOKSHARE, "androidread");
		dir.mkdirs();
		try {
			for (String name : getAssets().list("androidread")) {
				try (InputStream in = getAssets().open("androidread/" + name);
						OutputStream out = new FileOutputStream(new File(dir, name))) {
					byte[] buf = new byte[1024];
					// Copies until read returns zero or less, in 1 KB chunks.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
				}
			}
		} catch (IOException e) {
			// Any failure stops copying the remaining files, but the screen still shows its
			// contents.
			e.printStackTrace();
		}
	}
}
