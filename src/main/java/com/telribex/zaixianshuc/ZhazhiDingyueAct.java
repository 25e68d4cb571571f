/*
 * Shows one magazine's subscription page, then takes the user through ordering and paying for a
 * chosen plan. onCreate fetches the magazine data on a background thread and parses it into an
 * issue list (Mylist), plan options (Mylist1) and the static dish1. handler1 then fills the
 * header, the four plan buttons and the horizontal issue list. A plan button stores channel_id,
 * price, days and subject, and submitServer requests an order id. hand1 then handles each later
 * step in turn: it shows the confirmation popup, whose confirm button requests payment info,
 * starts the Alipay payment, and closes the page once payment succeeds.
 */
package com.telribex.zaixianshuc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.gallery.HorizontalListView;
import com.telribex.Magazine.R;
import com.telribex.dish.Dish3;
import com.telribex.dish.Dish4;
import com.telribex.dish.Dish7;
import com.telribex.images.SmartImageView;
import com.telribex.json.HttpConnect;
import com.telribex.popwindow.SelectPicPopupWindow;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.Des;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.alipay.AlipayUtil;
import com.lorribex.dazhuzai.Thread.PayServerThread;
import com.lorribex.dazhuzai.Thread.ReturnObjThread;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 杂志订阅页
 */
public class ZhazhiDingyueAct extends BaseActivity implements View.OnClickListener {
	/** 请求参数加密用的DES密钥 **/
	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";
	TextView tv1, tv2, tv4;
	LinearLayout linback;
	Button butdinyue, butdinyue1, butdinyue2, butdinyue3;
	HorizontalListView gvfenlei;
	SmartImageView icon1;
	ImageView imagevip;
	/**
	 * Static, so every instance shares it; getjsonsxian assigns it while parsing and handler1
	 * reads its logo.
	 */
	static Dish4 dish1 = null;
	/**
	 * Values taken from the launching Intent; id, qkid, bookno, bid and num are sent with the
	 * detail request, and nums is only shown as the issue count.
	 */
	String id, bookno, qkid, title, bid, num, nums;
	/**
	 * Set by hand1 from the order-id response and sent as "oid" by getPayServerParams, so it must
	 * be set before the payment request.
	 */
	String orderid;
	private String result;
	/**
	 * Issues listed in gvfenlei, filled from "qlist".
	 */
	List<Dish3> Mylist;
	/**
	 * Plan options from "plist"; index 0 to 3 map to button1 to button4.
	 */
	List<Dish7> Mylist1;
	String channel_id;
	String uid;
	SelectPicPopupWindow menuWindow; // 弹出框
	/**
	 * Set by onClick for the chosen plan and read later by the order-id and payment requests; a
	 * second button press overwrites them.
	 */
	String price, days, subject;// 价格、天数和订单描述
	/**
	 * Message codes that hand1 switches on; the worker threads and AlipayUtil are given these
	 * codes and post them back.
	 */
	public static final int GET_ORDERID = 0x109;
	public static final int PAY_RESULT_SUCCESS = 0x2002;
	public static final int PAY_SERVER_RESULT = 0x2003;
	String status;
	/**
	 * Either "0" or a yy-MM-dd date from the Intent; hand1 turns it into the start date shown in
	 * the popup.
	 */
	String endtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLoadingDialog();
		setContentView(R.layout.zhazdinyu);
		uid = mf.readString("uid", "");
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		bookno = intent.getStringExtra("bookno");
		qkid = intent.getStringExtra("qkid");
		title = intent.getStringExtra("title");
		bid = intent.getStringExtra("bid");
		num = intent.getStringExtra("num");
		nums = intent.getStringExtra("nums");
		endtime = intent.getStringExtra("endtime");

		// The network call runs off the UI thread; the results go back through handler1, so the
		// views are only touched on the main thread.
		new Thread() {
			public void run() {

				result = RegisterUrl(id, qkid, bookno, bid, num);
				Mylist = new ArrayList<Dish3>();
				Mylist1 = new ArrayList<Dish7>();
				// On a null or "error" response no list is parsed and the base class handler is
				// signalled instead, so handler1 never runs and the plan buttons stay inert.
				if (result == null || result.equals("error")) {
					baseHandler.sendEmptyMessage(4097);
					return;
				}
				// getjsonsxian also sets dish1, which handler1 needs, so this parse must finish
				// before message 1 is sent.
				Mylist = getjsonsxian(result);
				Mylist1 = getjsonsxian1(result);
				handler1.sendEmptyMessage(1);
			};
		}.start();
		// init runs right after the thread starts, but handler1 only runs once this method has
		// returned, so the views it uses are already bound.
		init();
	}

	/**
	 * Handles the data-loaded message: a button is labelled only if its option exists, e.g. days
	 * "30" and price "12" give "30天/¥12.00".
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				hideLoadingDialog();
				tv1.setText(title.toString());
				icon1.setImageUrl(dish1.getLogo(), null, null, 1);
				// 第一个按钮
				if (Mylist1.size() > 0)
					butdinyue.setText(Mylist1.get(0).getDays() + "天/¥" + Mylist1.get(0).getPrice() + ".00");
				// 第二个按钮
				if (Mylist1.size() > 1)
					butdinyue1.setText(Mylist1.get(1).getDays() + "天/¥" + Mylist1.get(1).getPrice() + ".00");
				// 第三个按钮
				if (Mylist1.size() > 2)
					butdinyue2.setText(Mylist1.get(2).getDays() + "天/¥" + Mylist1.get(2).getPrice() + ".00");
				// 第四个按钮
				if (Mylist1.size() > 3)
					butdinyue3.setText(Mylist1.get(3).getDays() + "天/¥" + Mylist1.get(3).getPrice() + ".00");

				// The adapter is created only here, after Mylist has been assigned.
				gvfenlei.setAdapter(new Myadapt());
				gvfenlei.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Opens the tapped issue's list page and closes this one.
						Intent intent = new Intent(ZhazhiDingyueAct.this, ZhazhiliebiaoAct1.class);
						intent.putExtra("qkid", Mylist.get(position).getQkid());
						intent.putExtra("title", Mylist.get(position).getTitle());
						intent.putExtra("bid", Mylist.get(position).getBid());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						ZhazhiDingyueAct.this.finish();
					}
				});
			}
		};
	};

	/**
	 * Binds the views and routes every clickable view to onClick; tv2 already shows the issue
	 * count from the Intent.
	 */
	private void init() {

		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv2.setText("(共" + nums + "期)");
		SetStyle(tv1, tv2, tv4);
		linback = (LinearLayout) findViewById(R.id.linback);
		imagevip = (ImageView) findViewById(R.id.imagevip);
		butdinyue = (Button) findViewById(R.id.button1);
		butdinyue1 = (Button) findViewById(R.id.button2);
		butdinyue2 = (Button) findViewById(R.id.button3);
		butdinyue3 = (Button) findViewById(R.id.button4);

		icon1 = (SmartImageView) findViewById(R.id.bookstore_iv);
		gvfenlei = (HorizontalListView) findViewById(R.id.gridView1);
		butdinyue.setOnClickListener(this);
		butdinyue1.setOnClickListener(this);
		butdinyue2.setOnClickListener(this);
		butdinyue3.setOnClickListener(this);
		imagevip.setOnClickListener(this);
		linback.setOnClickListener(this);
	}

	/**
	 * Each plan button first checks that its option exists, since the server may return fewer than
	 * four plans.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linback:
			this.finish();
			break;
		case R.id.button2:
			if (Mylist1.size() <= 1)
				break;
			channel_id = Mylist1.get(1).getChannel_id();
			price = Mylist1.get(1).getPrice();
			days = Mylist1.get(1).getDays();
			// For price "12", days "30" and title T this gives "您即将消费12.00订阅30天的T杂志", which is
			// shown in the popup and sent as the payment subject.
			subject = "您即将消费" + price + ".00订阅" + days + "天的" + title + "杂志";
			submitServer();
			break;
		case R.id.button1:
			if (Mylist1.size() <= 0)
				break;
			channel_id = Mylist1.get(0).getChannel_id();
			price = Mylist1.get(0).getPrice();
			days = Mylist1.get(0).getDays();
			subject = "您即将消费" + price + ".00订阅" + days + "天的" + title + "杂志";
			submitServer();
			break;

		case R.id.button3:
			if (Mylist1.size() <= 2)
				break;
			channel_id = Mylist1.get(2).getChannel_id();
			price = Mylist1.get(2).getPrice();
			days = Mylist1.get(2).getDays();
			subject = "您即将消费" + price + ".00订阅" + days + "天的" + title + "杂志";
			submitServer();
			break;
		case R.id.button4:
			if (Mylist1.size() <= 3)
				break;
			channel_id = Mylist1.get(3).getChannel_id();
			price = Mylist1.get(3).getPrice();
			days = Mylist1.get(3).getDays();
			subject = "您即将消费" + price + ".00订阅" + days + "天的" + title + "杂志";
			submitServer();
			break;
		case R.id.imagevip:
			Intent intent2 = new Intent(ZhazhiDingyueAct.this, VipActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			break;
		}

	}

	/**
	 * Shows the loading dialog, then either prompts for login or starts the order-id request. When
	 * the stored "isdenglu" flag is "1", both dialog buttons hide the loading dialog; otherwise
	 * hand1 hides it when GET_ORDERID arrives.
	 */
	private void submitServer() {
		showLoadingDialog();
		if (mf.readString("isdenglu", "").equals("1")) {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("提示");
			builder1.setMessage("请先注册登录！！");
			builder1.setPositiveButton(getString(R.string.Ensure), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					hideLoadingDialog();
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(ZhazhiDingyueAct.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
			});
			builder1.setNeutralButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					hideLoadingDialog();
					dialog.dismiss();
				}
			});
			builder1.show();
		} else
			ThreadPoolUtil.executor(new ReturnObjThread(context, 0x109, hand1,
					"http://www.magazine-server.example/ebookreader/dzzbuy/getoid", getoidParams(channel_id, price, days, "1")));
	}

	/** 获取订单ID的网络参数获取 **/
	private Map<String, String> getoidParams(String channel_id, String price, String days, String buytype) {
		// Every value except devtype is DES-encrypted with DES_KEY. If encryption throws, the map
		// is returned with only the entries put before the failure.
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid", Des.encryptDES(uid, DES_KEY));
			params.put("devtype", "1"); // 设备类型 1：android
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), DES_KEY));
			params.put("appdzid", Des.encryptDES("101", DES_KEY));
			params.put("channel_id", Des.encryptDES(channel_id, DES_KEY));
			params.put("price", Des.encryptDES(price, DES_KEY));
			params.put("days", Des.encryptDES(days, DES_KEY));
			params.put("buytype", Des.encryptDES(buytype, DES_KEY));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Runs each step of the purchase in turn: order id, confirmation popup, payment info, Alipay
	 * result.
	 */
	Handler hand1 = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == GET_ORDERID) {
				hideLoadingDialog();
				// Cleared first so that an error, a non-ok status or bad JSON all leave it null,
				// and the popup is then skipped.
				orderid = null;
				result = msg.obj.toString();
				// The toast is shown only for a network error; a non-ok status shows its own
				// toast, while a parse failure shows nothing.
				if (result.equals("error")) {
					Toast.makeText(ZhazhiDingyueAct.this.context, "网络不稳定,请稍候再试!", Toast.LENGTH_SHORT).show();
					hideLoadingDialog();
				} else {
					try {
						JSONObject order_obj = new JSONObject(result);
						if (order_obj.getString("status").equals("ok"))
							orderid = order_obj.getString("orderid");
						else
							tu.showDefultToast("订单获取失败");

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				// 未取得订单号时不弹出支付框
				if (orderid == null)
					return;
				// Works out the subscription start date shown in the popup.
				Calendar calendar = Calendar.getInstance();
				Date date = null;
				// "0" gives today's date, built with the month and day unpadded; setting DATE to
				// its own value leaves the day unchanged.
				if (endtime.equals("0")) {
					calendar.setTime(new Date());
					int day1 = calendar.get(Calendar.DATE);
					calendar.set(Calendar.DATE, day1);
					endtime = (calendar.getTime().getYear() + 1900) + "-" + (calendar.getTime().getMonth() + 1) + "-"
							+ calendar.getTime().getDate();
				} else {
					// An existing end date is moved forward one day; Calendar rolls over, so day
					// 31 becomes day 1 of the next month, and the result is written as yyyy-MM-dd.
					SimpleDateFormat fmt = new SimpleDateFormat("yy-MM-dd");
					try {
						date = fmt.parse(endtime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// If parsing failed, date is still null here.
					calendar.setTime(date);
					int day1 = calendar.get(Calendar.DATE);
					calendar.set(Calendar.DATE, day1 + 1);
					SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy-MM-dd");
					endtime = fmt1.format(calendar.getTime());
				}
				// itemsOnClick handles this popup's buttons; only butque goes on to payment.
				menuWindow = new SelectPicPopupWindow(ZhazhiDingyueAct.this, itemsOnClick, subject, "时间从" + endtime
						+ "日开始");
				menuWindow.showAtLocation(findViewById(R.id.main1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// 弹出框显示后将结束时间恢复为原来的日期
				SimpleDateFormat fmt = new SimpleDateFormat("yy-MM-dd");
				// Parses the shown date back and subtracts one day, so that endtime again holds
				// the last subscribed day. After the "0" case it becomes yesterday's date, and
				// later orders take the else branch.
				try {
					date = fmt.parse(endtime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar.setTime(date);
				int day1 = calendar.get(Calendar.DATE);
				calendar.set(Calendar.DATE, day1 - 1);
				SimpleDateFormat fmt1 = new SimpleDateFormat("yyyy-MM-dd");
				endtime = fmt1.format(calendar.getTime());
			} else if (msg.what == PAY_SERVER_RESULT) {
				// msg.obj holds the payment info from PayServerThread, and AlipayUtil posts
				// PAY_RESULT_SUCCESS back to this handler.
				hideProgressDialog();
				String info = (String) msg.obj;
				/* 调用AlipayUtil支付 */
				AlipayUtil alipay = new AlipayUtil(ZhazhiDingyueAct.this, hand1, PAY_RESULT_SUCCESS);
				alipay.pay(info);
			} else if (msg.what == PAY_RESULT_SUCCESS) {
				// Confirming the success dialog closes the page.
				AlertDialog.Builder builder = new AlertDialog.Builder(ZhazhiDingyueAct.this);
				builder.setMessage("支付成功");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ZhazhiDingyueAct.this.finish();
					}
				});
				builder.create().show();
			}
		};
	};
	/**
	 * Runs on the worker thread and blocks on the POST. It returns null if the request throws
	 * IOException, which onCreate treats like "error".
	 */
	private String RegisterUrl(String id, String qkid, String bookno, String bid, String num) {
		String res = null;
		Map<String, String> listpare = new HashMap<String, String>();
		try {
			listpare.put("id", Des.encryptDES(id, DES_KEY));
			listpare.put("qkid", Des.encryptDES(qkid, DES_KEY));
			listpare.put("bookno", Des.encryptDES(bookno, DES_KEY));
			listpare.put("uid", Des.encryptDES(uid, DES_KEY));
			listpare.put("appdzid", Des.encryptDES("101", DES_KEY));
			listpare.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(this), DES_KEY));
			listpare.put("bid", Des.encryptDES(bid, DES_KEY));
			listpare.put("num", Des.encryptDES(num, DES_KEY));
			// devtype is the only parameter sent unencrypted.
			listpare.put("devtype", "1"); // 设备类型 1：android
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			res = HttpConnect.post("http://www.magazine-server.example/ebookreader/dzzqk/book", listpare, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/** 弹出层的按钮点击事件 **/
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// The popup is dismissed before any button is handled, so every button closes it.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.butque: // 确定事件
				// The payment request reuses price, days, channel_id and orderid left by the
				// earlier steps.
				showProgressDialog("正在生成订单...");
				ThreadPoolUtil.executor(new PayServerThread(context, PAY_SERVER_RESULT, hand1,
						"http://www.magazine-server.example/ebookreader/zfbtrade/channel", getPayServerParams(subject, price)));
				break;
			}
		}
	};
	/**
	 * Adapter for the issue strip, backed directly by Mylist. getItem returns the position rather
	 * than the issue object.
	 */
	class Myadapt extends BaseAdapter {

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
			ViewHolder holder; // 定义一个ViewHolder变量
			if (convertView == null) { // 判断convertView缓存对象是否被创建
				// 如果缓存对象没有被创建说明这是第1次被调用
				convertView = LayoutInflater.from(ZhazhiDingyueAct.this).inflate(R.layout.guanzh, parent, false); // 创建一个缓存对象
				holder = new ViewHolder(); // 实例化一个ViewHolder对象
				holder.bookstore_tv_price = (TextView) convertView.findViewById(R.id.bookstore_tv_price);
				holder.bookstore_tv_state = (TextView) convertView.findViewById(R.id.bookstore_tv_state);
				holder.book_price = (TextView) convertView.findViewById(R.id.book_price);
				holder.icon = (SmartImageView) convertView.findViewById(R.id.bookstore_iv);
				convertView.setTag(holder); // 将holder保存到缓存对象中
			} else {
				// 如果convertView不为null，说明已经其他position保存了convertView
				holder = (ViewHolder) convertView.getTag(); // 获取Tag中保存的holder对象
			}
			String imgurl = Mylist.get(position).getLogo().toString();
			holder.bookstore_tv_price.setText(Mylist.get(position).getTitle());
			holder.bookstore_tv_state.setText(Mylist.get(position).getBtitle().toString());
			// 获取界面上TextView控件展示价格
			String price = Mylist.get(position).getPrice().toString();
			// The price field also carries a status: "#" means bought, "+" subscribed, "0" free
			// (shown in the free colour), and any other value is a price, e.g. "5" gives "¥5.00".
			if (price.equals("#")) {
				holder.book_price.setText("已购买");
			} else if (price.equals("+")) {
				holder.book_price.setText("已订阅");
			} else if (price.equals("0")) {
				holder.book_price.setText("免费");
				holder.book_price.setTextColor(ZhazhiDingyueAct.this.context.getResources().getColor(R.color.mianfei));
			} else {
				holder.book_price.setText("¥" + price + ".00");
			}

			holder.icon.setImageUrl(imgurl, null, null, 1);
			return convertView;
		}
	}
	/**
	 * Parses the response twice over: "bdata" goes into the static dish1 and "qlist" into the
	 * returned list. Any missing key or malformed JSON stops the parse, and whatever was built so
	 * far is returned.
	 */
	public static List<Dish3> getjsonsxian(String result) {

		List<Dish3> list = new ArrayList<Dish3>();
		try {
			JSONObject jsonobj = new JSONObject(result);
			// A missing "bdata" throws before dish1 is replaced, so dish1 keeps its earlier value
			// and the list comes back empty.
			JSONObject jsonbs = jsonobj.getJSONObject("bdata");
			String id1 = jsonbs.getString("id");
			String qkid1 = jsonbs.getString("qkid");
			String bookno1 = jsonbs.getString("bookno");
			String btitle1 = jsonbs.getString("btitle");
			String logo1 = jsonbs.getString("logo");
			String price1 = jsonbs.getString("price");
			String info1 = jsonbs.getString("info");
			String bid1 = jsonbs.getString("bid");
			String jifen = jsonbs.getString("jifen");
			dish1 = new Dish4();
			dish1.setId(id1);
			dish1.setQkid(qkid1);
			dish1.setBookno(bookno1);
			dish1.setBtitle(btitle1);
			dish1.setLogo(logo1);
			dish1.setPrice(price1);
			dish1.setInfo(info1);
			dish1.setBid(bid1);
			dish1.setJifen(jifen);

			JSONArray jsonArr = jsonobj.getJSONArray("qlist");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonbb = jsonArr.getJSONObject(i);
				String id = jsonbb.getString("id");
				String bookno = jsonbb.getString("bookno");
				String btitle = jsonbb.getString("btitle");
				String logo = jsonbb.getString("logo");
				String price = jsonbb.getString("price");
				String title = jsonbb.getString("title");
				String qkid = jsonbb.getString("qkid");
				String bid = jsonbb.getString("bid");
				Dish3 dish = new Dish3();
				dish.setId(id);
				dish.setBookno(bookno);
				dish.setBtitle(btitle);
				dish.setLogo(logo);
				dish.setPrice(price);
				dish.setTitle(title);
				dish.setQkid(qkid);
				dish.setBid(bid);
				list.add(dish);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds the plan options from "plist"; each entry needs channel_id, days and price. On a JSON
	 * error it returns the entries parsed so far, or an empty list.
	 */
	public static List<Dish7> getjsonsxian1(String result) {

		List<Dish7> list = new ArrayList<Dish7>();

		try {
			JSONObject jsonobj = new JSONObject(result);
			JSONArray jsonArr1 = jsonobj.getJSONArray("plist");
			for (int i = 0; i < jsonArr1.length(); i++) {
				JSONObject jsonb1 = jsonArr1.getJSONObject(i);
				String channel_id = jsonb1.getString("channel_id");
				String days = jsonb1.getString("days");
				String prices = jsonb1.getString("price");
				Dish7 dish = new Dish7();
				dish.setChannel_id(channel_id);
				dish.setDays(days);
				dish.setPrice(prices);
				list.add(dish);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 获取网络请求参数 **/
	private Map<String, String> getPayServerParams(String subject, String price) {
		// Same encrypted fields as getoidParams, plus the order id; the uid is read again from
		// storage instead of using the field.
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid", Des.encryptDES(mf.readString("uid", ""), DES_KEY));
			params.put("appdzid", Des.encryptDES("101", DES_KEY));
			params.put("devtype", "1");
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), DES_KEY));
			params.put("channel_id", Des.encryptDES(channel_id, DES_KEY));
			params.put("price", Des.encryptDES(price, DES_KEY));
			params.put("days", Des.encryptDES(days, DES_KEY));
			params.put("oid", Des.encryptDES(orderid, DES_KEY));
			// subject is sent as plain text, not encrypted.
			params.put("subject", subject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * Holds one row's views; it is stored as the row's tag so rows can be reused.
	 */
	class ViewHolder {
		TextView bookstore_tv_price;
		TextView bookstore_tv_state;
		TextView book_price;
		SmartImageView icon;
	}
}
