/*
 * Shows a list of update entries that a background thread loads for the current user. onCreate
 * shows a loading dialog, reads the user id and the count saved by the last load, writes 0 under
 * "xiaoxi", then starts GenxinThread with the handler and uid. The thread reports back through the
 * handler. On message code 3 the handler stores the list, saves its size and every bid in the
 * "mian" preferences, and only then attaches the adapter, which reads Mylist.
 */
package com.telribex.zaixianshuc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.dish.Dish6;
import com.telribex.tabhost.BaseActivity;
import com.lorribex.dazhuzai.Thread.GenxinThread;

import java.util.List;

/**
 * 更新消息界面
 */
public class GenxinAct extends BaseActivity {
	ListView lvgengx;
	String uid;
	/**
	 * Entry count saved by the previous successful load under "size" in "mian", or 0 if nothing
	 * has been saved yet.
	 */
	int xiao;
	/**
	 * Assigned only by the handler on message 3 and null until then, so the adapter cannot be
	 * attached before that message.
	 */
	List<Dish6> Mylist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.genxinxiaox);

		showLoadingDialog();
		uid = mf.readString("uid", "");
		lvgengx = (ListView) findViewById(R.id.lvgengx);
		SharedPreferences sp1 = this.getSharedPreferences("mian", Context.MODE_PRIVATE);
		xiao = sp1.getInt("size", 0);
		mf.write("xiaoxi", 0);

		new Thread(new GenxinThread(this,hand,uid)).start();
	}

	class MyAdapt extends BaseAdapter {
		@Override
		public int getCount() {
			return Mylist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call rather than reusing convertView, and it takes
			// three text fields from the Dish6 at this position.
			convertView = LayoutInflater.from(GenxinAct.this).inflate(R.layout.lingenxin, parent, false);// 引用lis子类

			TextView tvxiao1 = (TextView) convertView.findViewById(R.id.tvxiao1);
			TextView tvqktitle = (TextView) convertView.findViewById(R.id.tvqktitle);
			TextView tvupdate = (TextView) convertView.findViewById(R.id.tvupdate);
			tvxiao1.setText(Mylist.get(position).getCreatetime());
			tvqktitle.setText(Mylist.get(position).getQktitle());
			tvupdate.setText(Mylist.get(position).getUpdatetime());

			return convertView;
		}
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 3) {
				hideLoadingDialog();
				Mylist = (List<Dish6>) msg.obj;
				SharedPreferences sp1 = getSharedPreferences("mian", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor1 = sp1.edit();
				// Saves the count plus one key per entry; for example, three entries write size=3
				// and p_0, p_1, p_2.
				editor1.putInt("size", Mylist.size());
				for (int i = 0; i < Mylist.size(); i++) {
					editor1.putString("p_" + i, Mylist.get(i).getBid());
				}
				// commit writes synchronously, so the saved keys are in place before the list is
				// shown.
				editor1.commit();
				lvgengx.setAdapter(new MyAdapt());

			}
		}
	};
}
