/*
 * Shows the user's paid subscription records and lets them renew one in two steps. onCreate starts
 * a background fetch, and its FUFEI reply fills the list. A renew tap copies that row into
 * activity fields and asks for an order id. The GET_ORDERID reply opens a confirmation popup, and
 * confirming it sends the same fields plus the order id to the pay server. That reply goes to
 * AlipayUtil, which answers with PAY_RESULT_SUCCESS. Every step lands in vip_handler on the main
 * thread, so the fields must be set in that order before getPayServerParams reads them.
 */
package com.telribex.zaixianshuc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.dish.Dishfufei;
import com.telribex.horizontal.ZhazhiXQingAct;
import com.telribex.popwindow.SelectPicPopupWindow;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.Des;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.alipay.AlipayUtil;
import com.lorribex.dazhuzai.Thread.FufeiThread;
import com.lorribex.dazhuzai.Thread.PayServerThread;
import com.lorribex.dazhuzai.Thread.ReturnObjThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付费记录、续订
 */
public class FufeixxiActivity extends BaseActivity {
	ListView listdin1;
	String uid;
	/**
	 * Message codes that the worker threads post to vip_handler; each one selects one branch of
	 * handleMessage.
	 */
	public static final int FUFEI = 6;
	public static final int GET_ORDERID = 265;
	private static final String DES_KEY = "YOUR_DES_KEY";
	/**
	 * Order fields shared by the renew click, the order-id reply and getPayServerParams; they hold
	 * the last row tapped, and buytype is also rewritten by every getView call.
	 */
	String channel_id, price, days, buytype, orderid;
	String status, vipday;
	SelectPicPopupWindow menuWindow; // 弹出框

	/**
	 * Runs on the main thread and drives each step in turn: list loaded, order id returned, pay
	 * server reply, payment result. Each worker thread is given this handler and one code, so its
	 * result comes back here.
	 */
	private Handler vip_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideLoadingDialog();
			if (msg.what == FUFEI) {
				hideLoadingDialog();
				Mylist = new ArrayList<Dishfufei>();
				// msg.obj is taken as the list built by FufeiThread, and a new adapter is set so
				// the rows read the fresh Mylist.
				Mylist = (List<Dishfufei>) msg.obj;
				listdin1.setAdapter(new Myadapt());
			} else if (msg.what == GET_ORDERID) {
				JSONObject order_obj;
				try {
					order_obj = new JSONObject(msg.obj.toString());
					// The reply carries a status string: ok brings the order id, nojf means too
					// few points for a points purchase, and anything else is a failure; a
					// JSONException is only printed.
					String status = order_obj.getString("status");
					if (status
							.equals("ok")) {
						orderid = order_obj.getString("orderid");
					} else if (status
							.equals("nojf")) {
						tu.showDefultToast("您的积分还不够兑换");
					} else {
						tu.showDefultToast("订单获取失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The popup opens after the status check whatever its outcome and shows the
				// subject built by the renew click; its confirm button is handled by itemsOnClick.
				vip_title = "订阅有效期将会自动顺延";
				menuWindow = new SelectPicPopupWindow(
						FufeixxiActivity.this, itemsOnClick, subject, vip_title);
				// 显示窗口
				menuWindow.showAtLocation(FufeixxiActivity.this
						.findViewById(R.id.main), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

			} else if (msg.what == PAY_SERVER_RESULT) {
				hideProgressDialog();
				// The pay server's reply string goes unchanged to AlipayUtil.pay, which posts
				// PAY_RESULT_SUCCESS back to this same handler.
				String info = (String) msg.obj;
				new AlipayUtil(FufeixxiActivity.this, vip_handler,
						PAY_RESULT_SUCCESS).pay(info);
			} else if (msg.what == PAY_RESULT_SUCCESS) {
				AlertDialog.Builder bui = new AlertDialog.Builder(
						FufeixxiActivity.this);
				bui.setMessage("支付成功");
				bui.setTitle("提示");
				bui.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				bui.create().show();
			}
		}
	};
	public static final int PAY_RESULT_SUCCESS = 8194; // 支付成功
	public static final int PAY_SERVER_RESULT = 8195; // 支付服务器返回
	String subject = null;
	String vip_title = "";
	List<Dishfufei> Mylist;
	/**
	 * Handles the popup's confirm button: it closes the popup, shows a progress dialog and posts
	 * the order to the pay server, whose reply returns as PAY_SERVER_RESULT. subject and price are
	 * the fields set by the last renew click.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.butque:
				menuWindow.dismiss();
				showProgressDialog("正在提交订单...");
				ThreadPoolUtil.executor(new PayServerThread(context,
						PAY_SERVER_RESULT, vip_handler,
						"http://www.magazine-reader.example/ebookreader/zfbtrade/channel",
						getPayServerParams(subject, price)));
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fufeixxi);

		// uid is read from storage with an empty default and kept in a field, because getoidParams
		// encrypts it again later.
		uid = mf.readString("uid", "");
		// 显示加载提示框
		showLoadingDialog();
		listdin1 = (ListView) findViewById(R.id.listdin1);
		// The loading dialog stays up until vip_handler receives the FUFEI reply.
		ThreadPoolUtil.executor(new FufeiThread(this, FUFEI, vip_handler,
				"http://www.magazine-reader.example/ebookreader/dzzbuy/paylist",
				RegisterUrl(uid)));

	}

	// 付费记录列表适配器
	class Myadapt extends BaseAdapter {
		@Override
		public int getCount() {
			return Mylist.size();
		}

		/**
		 * Returns the position itself rather than the record; rows read Mylist directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused, so each row's
			// listeners capture their own final position.
			LayoutInflater mInflater = LayoutInflater
					.from(FufeixxiActivity.this);
			convertView = mInflater.inflate(R.layout.dinyue2, parent, false);
			TextView tvtitle, tvdays, tvprice, tvalipay, tvtime;
			tvtime = (TextView) convertView.findViewById(R.id.textView2);
			tvtitle = (TextView) convertView.findViewById(R.id.textView4);
			tvdays = (TextView) convertView.findViewById(R.id.textView7);
			tvprice = (TextView) convertView.findViewById(R.id.textView8);
			tvalipay = (TextView) convertView.findViewById(R.id.textView6);
			final Button butDing;
			butDing = (Button) convertView.findViewById(R.id.button2);

			TextPaint tpaint_title = tvtitle.getPaint();
			tpaint_title.setFakeBoldText(true);
			
			TextPaint tpaint_days = tvdays.getPaint();
			tpaint_days.setFakeBoldText(true);
			
			TextPaint tpaint_price = tvprice.getPaint();
			tpaint_price.setFakeBoldText(true);
			
			TextPaint tpaint_alipay = tvalipay.getPaint();
			tpaint_alipay.setFakeBoldText(true);
			
			TextPaint tpaint_time = tvtime.getPaint();
			tpaint_time.setFakeBoldText(true);
			 

			// buytype 2 is shown as points and any other value as a yuan price; for example, price
			// 30 shows 30积分 for type 2 and ¥30 otherwise.
			buytype = Mylist.get(position).getBuytype();
			if (buytype.equals("2")) {
				tvprice.setText(Mylist.get(position).getPrice() + "积分");
			} else {
				tvprice.setText("¥" + Mylist.get(position).getPrice());
			}

			tvdays.setText(Mylist.get(position).getDays() + "天");
			tvtime.setText(Mylist.get(position).getPaytime());
			tvtitle.setText("订阅" + Mylist.get(position).getTitle() + "杂志");
			String type = Mylist.get(position).getType();
			// Rows of type 2 open the magazine detail screen with the row's ids, and all other
			// rows offer renewal.
			if (type.equals("2")) {
				butDing.setText("查看详情");
				butDing.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(FufeixxiActivity.this,
								ZhazhiXQingAct.class);
						intent.putExtra("id", Mylist.get(position).getId());
						intent.putExtra("bookno", Mylist.get(position)
								.getBookno());
						intent.putExtra("qkid", Mylist.get(position).getQkid());
						intent.putExtra("bid", Mylist.get(position).getBid());
						intent.putExtra("num", Mylist.get(position).getNum());
						intent.putExtra("title", Mylist.get(position)
								.getTitle());
						// FLAG_ACTIVITY_CLEAR_TOP brings back an existing detail screen in the
						// task instead of stacking another one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
			} else {
				butDing.setText("再次订阅");
				butDing.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tapped row is copied into the shared fields first, because the popup
						// and getPayServerParams later read those fields rather than the row.
						channel_id = Mylist.get(position).getChannel_id();
						price = Mylist.get(position).getPrice();
						days = Mylist.get(position).getDays();
						buytype = Mylist.get(position).getBuytype();
						subject = "您将再次订阅"
								+ Mylist.get(position).getTitle() + "杂志"
								+ days + "天";
						ThreadPoolUtil
								.executor(new ReturnObjThread(context,
										GET_ORDERID, vip_handler,
										"http://www.magazine-reader.example/ebookreader/dzzbuy/getoid",
										getoidParams(channel_id, price, days,
												buytype)));
					}
				});

			}
			return convertView;
		}

	}

	/**
	 * Every value except devtype is DES-encrypted with DES_KEY. If encryption throws, the map
	 * comes back holding only the entries put before the failure.
	 */
	private Map<String, String> RegisterUrl(String uid) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid", Des.encryptDES(uid, DES_KEY));
			params.put("appdzid", Des.encryptDES("101",
					DES_KEY));
			params.put("devtype", "1");
			params.put("id", Des.encryptDES("0", DES_KEY));
			params.put("num", Des.encryptDES("50", DES_KEY));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;

	}

	/** 获取订单的参数列表 */
	private Map<String, String> getoidParams(String channel_id, String price,
			String days, String buytype) {
		// Uses the same encryption as RegisterUrl and adds the device id and the tapped row's
		// channel, price, days and type. Both return paths give back the same map, which is
		// partial if encryption failed.
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid", Des.encryptDES(uid, DES_KEY));
			params.put("devtype", "1");
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context),
					DES_KEY));
			params.put("appdzid", Des.encryptDES("101",
					DES_KEY));

			params.put("channel_id", Des.encryptDES(channel_id,
					DES_KEY)); // 杂志id
			params.put("price", Des.encryptDES(price, DES_KEY)); // 杂志价格
			params.put("days", Des.encryptDES(days, DES_KEY)); // 天数
			params.put("buytype", Des.encryptDES(buytype, DES_KEY)); // 类型

			return params;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;

	}

	/** 获取支付服务器的参数列表 */
	private Map<String, String> getPayServerParams(String subject, String price) {
		// Reads uid from storage again rather than from the field. It uses the channel_id, days
		// and orderid set by the renew click and the order-id reply, and leaves subject
		// unencrypted.
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid",
					Des.encryptDES(mf.readString("uid", ""), DES_KEY));
			params.put("appdzid", Des.encryptDES("101",
					DES_KEY));
			params.put("devtype", "1");
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context),
					DES_KEY));

			params.put("channel_id", Des.encryptDES(channel_id,
					DES_KEY)); // 杂志id
			params.put("price", Des.encryptDES(price, DES_KEY)); // 杂志价格
			params.put("days", Des.encryptDES(days, DES_KEY)); // 天数
			params.put("oid", Des.encryptDES(orderid, DES_KEY)); // 订单号

			params.put("subject", subject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;

	}
}
