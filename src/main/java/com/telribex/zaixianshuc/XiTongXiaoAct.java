/*
 * System-messages screen that runs WodeDongtAct's flow with its own layout, list id, row layout
 * and loading thread, and adds a tap handler for message links.
 */
package com.telribex.zaixianshuc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.telribex.Magazine.R;
import com.telribex.dish.DishXitong;
import com.lorribex.dazhuzai.Thread.XiTongThread;

/**
 * 系统消息界面，点击有链接的消息打开链接
 */
public class XiTongXiaoAct extends WodeDongtAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// lvwode exists once super.onCreate returns; taps read from Mylist, which the handler
		// fills, and the cast expects DishXitong items from XiTongThread.
		lvwode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String url = ((DishXitong) Mylist.get(position)).getUrl();
				// A null or empty url does nothing; any other is handed to whatever app answers
				// ACTION_VIEW for that URI.
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	int layout() {
		return R.layout.xitongxiaox;
	}

	@Override
	int listId() {
		return R.id.lvxitong;
	}

	@Override
	int itemLayout() {
		return R.layout.xitongxiaxi;
	}

	@Override
	void load() {
		new Thread(new XiTongThread(this, hand)).start();
	}
}
