/*
 * Shows the contents of a bookshelf issue, read from the local directory database when it has
 * rows, otherwise fetched on a pool thread that replies to the handler with message MULU. Both
 * paths end in setMulu, and a tap then opens ReadingsActivity at the tapped position.
 */
package com.telribex.yuedu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telribex.database.DireDBOpera;
import com.telribex.dish.Dishmulu;
import com.telribex.dish.Dishmulu1;
import com.telribex.dish.Dishmulu2;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.zaixianshuc.ReadingsActivity;
import com.lorribex.dazhuzai.Thread.MuluZaixThread;

import java.util.List;

/**
 * 书架期刊目录：已下载期刊的目录，点击条目进入阅读
 */
public class JinhuayueduAct extends MuluBaseAct {
	/**
	 * Message code the fetch thread is given, and the only one handleMessage acts on.
	 */
	public static final int MULU = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DireDBOpera dire_db = new DireDBOpera(this);
		List<Dishmulu1> infos = dire_db.getDiresList(bookid);
		if (infos.size() != 0) {
			setMulu(dire_db.getDiresli(bookid), infos);
		} else {
			// 本地没有目录(从服务器同步的书架)，在线获取
			showLoadingDialog();
			ThreadPoolUtil.executor(new MuluZaixThread(this, MULU, handler,
					bookid, bookno));
		}
	}

	@SuppressWarnings("unchecked")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MULU) {
				hideLoadingDialog();
				List<Dishmulu> dires = (List<Dishmulu>) msg.obj;
				if (dires.size() == 0) {
					Toast.makeText(JinhuayueduAct.this, "目录获取失败,请稍候再试!",
							Toast.LENGTH_SHORT).show();
				} else {
					// The first Dishmulu supplies both the book directory and the section list, so
					// an empty reply cannot be shown and only raises the toast.
					setMulu(dires, dires.get(0).getMulu1());
				}
			}
		}
	};

	@Override
	protected void open(Dishmulu2 mulu, int position) {
		startActivity(readIntent(ReadingsActivity.class, mulu, position));
	}
}
