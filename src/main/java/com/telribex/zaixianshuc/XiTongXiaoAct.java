package com.telribex.zaixianshuc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.dish.DishXitong;
import com.telribex.tabhost.BaseActivity;
import com.lorribex.dazhuzai.Thread.XiTontThread;

import java.util.List;

/**
 * 系统消息界面，点击有链接的消息打开链接
 */
public class XiTongXiaoAct extends BaseActivity {
	ListView lvxitong;
	List<DishXitong> Mylist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xitongxiaox);

		showLoadingDialog();
		lvxitong = (ListView) findViewById(R.id.lvxitong);
		lvxitong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String url = Mylist.get(position).getUrl();
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}
			}
		});

		new Thread(new XiTontThread(this, hand)).start();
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
			convertView = LayoutInflater.from(XiTongXiaoAct.this).inflate(R.layout.xitongxiaxi, parent, false);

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

			if (msg.what == 1) {
				hideLoadingDialog();
				Mylist = (List<DishXitong>) msg.obj;
				lvxitong.setAdapter(new MyAdapt());
			}
		}
	};
}
