/*
 * Shows a bottom popup that confirms buying a magazine issue with points and runs the purchase in
 * the background. The constructor copies the issue and user values out of the map, fills in the
 * price and balance text, and wires the confirm button. That button checks the balance, shows the
 * progress dialog and starts a ZhazhixiThread that is handed the handler. The handler then reads
 * the status string from a what==1 message and either opens the issue screen or shows a toast.
 * init() separately switches which of the host activity's buttons and popup sections are visible.
 */
package com.telribex.popwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.horizontal.ZhazhiXQingAct;
import com.telribex.utils.MyApp;
import com.telribex.dialo.ToastUtil;
import com.lorribex.dazhuzai.Thread.ZhazhixiThread;

import java.util.HashMap;

public class JifenPopwindow extends PopupWindow {

	protected Activity context;
	private View mMenuView;
	private Button delate3,delate1;
	TextView textView1,textView2,textView4;
	LinearLayout poplin,poplin1;
	String status;
	private Button butdu,butxiazai,butxiazai1,butjiag1,butjifen;
	ToastUtil tu;
	/**
	 * Created during construction with the no-argument Handler constructor, so it is bound to the
	 * constructing thread's Looper; build the popup on the UI thread so dialogs and toasts run
	 * there.
	 */
	Handler hand=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				// Only what==1 messages are handled, and their obj must be the status String; the
				// loading dialog is closed before any branch.
				status=(String)msg.obj;
				loading.dismiss();
				// "buyOk" is the only outcome that leaves the screen; the popup stays open until
				// the user confirms the alert.
				if(status.equals("buyOk")){
					AlertDialog.Builder builder=new AlertDialog.Builder(context);
   					builder.setMessage("您已成功订阅");
   			     	builder.setTitle("提示");
   			     	builder.setPositiveButton("确认",new Dialog.OnClickListener() {
   			     		@Override
   			     		public void onClick(DialogInterface dialog, int which) {
   			     		dialog.dismiss();
   			     		dismiss();
   			     		// Passes the same values read from the map on to the issue screen, then
   			     		// finishes the current activity; CLEAR_TOP reuses an existing instance of
   			     		// that screen on the task stack.
   			     		Intent intent=new Intent();
   			     		intent.setClass(context,ZhazhiXQingAct.class);
   			     		intent.putExtra("id",id);
						intent.putExtra("bookno",bookno);
						intent.putExtra("qkid",qkid);
						intent.putExtra("bid",bid);
						intent.putExtra("num",num);
						intent.putExtra("title",title);		
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   			     		context.startActivity(intent);
   			     		context.finish();
   			     	 }
   			     	});
   			     	builder.create().show();
				}
				else if(status.equals("nojf")){
					Toast.makeText(context, "您的积分不足", Toast.LENGTH_SHORT).show();
				}
				else if(status.equals("hadBuy")){
					Toast.makeText(context, "您已购买过该期杂志", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(context,"已购买", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
		
	};
	Dialog loading=null;
	/**
	 * Filled once from the map in the constructor; a missing key leaves the field null, and point
	 * must parse as an integer for the confirm button to work.
	 */
	String id,bid,qkid,bookno,buytype,point,uid,title,btitle,num;
	@SuppressWarnings("deprecation")
	public JifenPopwindow(final Activity context,HashMap<String, String> jifenMap,
			OnClickListener itemsOnClick) {
		super(context);
		id=jifenMap.get("id");
		bid=jifenMap.get("bid");
		qkid=jifenMap.get("qkid");
		bookno=jifenMap.get("bookno");
		buytype=jifenMap.get("buytype");
		point=jifenMap.get("point");
		uid=jifenMap.get("uid");
		title=jifenMap.get("title");
		btitle=jifenMap.get("btitle");
		num=jifenMap.get("num");
		tu=new ToastUtil(context);
		// May be null, which is why the confirm handler checks it before show().
		loading=tu.getMyProgressDialog2();
		this.context=context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.jifenpop, null);
		delate3 = (Button) mMenuView.findViewById(R.id.delate3);
		delate1 = (Button) mMenuView.findViewById(R.id.delate1);
		textView1 = (TextView) mMenuView.findViewById(R.id.textView1);
		textView2 = (TextView) mMenuView.findViewById(R.id.textView2);
		textView4 = (TextView) mMenuView.findViewById(R.id.textView4);
		textView1.setText("您正在购买"+title+"杂志"+btitle);
		textView2.setText("使用积分:"+point);
		textView4.setText("可用积分:"+MyApp.points);
		delate1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Balance check before any request: with point "20" and MyApp.points 15 the toast
				// appears and no thread starts; with 25 the request goes ahead.
				if(MyApp.points<Integer.parseInt(point)){
					Toast.makeText(context, "您的积分不足", Toast.LENGTH_SHORT).show();
				}else{
					if(loading!=null)loading.show();
					// Each tap that passes the check starts a new thread; the result comes back
					// only through hand.
					new Thread(new ZhazhixiThread(context, hand, bid, qkid, bookno,
							buytype, point, uid)).start();
				}
			}
		});
		
		// 设置按钮监听
		delate3.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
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

				// Taps released above the top of pop_layout2 close the popup; for example, with a
				// top of 600, a release at y 300 dismisses it and one at y 700 does not.
				int height = mMenuView.findViewById(R.id.pop_layout2).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including down and move
				// events.
				return true;
			}
		});

	}
	/**
	 * Looks up buttons in the host activity's own layout, so that layout must contain all five ids
	 * or the setVisibility calls will fail; it also swaps pop_layout for pop_layout1 inside the
	 * popup.
	 */
	public void init() {
		butxiazai = (Button)context.findViewById(R.id.butxiazai);
		butxiazai1 = (Button)context.findViewById(R.id.butxiazai1);
		butdu = (Button)context.findViewById(R.id.butdu);
		butjiag1 = (Button)context.findViewById(R.id.butjiag1);
		butjifen = (Button)context.findViewById(R.id.butjifen);
		poplin=(LinearLayout) mMenuView.findViewById(R.id.pop_layout);
		poplin1=(LinearLayout) mMenuView.findViewById(R.id.pop_layout1);
		poplin.setVisibility(View.GONE);
		poplin1.setVisibility(View.VISIBLE);
		butxiazai.setVisibility(View.VISIBLE);
		butxiazai1.setVisibility(View.VISIBLE);
		butdu.setVisibility(View.GONE);
		butjiag1.setVisibility(View.GONE);
		butjifen.setVisibility(View.GONE);
	}
}
