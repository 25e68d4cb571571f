/*
 * Runs the magazine purchase flow from a bottom popup. The constructor copies the order fields out
 * of the supplied map, shows the title and price, and wires the pay button to show a loading
 * dialog and submit a PayServerThread on the thread pool with encrypted request parameters. The
 * handler hand drives the remaining steps: a PAY_SERVER_RESULT message closes the loading dialog
 * and passes its string payload to AlipayUtil, and a PAY_RESULT_SUCCESS message shows a
 * confirmation dialog that opens ZhazhiXQingAct and finishes the host activity. init separately
 * switches visibility of buttons on the host activity and panels inside the popup.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allen.View.MyPreference;
import com.telribex.Magazine.R;
import com.telribex.horizontal.ZhazhiXQingAct;
import com.telribex.utils.Des;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.dialo.ToastUtil;
import com.lorribex.alipay.AlipayUtil;
import com.lorribex.dazhuzai.Thread.PayServerThread;

import java.util.HashMap;
import java.util.Map;

public class Zhifupopwindow extends PopupWindow {
	private View mMenuView;
	private Button delate3;
	private Button delate1;
	private Button butxiazai, butdu, butjiag1, butxiazai1, butjifen;
	LinearLayout poplin, poplin1;
	int i = 0;
	boolean bol = true;
	Dialog loading = null;
	Handler handler = null;
	TextView textView1;
	TextView textView2;
	/**
	 * Filled once in the constructor from zfbParam; a missing key leaves the field null, which
	 * then shows as "null" in the labels.
	 */
	String id, bookno, qkid, title, bid, num, uid, price, btitle;
	/**
	 * Message codes shared by PayServerThread, AlipayUtil and hand so the handler can tell the two
	 * stages apart.
	 */
	public static final int PAY_RESULT_SUCCESS = 0x2002;
	public static final int PAY_SERVER_RESULT = 0x2003;
	String status;

	protected Activity context;
	ToastUtil tu;

	public Zhifupopwindow(final Activity context,
			HashMap<String, String> zfbParam,
			View.OnClickListener itemsOnClick) {
		super(context);
		tu=new ToastUtil(context);
		// A single progress dialog is created here and reused for every pay click.
		loading = tu.getMyProgressDialog2();
		this.id = zfbParam.get("id");
		this.bookno = zfbParam.get("bookno");
		this.qkid = zfbParam.get("qkid");
		this.title = zfbParam.get("title");
		this.bid = zfbParam.get("bid");
		this.num = zfbParam.get("num");
		this.uid = zfbParam.get("uid");
		this.price = zfbParam.get("price");
		this.btitle = zfbParam.get("btitle");
		this.context=context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.zhifupop, null);
		delate3 = (Button) mMenuView.findViewById(R.id.delate3);
		delate1 = (Button) mMenuView.findViewById(R.id.delate1);
		textView1 = (TextView) mMenuView.findViewById(R.id.textView1);
		textView2 = (TextView) mMenuView.findViewById(R.id.textView2);
		textView1.setText("您正在购" + title + "杂志" + btitle);
		// The price string is shown with ".00" appended, so "12" displays as "金额:¥12.00".
		textView2.setText("金额:" + "¥" + price + ".00");
		delate1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (loading != null) {
					loading.show();
				}
				// The network request runs off the UI thread; hand is already set here because
				// field initializers run before the constructor body. The subject sent is "购买" +
				// title + "杂志" + btitle.
				ThreadPoolUtil.executor(new PayServerThread(context,
						PAY_SERVER_RESULT, 
						hand, "http://pay.example/ebookreader/zfbtrade/book", getPayServerParams(qkid, "购买"+title +"杂志"+ btitle, price, bid, bookno)));
			}
		});
		// 取消按钮
		delate3.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// getTop of pop_layout2 is in mMenuView's coordinates, like event.getY; with a top of
			// 600, lifting a finger at y 300 dismisses and at y 700 keeps the popup. Returning
			// true consumes every touch on the root view.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout2).getTop();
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
	 * Looks up the five buttons on the host activity rather than in the popup, so it must be
	 * called only after the activity's content holds those ids, or a null view will throw.
	 */
	public void init() {
		butxiazai = (Button) context.findViewById(R.id.butxiazai);
		butxiazai1 = (Button) context.findViewById(R.id.butxiazai1);
		butdu = (Button) context.findViewById(R.id.butdu);
		butjiag1 = (Button) context.findViewById(R.id.butjiag1);
		butjifen = (Button) context.findViewById(R.id.butjifen);
		poplin = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
		poplin1 = (LinearLayout) mMenuView.findViewById(R.id.pop_layout1);
		poplin.setVisibility(View.GONE);
		poplin1.setVisibility(View.VISIBLE);
		butxiazai.setVisibility(View.VISIBLE);
		butxiazai1.setVisibility(View.VISIBLE);
		butdu.setVisibility(View.GONE);
		butjiag1.setVisibility(View.GONE);
		butjifen.setVisibility(View.GONE);
	}
	/**
	 * Every value except devtype and subject is passed through Des.encryptDES with the same key
	 * string; uid comes from preferences and defaults to "". If any call throws, the stack trace
	 * is printed and the map is returned holding only the entries put before the failure.
	 */
	private Map<String, String> getPayServerParams(
			String qkid, String subject,String price, String bid, String bookno) {
		Map<String, String> params = new HashMap<String, String>();
		MyPreference preference = new MyPreference(context);
		try {
			params.put("uid", Des.encryptDES(preference.readString("uid", ""), "DES_KEY_PLACEHOLDER"));
			params.put("appdzid", Des.encryptDES("APP_ID_PLACEHOLDER", "DES_KEY_PLACEHOLDER"));
			params.put("devtype", "1");
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), "DES_KEY_PLACEHOLDER"));
			params.put("bid", Des.encryptDES(bid, "DES_KEY_PLACEHOLDER"));
			params.put("qkid", Des.encryptDES(qkid, "DES_KEY_PLACEHOLDER"));
			params.put("price", Des.encryptDES(price, "DES_KEY_PLACEHOLDER"));
			params.put("bookno", Des.encryptDES(bookno, "DES_KEY_PLACEHOLDER"));
			params.put("subject", subject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * Built by the no-argument Handler constructor, so it is bound to the looper of the thread
	 * constructing the popup, which must therefore be a looper thread such as the UI thread.
	 */
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == PAY_SERVER_RESULT) {
				loading.dismiss();
				String info = (String) msg.obj;
				// hand and PAY_RESULT_SUCCESS are passed in so the next stage of the flow returns
				// to this same handler.
				AlipayUtil pay = new AlipayUtil(context, hand, PAY_RESULT_SUCCESS);
				pay.pay(info);

			} else if (msg.what == PAY_RESULT_SUCCESS) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("您已成功订阅");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Both the dialog and the popup are closed before the host
								// activity is finished; the intent carries id, bookno, qkid, bid,
								// num and title but not price, btitle or uid.
								Zhifupopwindow.this.dismiss();
								Intent intent = new Intent();
								intent.setClass(context,
										ZhazhiXQingAct.class);
								intent.putExtra("id", id);
								intent.putExtra("bookno", bookno);
								intent.putExtra("qkid", qkid);
								intent.putExtra("bid", bid);
								intent.putExtra("num",num);
								intent.putExtra("title", title);

								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
								context.finish();
							}
						});
				builder.create().show();
			}
		};
	};
}
