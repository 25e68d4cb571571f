/*
 * Full-screen daily login reward popup. loadinfo fills seven day slots from the DayPointInfo list,
 * and the claim button submits a GetLoginPointThread to ThreadPoolUtil along with handler and
 * GET_LOGIN_POINT. The handler expects a message with that what code and a HashMap of strings as
 * obj. On status "ok" it shows a Toast with the total, stores that total in MyApp.points and
 * closes the popup. The context field is set in the constructor before loadinfo runs and before
 * any click, and both the Toast and the text colors depend on it.
 */
package com.telribex.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.dish.DayPointInfo;
import com.telribex.utils.Des;
import com.telribex.utils.MyApp;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.GetLoginPointThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DengluPopwindow extends PopupWindow {

	private Context context;
	private Button delque;
	private View mMenuView;
	/**
	 * All fourteen are TextViews. imageView1 to imageView7 show each day's points and TextView1 to
	 * TextView7 its title, matched to the list by slot index in loadinfo.
	 */
	private TextView  imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,TextView1,TextView2,TextView3,TextView4,TextView5,TextView6,TextView7;
	/**
	 * Used both as the request code handed to GetLoginPointThread and as the case the handler acts
	 * on.
	 */
	public static final int GET_LOGIN_POINT =0x102;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the popup, so replies
	 * run on that thread and can touch views and dismiss the window.
	 */
	private Handler handler =new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_LOGIN_POINT:
				HashMap<String, String> day_jf =(HashMap<String, String>) msg.obj;
				// Any status other than "ok" leaves the popup open and shows nothing.
				if(day_jf.get("status").equals("ok")){
					Toast.makeText(context, "登录奖励已领取,总积分:"+day_jf.get("point"), Toast.LENGTH_SHORT).show();
					// point must parse as an int, and it replaces the global total rather than
					// adding to it.
					MyApp.points = Integer.parseInt(day_jf.get("point"));
					dismiss();
				}
				break;

			default:
				break;
			}
		}
	};
	@SuppressWarnings("deprecation")
	public DengluPopwindow( List<DayPointInfo> pointinfo,final Activity context, final String uid) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.denglujifen, null);
		delque = (Button) mMenuView.findViewById(R.id.delque);
		this.imageView1 = (TextView) mMenuView.findViewById(R.id.imageView1);
		imageView2 = (TextView) mMenuView.findViewById(R.id.imageView2);
		imageView3 = (TextView) mMenuView.findViewById(R.id.imageView3);
		imageView4 = (TextView) mMenuView.findViewById(R.id.imageView4);
		imageView5 = (TextView) mMenuView.findViewById(R.id.imageView5);
		imageView6 = (TextView) mMenuView.findViewById(R.id.imageView6);
		imageView7 = (TextView) mMenuView.findViewById(R.id.imageView7);
		TextView1 = (TextView) mMenuView.findViewById(R.id.TextView1);
		TextView2 = (TextView) mMenuView.findViewById(R.id.TextView2);
		TextView3 = (TextView) mMenuView.findViewById(R.id.TextView3);
		TextView4 = (TextView) mMenuView.findViewById(R.id.TextView4);
		TextView5 = (TextView) mMenuView.findViewById(R.id.TextView5);
		TextView6 = (TextView) mMenuView.findViewById(R.id.TextView6);
		TextView7 = (TextView) mMenuView.findViewById(R.id.TextView7);
		// Assigned before loadinfo is called below, which reads colors through it.
		this.context=context;
		delque.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap queues another request on the pool; the answer arrives through handler
				// on the UI thread.
				ThreadPoolUtil.executor(new GetLoginPointThread(context.getApplication(), GET_LOGIN_POINT, handler, "http://www.magazine.example/ebookreader/apijf/dayjf", getParams(uid)));

			}
		});
		// Runs after all view lookups, because init attaches the inflated view and its touch
		// listener.
		init();
		loadinfo(pointinfo);
	}

	private void init() {
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The same outside-touch rule as the other popups, measured against the top of
				// pop_layout5.
				int height = mMenuView.findViewById(R.id.pop_layout5).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
	/**
	 * 请求时需要的参数
	 * @param uid  用户id
	 * @return 请求参数
	 */
	private Map<String, String> getParams(String uid) {
		// If encryption throws, only the entries added before the failure remain, plus devtype.
		// For example, a failure on uid leaves just devtype=1.
		Map<String, String> params = new HashMap<String, String>();
		try {
			// Both values go through Des.encryptDES with the same key string, so they are sent
			// DES-encrypted and Base64-encoded.
			params.put("uid", Des.encryptDES(uid, "CHANGEME"));
			params.put("appdzid", Des.encryptDES("YOUR_APP_ID", "CHANGEME"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("devtype", "1");
		return params;
	}
	
	private void loadinfo(List<DayPointInfo> pointinfo){
		// Slot i shows entry i. Entries after the seventh are ignored, and a shorter list leaves
		// the later slots as the layout defines them.
		for (int i = 0; i < pointinfo.size(); i++) {
			DayPointInfo info =pointinfo.get(i);
			switch (i) {
			// The first slot is always highlighted, with the itg_date_pre backgrounds and white
			// text. Slots two to seven are highlighted only when their status is "1".
			case 0:
				imageView1.setText(info.getPoint()+"积分");
				TextView1.setText(info.getTitle());
				imageView1.setBackgroundResource(R.drawable.itg_date_pre);
				TextView1.setBackgroundResource(R.drawable.itg_date_pre1);
				imageView1.setTextColor(context.getResources().getColor(R.color.White));
				TextView1.setTextColor(context.getResources().getColor(R.color.White));
				break;
			case 1:
				imageView2.setText(info.getPoint()+"积分");
				TextView2.setText(info.getTitle());
				if(info.getStatus().equals("1")){
					imageView2.setBackgroundResource(R.drawable.itg_date_pre);
					TextView2.setBackgroundResource(R.drawable.itg_date_pre1);
					imageView2.setTextColor(context.getResources().getColor(R.color.White));
					TextView2.setTextColor(context.getResources().getColor(R.color.White));
				}
				break;
			case 2:
				imageView3.setText(info.getPoint()+"积分");
				TextView3.setText(info.getTitle());
				if(info.getStatus().equals("1")){
					imageView3.setBackgroundResource(R.drawable.itg_date_pre);
					TextView3.setBackgroundResource(R.drawable.itg_date_pre1);
					imageView3.setTextColor(context.getResources().getColor(R.color.White));
					TextView3.setTextColor(context.getResources().getColor(R.color.White));
				}
				break;
			case 3:
				imageView4.setText(info.getPoint()+"积分");
				TextView4.setText(info.getTitle());
				if(info.getStatus().equals("1")){
					imageView4.setBackgroundResource(R.drawable.itg_date_pre);
					TextView4.setBackgroundResource(R.drawable.itg_date_pre1);
					imageView4.setTextColor(context.getResources().getColor(R.color.White));
					TextView4.setTextColor(context.getResources().getColor(R.color.White));
				}
				break;
			case 4:
				imageView5.setText(info.getPoint()+"积分");
				TextView5.setText(info.getTitle());
				if(info.getStatus().equals("1")){
					imageView5.setBackgroundResource(R.drawable.itg_date_pre);
					TextView5.setBackgroundResource(R.drawable.itg_date_pre1);
					imageView5.setTextColor(context.getResources().getColor(R.color.White));
					TextView5.setTextColor(context.getResources().getColor(R.color.White));
				}	
				break;
			case 5:
				imageView6.setText(info.getPoint()+"积分");
				TextView6.setText(info.getTitle());
				if(info.getStatus().equals("1")){
					imageView6.setBackgroundResource(R.drawable.itg_date_pre);
					TextView6.setBackgroundResource(R.drawable.itg_date_pre1);
					imageView6.setTextColor(context.getResources().getColor(R.color.White));
					TextView6.setTextColor(context.getResources().getColor(R.color.White));
				}	
				break;
			case 6:
				imageView7.setText(info.getPoint()+"积分");
				TextView7.setText(info.getTitle());
				if(info.getStatus().equals("1")){
					imageView7.setBackgroundResource(R.drawable.itg_date_pre);
					TextView7.setBackgroundResource(R.drawable.itg_date_pre1);
					imageView7.setTextColor(context.getResources().getColor(R.color.White));
					TextView7.setTextColor(context.getResources().getColor(R.color.White));
				}	
				break;
			}
		}
	}
}
