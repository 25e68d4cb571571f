/*
 * Shows a grid of periodical series for one category. onCreate opens a loading dialog that blocks
 * input, reads the user id from stored preferences, and reads the category id, count and title
 * from the launching intent. It then hands a ShangyeThread to the thread pool with DES-encrypted
 * request parameters. The worker reports back through the Handler, which takes the received list,
 * attaches a fresh adapter and closes the dialog. Each cover image dims while pressed and, on
 * release, opens ZhazhiliebiaoAct1 with that series' identifiers, while back is routed to
 * ThreeGroupTab.group.
 */
package com.telribex.yuedu;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.dish.Dish1;
import com.telribex.images.SmartImageView;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.ThreeGroupTab;
import com.telribex.utils.Des;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.zaixianshuc.ZhazhiliebiaoAct1;
import com.lorribex.dazhuzai.Thread.ShangyeThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShangyeActivity extends BaseActivity implements OnClickListener {
	private FrameLayout container;
	LinearLayout linback;
	GridView gvshangye;
	TextView textView1;
	/**
	 * Message code given to the worker and matched in the Handler; 0x1001 is the only other code
	 * handled there.
	 */
	private int SHANGYE = 0x180;
	Dialog dialog = null;
	String result;
	String uid;
	String title;
	List<Dish1> Mylist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog opens before setContentView because it is built on the grandparent's context,
		// not on this activity's window.
		openLoadingDialog();
		setContentView(R.layout.shangye);
		uid =mf.readString("uid", "");
		Intent intent=getIntent();
		String tid=intent.getStringExtra("id");
        String num=intent.getStringExtra("num");
        title=intent.getStringExtra("title");
         // init runs before the request is queued, since the Handler uses gvshangye and replaces
         // Mylist when the result arrives.
         init();
		ThreadPoolUtil.executor(new ShangyeThread(this, SHANGYE, hand, "http://api.example/ebookreader/dzz/typeqk", getParams(this.uid,tid,num)));
	}
	private void init() {
		Mylist = new ArrayList<Dish1>();
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText(title);
		linback = (LinearLayout) findViewById(R.id.linback);
		gvshangye=(GridView) findViewById(R.id.gvshangye);
		linback.setOnClickListener(this);
	}
	/**
	 * Created as a field during construction, so messages are handled on the UI thread and may
	 * touch the grid and dialog. The SHANGYE branch treats msg.obj as a List<Dish1> through an
	 * unchecked cast.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHANGYE) {
				Mylist = (List<Dish1>) msg.obj;
				gvshangye.setAdapter(new MyAdapt());
				dialog.dismiss();
			}
			if (msg.what == 0x1001) {
				hideLoadingDialog();
				dialog.dismiss();
			}
		};
	};
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linback:
			ThreeGroupTab.group.onBackPressed();
			break;
		}
	}
	/**
	 * tid, num, uid and the device id are each DES-encrypted with the same key, seq is always an
	 * encrypted "0", and devtype is sent unencrypted as "1". If an encryption throws, the trace is
	 * printed and the map keeps only the entries put before it. For example, a failure on uid
	 * returns tid, num and seq.
	 */
	private Map<String, String> getParams(String uid,String id,String num) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("tid",Des.encryptDES(id,"KEY_HERE"));
			params.put("num", Des.encryptDES(num, "KEY_HERE"));
			params.put("seq", Des.encryptDES("0", "KEY_HERE"));
			params.put("uid",Des.encryptDES(uid,"KEY_HERE"));
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(this), "KEY_HERE"));
			params.put("devtype", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return params;
	}
	public void openLoadingDialog() {
		// getParent().getParent() needs this activity to sit two levels deep in nested activity
		// groups.
		dialog = new Dialog(getParent().getParent(), R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialog.setContentView(view);
		// Neither back nor an outside tap closes the dialog; only the dismiss calls in the Handler
		// do.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}
	/**
	 * Every back event, down or up, is consumed and never reaches the default handling. Only the
	 * first down (repeat count 0) triggers the group's back, so holding the key goes back once.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isPressBack = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			isPressBack = true;
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				ThreeGroupTab.group.onBackPressed();
			}
		}
		if (isPressBack)
			return true; // 不往下层响应
		else
			return super.dispatchKeyEvent(event);
	}
	/**
	 * Reads Mylist on every call; the Handler sets a new adapter after replacing the list.
	 */
	class MyAdapt extends BaseAdapter {
		public int getCount() {
			return Mylist.size();
		}
		/**
		 * Returns the position itself, not the Dish1 stored there.
		 */
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Cell views are inflated and styled only once, then reused through the ViewHolder
			// kept in the tag. Text, image and listener below are rebound on every call because a
			// reused view may have shown another position.
			if (convertView == null) {
				convertView = LayoutInflater.from(ShangyeActivity.this).inflate(
						R.layout.shangye1, parent, false);
				holder = new ViewHolder();
				holder.bookstore_tv_price = (TextView) convertView
						.findViewById(R.id.bookstore_tv_price);
				holder.bookstore_tv_state = (TextView) convertView
						.findViewById(R.id.bookstore_tv_state);
				holder.book_price = (TextView) convertView
						.findViewById(R.id.book_price);
				holder.icon = (SmartImageView) convertView
						.findViewById(R.id.bookstore_iv);
				holder.images = (ImageView) convertView
						.findViewById(R.id.images);
				SetStyle1(holder.bookstore_tv_price,
						holder.bookstore_tv_state,holder.book_price,holder.images);
				SetStyle1(holder.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imgurl = Mylist.get(position).getLogo().toString();
			holder.bookstore_tv_price.setText(Mylist.get(position)
					.getTitle().toString());
			// Wraps the issue count in a label; a num of "12" displays as (共12期).
			holder.bookstore_tv_state.setText("(共"
					+ Mylist.get(position).getNum().toString() + "期)");
			// 加载系列报刊图片
			holder.icon.setImageUrl(imgurl, null, null, 1);
			 // A new listener per bind captures this position. Pressing darkens the cover through
			 // changeLight(-80), release restores 0 and opens the issue list, and cancel only
			 // restores. Returning true consumes every event, so the icon keeps the gesture
			 // through to ACTION_UP.
			 OnTouchListener onTouchListener = 
					 new OnTouchListener() {
	            @Override
	            public boolean onTouch(View view, MotionEvent event) {
	                switch(event.getAction()){
	                case MotionEvent.ACTION_DOWN:
	                    changeLight(((ImageView)view),-80);
	                    break;
	                case MotionEvent.ACTION_UP:                
	                    changeLight(((ImageView)view),0);
	                    Intent intent=new Intent(ShangyeActivity.this,ZhazhiliebiaoAct1.class);
	                    // The series' qkid, title, bid and num travel as extras, and the intent
	                    // carries FLAG_ACTIVITY_NEW_TASK.
	                    intent.putExtra("qkid", Mylist.get(position).getQkid());
	                    intent.putExtra("title", Mylist.get(position).getTitle());
	                    intent.putExtra("bid", Mylist.get(position).getBid());
	                    intent.putExtra("num", Mylist.get(position).getNum());
	        			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	        			startActivity(intent);
	                    break;
	                case MotionEvent.ACTION_CANCEL:
	                    changeLight(((ImageView)view),0);
	                    break;
	                }
	                return true;
	            }
	        };  	
	        holder.icon.setOnTouchListener(onTouchListener);
			return convertView;
		}
	}
	/**
	 * Holds a cell's views; book_price and images are styled but never given data here.
	 */
	class ViewHolder {
		TextView bookstore_tv_price, bookstore_tv_state,book_price;
		SmartImageView icon;
		ImageView images;
	}
}
