/*
 * Shows a list of dated messages: onCreate inflates layout(), shows the loading dialog, finds
 * listId() and calls load(), whose thread replies to hand with what 1 and a List in obj. The
 * handler stores the list in Mylist and sets MyAdapt, which fills each row's two text views from
 * getDate and getInfo. XiTongXiaoAct overrides the four hooks to reuse this flow with its own
 * screen and data.
 */
package com.telribex.zaixianshuc;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.dish.DishMydong;
import com.telribex.tabhost.BaseActivity;
import com.lorribex.dazhuzai.Thread.MydongThread;

import java.util.List;

/**
 * 我的动态界面；系统消息界面(XiTongXiaoAct)换上自己的布局和线程
 */
public class WodeDongtAct extends BaseActivity {
	ListView lvwode;
	List<? extends DishMydong> Mylist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(layout());

		showLoadingDialog();
		lvwode = (ListView) findViewById(listId());

		// load must run after lvwode is found, because the reply sets the adapter on it.
		load();
	}

	int layout() {
		return R.layout.wodedongt;
	}

	int listId() {
		return R.id.lvwode;
	}

	int itemLayout() {
		return R.layout.lvwodexiaox;
	}

	void load() {
		new Thread(new MydongThread(this, hand)).start();
	}

	class MyAdapt extends BaseAdapter {
		@Override
		public int getCount() {
			return Mylist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the item, so callers read rows from Mylist
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row inflates itemLayout(), so a subclass's row layout must contain tvwxiao1 and
			// tvwxiao2.
			convertView = LayoutInflater.from(WodeDongtAct.this).inflate(itemLayout(), parent, false);

			TextView tvwxiao1 = (TextView) convertView.findViewById(R.id.tvwxiao1);
			TextView tvwxiao2 = (TextView) convertView.findViewById(R.id.tvwxiao2);
			tvwxiao1.setText(Mylist.get(position).getDate());
			tvwxiao2.setText(Mylist.get(position).getInfo());

			return convertView;
		}
	}

	Handler hand = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {

			// Any other message code leaves the loading dialog up and the list empty.
			if (msg.what == 1) {
				hideLoadingDialog();
				Mylist = (List<DishMydong>) msg.obj;
				lvwode.setAdapter(new MyAdapt());
			}
		}
	};
}
