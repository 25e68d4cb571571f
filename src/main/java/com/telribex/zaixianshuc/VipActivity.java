/*
 * Shows five VIP membership plans, lets the user pick one, and buys it either with points or
 * through Alipay. On creation the plan list is fetched. The handler fills the five rows from it
 * and then asks for the user's remaining VIP days to build a title line. Confirming a plan
 * requests an order id, and a popup then offers payment. Every request runs through ThreadPoolUtil
 * and answers on vip_handler, where msg.what tells the replies apart. The fields channel_id,
 * price, days, subject and orderid carry state from step to step, so they fill in a fixed order:
 * plan chosen, order id received, payment sent.
 */
package com.telribex.zaixianshuc;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.dish.Dish7;
import com.telribex.json.Jsons;
import com.telribex.popwindow.SelectPicPopupWindow;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.MyTabyhosAct;
import com.telribex.utils.Des;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.alipay.AlipayUtil;
import com.lorribex.dazhuzai.Thread.PayServerThread;
import com.lorribex.dazhuzai.Thread.ReturnObjThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row 5 on screen (relay5, tv5, tvjiag5, butDingyue5) is the trial plan and takes list entry 0.
 * Rows 1 to 4 take entries 1 to 4, so the row numbers do not match the list indexes.
 */
public class VipActivity extends BaseActivity implements OnClickListener {
	
	LinearLayout linback;
	TextView tv1,tv2,tv3,tv4,tv5;
	TextView tvjiag1,tvjiag2,tvjiag3,tvjiag4,tvjiag5;
	RelativeLayout relay1,relay2,relay3,relay4,relay5;
	Button butDingyue1,butDingyue2,butDingyue3,butDingyue4,butDingyue5;
	Button butqueding;
	/**
	 * csl colours the text of the selected row and cs2 colours the other rows. Both are loaded at
	 * the end of init.
	 */
	ColorStateList csl,cs2;
	String uid,subject = null, body = null;
	/**
	 * Plan list parsed from the VIP_PRICE reply. The confirm button reads it by index, so it must
	 * be filled before a purchase can start.
	 */
	List<Dish7> mylist;
	String vipday ,channel_id , price, days,status;
	/**
	 * Set from the GET_ORDERID reply and sent as "oid" by both payment parameter builders, so it
	 * must arrive before the popup's confirm button is pressed.
	 */
	String orderid;
	/**
	 * Empty until the URL_VIP_DAY reply sets it. It is passed to the popup as its second text
	 * line.
	 */
	String vip_title = "";
	SelectPicPopupWindow menuWindow;
	/**
	 * Selected plan from 1 to 5. 1 is the trial row (list entry 0) and paid with points; 2 to 5
	 * map to list entries 1 to 4 and are paid through Alipay.
	 */
	int statuse = 0; 
	boolean bol = true;
	/**
	 * msg.what codes that vip_handler uses to tell the replies of the request threads apart.
	 */
	public static final int GET_CHANNEL = 0x107;
	public static final int URL_VIP_DAY = 0x106;
	public static final int VIP_PRICE = 0x108;
	public static final int GET_ORDERID = 0x109;
	public static final int PAY_RESULT_SUCCESS = 0x2002;
	public static final int PAY_SERVER_RESULT = 0x2003;
	public static final int PAY_SERVER = 0x2004;

	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipact);
		init();
		
	}
	
	/**
	 * Binds the views and starts the price request. Only the rows, the back bar and the confirm
	 * button get click listeners; the butDingyue buttons only show which row is selected.
	 */
	private void init(){
		linback = (LinearLayout) findViewById(R.id.linback);
		tvjiag1 = (TextView) findViewById(R.id.tvjiag1);
		tvjiag2 = (TextView) findViewById(R.id.tvjiag2);
		tvjiag3 = (TextView) findViewById(R.id.tvjiag3);
		tvjiag4 = (TextView) findViewById(R.id.tvjiag4);
		tvjiag5 = (TextView) findViewById(R.id.tvjiag5);
		
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		
		relay1 = (RelativeLayout) findViewById(R.id.relay1);
		relay2 = (RelativeLayout) findViewById(R.id.relay2);
		relay3 = (RelativeLayout) findViewById(R.id.relay3);
		relay4 = (RelativeLayout) findViewById(R.id.relay4);
		relay5 = (RelativeLayout) findViewById(R.id.relay5);
		
		butDingyue1 = (Button) findViewById(R.id.butjiag1);
		butDingyue2 = (Button) findViewById(R.id.butjiag2);
		butDingyue3 = (Button) findViewById(R.id.butjiag3);
		butDingyue4 = (Button) findViewById(R.id.butjiag4);
		butDingyue5 = (Button) findViewById(R.id.butjiag5);
		butqueding = (Button) findViewById(R.id.butqueding);
		
		linback.setOnClickListener(this);
		relay1.setOnClickListener(this);
		relay2.setOnClickListener(this);
		relay3.setOnClickListener(this);
		relay4.setOnClickListener(this);
		relay5.setOnClickListener(this);
		
		butqueding.setOnClickListener(this);

		// The trial row starts selected so that the confirm button always has a plan to buy.
		butDingyue5.setBackgroundResource(R.drawable.vip_btn_choose_01);
		statuse = 1;
		uid = mf.readString("uid", "");
		// The loading dialog stays up until vip_handler receives the price reply.
		showLoadingDialog();
		Map<String,String> params=new HashMap<String,String>();	
		// The price request is sent with an empty parameter map. Its reply comes back as VIP_PRICE
		// and sets off the remaining start-up requests.
		ThreadPoolUtil.executor(new ReturnObjThread(context,VIP_PRICE,vip_handler, "http://www.ebook-service.example/ebookreader/dzzqk/vip",params));
		
		Resources resource = getBaseContext().getResources();
		csl=resource.getColorStateList(R.color.viptxt);
		cs2=resource.getColorStateList(R.color.viptxt1);
		
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Each row case sets statuse and repaints all five rows: the chosen row gets
		// vip_btn_choose_01, shaprel and csl, and the others get vip_btn_choose_02, shaprel1 and
		// cs2.
		switch (v.getId()) {
		case R.id.linback:
			finish();
			break;
		case R.id.relay5:
			statuse = 1;
			butDingyue5.setBackgroundResource(R.drawable.vip_btn_choose_01);
			butDingyue1.setBackgroundResource(R.drawable.vip_btn_choose_02);
			butDingyue2.setBackgroundResource(R.drawable.vip_btn_choose_02);
			butDingyue3.setBackgroundResource(R.drawable.vip_btn_choose_02);
			butDingyue4.setBackgroundResource(R.drawable.vip_btn_choose_02);
			relay5.setBackgroundResource(R.drawable.shaprel);
			relay1.setBackgroundResource(R.drawable.shaprel1);
			relay2.setBackgroundResource(R.drawable.shaprel1);
			relay3.setBackgroundResource(R.drawable.shaprel1);
			relay4.setBackgroundResource(R.drawable.shaprel1);
			tv5.setTextColor(csl);
			tv1.setTextColor(cs2);
			tv2.setTextColor(cs2);
			tv3.setTextColor(cs2);
			tv4.setTextColor(cs2);
			
			tvjiag5.setTextColor(csl);
			tvjiag1.setTextColor(cs2);
			tvjiag2.setTextColor(cs2);
			tvjiag3.setTextColor(cs2);
			tvjiag4.setTextColor(cs2);
			
			break;
		case R.id.relay1:
			statuse = 2;
			butDingyue1.setBackgroundResource(R.drawable.vip_btn_choose_01);
			butDingyue2.setBackgroundResource(R.drawable.vip_btn_choose_02);
			butDingyue3.setBackgroundResource(R.drawable.vip_btn_choose_02);
			butDingyue4.setBackgroundResource(R.drawable.vip_btn_choose_02);
			butDingyue5.setBackgroundResource(R.drawable.vip_btn_choose_02);
			relay1.setBackgroundResource(R.drawable.shaprel);
			relay2.setBackgroundResource(R.drawable.shaprel1);
			relay3.setBackgroundResource(R.drawable.shaprel1);
			relay4.setBackgroundResource(R.drawable.shaprel1);
			relay5.setBackgroundResource(R.drawable.shaprel1);
			tv1.setTextColor(csl);
			tv2.setTextColor(cs2);
			tv3.setTextColor(cs2);
			tv4.setTextColor(cs2);
			tv5.setTextColor(cs2);
			
			tvjiag1.setTextColor(csl);
			tvjiag2.setTextColor(cs2);
			tvjiag3.setTextColor(cs2);
			tvjiag4.setTextColor(cs2);
			tvjiag5.setTextColor(cs2);
			break;
		case R.id.relay2:
			statuse = 3;
			butDingyue2.setBackgroundResource(R.drawable.vip_btn_choose_01);
			butDingyue1.setBackgroundResource(R.drawable.vip_btn_choose_02);
			butDingyue3.setBackgroundResource(R.drawable.vip_btn_choose_02);
			butDingyue4.setBackgroundResource(R.drawable.vip_btn_choose_02);
			butDingyue5.setBackgroundResource(R.drawable.vip_btn_choose_02);
			relay2.setBackgroundResource(R.drawable.shaprel);
			relay1.setBackgroundResource(R.drawable.shaprel1);
			relay3.setBackgroundResource(R.drawable.shaprel1);
			relay4.setBackgroundResource(R.drawable.shaprel1);
			relay5.setBackgroundResource(R.drawable.shaprel1);
			tv2.setTextColor(csl);
			tv1.setTextColor(cs2);
			tv3.setTextColor(cs2);
			tv4.setTextColor(cs2);
			tv5.setTextColor(cs2);
			
			tvjiag2.setTextColor(csl);
			tvjiag1.setTextColor(cs2);
			tvjiag3.setTextColor(cs2);
			tvjiag4.setTextColor(cs2);
			tvjiag5.setTextColor(cs2);
			break;
		case R.id.relay3:
			statuse = 4; 
			butDingyue3.setBackgroundResource(R.drawable.vip_btn_choose_01);
			butDingyue1.setBackgroundResource(R.drawable.vip_btn_choose_02);
			butDingyue2.setBackgroundResource(R.drawable.vip_btn_choose_02);
			butDingyue4.setBackgroundResource(R.drawable.vip_btn_choose_02);
			butDingyue5.setBackgroundResource(R.drawable.vip_btn_choose_02);
			relay3.setBackgroundResource(R.drawable.shaprel);
			relay2.setBackgroundResource(R.drawable.shaprel1);
			relay1.setBackgroundResource(R.drawable.shaprel1);
			relay4.setBackgroundResource(R.drawable.shaprel1);
			relay5.setBackgroundResource(R.drawable.shaprel1);
			tv3.setTextColor(csl);
			tv2.setTextColor(cs2);
			tv1.setTextColor(cs2);
			tv4.setTextColor(cs2);
			tv5.setTextColor(cs2);
			
			tvjiag3.setTextColor(csl);
			tvjiag2.setTextColor(cs2);
			tvjiag1.setTextColor(cs2);
			tvjiag4.setTextColor(cs2);
			tvjiag5.setTextColor(cs2);
			
			break;
		case R.id.relay4:
			statuse = 5;
			butDingyue4.setBackgroundResource(R.drawable.vip_btn_choose_01);
			butDingyue1.setBackgroundResource(R.drawable.vip_btn_choose_02);
			butDingyue2.setBackgroundResource(R.drawable.vip_btn_choose_02);
			butDingyue3.setBackgroundResource(R.drawable.vip_btn_choose_02);
			butDingyue5.setBackgroundResource(R.drawable.vip_btn_choose_02);
			relay4.setBackgroundResource(R.drawable.shaprel);
			relay2.setBackgroundResource(R.drawable.shaprel1);
			relay3.setBackgroundResource(R.drawable.shaprel1);
			relay1.setBackgroundResource(R.drawable.shaprel1);
			relay5.setBackgroundResource(R.drawable.shaprel1);
			tv4.setTextColor(csl);
			tv2.setTextColor(cs2);
			tv3.setTextColor(cs2);
			tv1.setTextColor(cs2);
			tv5.setTextColor(cs2);
			
			tvjiag4.setTextColor(csl);
			tvjiag2.setTextColor(cs2);
			tvjiag3.setTextColor(cs2);
			tvjiag1.setTextColor(cs2);
			tvjiag5.setTextColor(cs2);
			break;
		case R.id.butqueding:
			// The login prompt appears when the stored "isdenglu" value is "1". Any other value,
			// including an empty string, goes on to the purchase.
			if (mf.readString("isdenglu", "").equals("1"))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("请先注册登录！！");
				builder.setPositiveButton(getString(R.string.Ensure), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						Intent intent1 = new Intent();
						// CLEAR_TOP removes activities above an existing LoginActivity in the back
						// stack, and finish() then closes this screen as well.
						intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent1.setClass(VipActivity.this, LoginActivity.class);
						startActivity(intent1);
						finish();
					}
				});

				builder.setNeutralButton(getString(R.string.Cancel), new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builder.show();
			}else{
				
				// Each case copies one list entry into channel_id, price and days and builds
				// subject. These fields stay set for the payment request that follows the popup.
				switch (statuse) {
				
				case 1:
					showLoadingDialog();
					// Trial plan. Its order request sends buytype "2", while every paid plan sends
					// "1".
					channel_id = mylist.get(0).getChannel_id();
					price = mylist.get(0).getPrice();
					days = mylist.get(0).getDays();
					subject = "订阅1天会员-" + getResources().getString(
							R.string.app_name);
					ThreadPoolUtil.executor(new ReturnObjThread(context,
							GET_ORDERID, vip_handler, "http://www.ebook-service.example/ebookreader/dzzbuy/getoid",
							getoidParams(channel_id, price, days, subject,"2")));
					break;

				case 2:
					showLoadingDialog();
					// Monthly row relay1, list entry 1.
					channel_id = mylist.get(1).getChannel_id();
					price = mylist.get(1).getPrice();
					days = mylist.get(1).getDays();
					subject = "订阅1个月会员-" + getResources().getString(
							R.string.app_name);
					ThreadPoolUtil.executor(new ReturnObjThread(context,
							GET_ORDERID, vip_handler, "http://www.ebook-service.example/ebookreader/dzzbuy/getoid",
							getoidParams(channel_id, price, days, subject,"1")));
					break;
					
				case 3:
					showLoadingDialog();
					// Entry 2, with subject text for three months.
					channel_id = mylist.get(2).getChannel_id();
					price = mylist.get(2).getPrice();
					days = mylist.get(2).getDays();
					subject = "订阅3个月会员-" + getResources().getString(
							R.string.app_name);
					ThreadPoolUtil.executor(new ReturnObjThread(context,
							GET_ORDERID, vip_handler, "http://www.ebook-service.example/ebookreader/dzzbuy/getoid",
							getoidParams(channel_id, price, days, subject,"1")));
					break;
					
				case 4:
					showLoadingDialog();
					// Entry 3, with subject text for six months.
					channel_id = mylist.get(3).getChannel_id();
					price = mylist.get(3).getPrice();
					days = mylist.get(3).getDays();
					subject = "订阅6个月会员-" + getResources().getString(
							R.string.app_name);
					ThreadPoolUtil.executor(new ReturnObjThread(context,
							GET_ORDERID, vip_handler, "http://www.ebook-service.example/ebookreader/dzzbuy/getoid",
							getoidParams(channel_id, price, days, subject,"1")));
					break;
					
				case 5:
					showLoadingDialog();
					// Entry 4, with subject text for twelve months.
					channel_id = mylist.get(4).getChannel_id();
					price = mylist.get(4).getPrice();
					days = mylist.get(4).getDays();
					subject = "订阅12个月会员-" + getResources().getString(
							R.string.app_name);
					ThreadPoolUtil.executor(new ReturnObjThread(context,
							GET_ORDERID, vip_handler, "http://www.ebook-service.example/ebookreader/dzzbuy/getoid",
							getoidParams(channel_id, price, days, subject,"1")));
					break;
					
				default:
					break;
				}
			}
			break;

		default:
			break;
		}
		
		
	}
	
	/**
	 * Asks for the user's remaining VIP days. It is called only after the price reply, so the two
	 * requests never overlap.
	 */
	private void initVip(){
		Map<String,String> params=new HashMap<String,String>();	
		try {
			// If encryption throws, the remaining encrypted entries are skipped, but "devtype" is
			// still added because it sits outside the try.
			params.put("uid", Des.encryptDES(mf.readString("uid", ""), DES_KEY));
			params.put("appdzid", Des.encryptDES("101", DES_KEY));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		params.put("devtype", "1");
		ThreadPoolUtil.executor(new ReturnObjThread(context,URL_VIP_DAY,vip_handler, "http://www.ebook-service.example/ebookreader/dzzqk/getvip",params));
	} 
	
	/**
	 * A Handler made at field creation attaches to the main thread's Looper, so all view updates
	 * here run on the UI thread. Every message first hides the loading dialog.
	 */
	private Handler vip_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideLoadingDialog();
			if(msg.what == VIP_PRICE){
				String jsonstring = (String) msg.obj;
				// The request thread passes the string "error" on failure. The rows then keep
				// their layout text, but initVip still runs after this branch.
				if(jsonstring.equals("error")){
					Toast.makeText(context, "网络不稳定,请稍候再试!",Toast.LENGTH_SHORT).show();
					hideLoadingDialog();
				}else {
					
					mylist = new ArrayList<Dish7>();
					mylist = Jsons.getjsonvip(jsonstring);
					// A non-empty list is read at indexes 0 to 4, so the reply has to hold at
					// least five entries.
					if (mylist.size() > 0) {

						// The trial price is shown in points and the paid plans as yuan with ".00"
						// added. For example, a price of "30" displays as ¥30.00.
						tvjiag5.setText(mylist.get(0).getPrice() + "积分");
						tvjiag1.setText("¥" + mylist.get(1).getPrice() + ".00");
						tvjiag2.setText("¥" + mylist.get(2).getPrice() + ".00");
						tvjiag3.setText("¥" + mylist.get(3).getPrice() + ".00");
						tvjiag4.setText("¥" + mylist.get(4).getPrice() + ".00");

						tv5.setText("体验会员(" + mylist.get(0).getDays() + "天)");
						tv1.setText("月度会员(" + mylist.get(1).getDays() + "天)");
						tv2.setText("季度会员(" + mylist.get(2).getDays() + "天)");
						tv3.setText("半年会员(" + mylist.get(3).getDays() + "天)");
						tv4.setText("全年会员(" + mylist.get(4).getDays() + "天)");

					}
				}
				initVip();
			}else if(msg.what == URL_VIP_DAY){
				hideProgressDialog();
				JSONObject vip_obj;
				try {
					vip_obj = new JSONObject(msg.obj.toString());
					if(vip_obj.getString("status").equals("ok")){
						vipday = vip_obj.getString("vipday");
						if(Integer.parseInt(vipday) > 0){
							Calendar now = Calendar.getInstance();
							now.setTime(new Date());
							now.set(5, now.get(5) + Integer.parseInt(vipday));
							// Field 5 of Calendar is the day of month. Adding vipday to it lets
							// the lenient calendar carry into the next month: day 28 of a 31-day
							// month plus 10 becomes day 38, which is day 7 of the next month.
							// Date.getYear counts from 1900 and getMonth from 0, hence the +1900
							// and +1.
							vip_title = "VIP剩余:"+Integer.parseInt(vipday)+"天,从"+(now.getTime().getYear()+1900)+"."+(now.getTime().getMonth() + 1)+"."+now.getTime().getDate()+"开始";
						}else if(Integer.parseInt(vipday) == -1){
							Calendar now = Calendar.getInstance();
							now.setTime(new Date());
							now.set(5, now.get(5));
							vip_title = "时间从"+(now.getTime().getYear()+1900)+"."+(now.getTime().getMonth() + 1)+"."+now.getTime().getDate()+"日开始";
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == GET_ORDERID){
				try {
					JSONObject order_obj = new JSONObject(msg.obj.toString());
					String status = order_obj.getString("status");
					if(status.equals("ok")){
						// Only an "ok" reply stores an order id. "nojf" means too few points, and
						// any other status is an order failure.
						orderid = order_obj.getString("orderid");
					}else if(status.equals("nojf")){
						tu.showDefultToast("您的积分还不够兑换");
					}else{
						tu.showDefultToast("订单获取失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The popup is built after every GET_ORDERID reply, whatever its status, using the
				// current subject and vip_title.
				menuWindow = new SelectPicPopupWindow(VipActivity.this, itemsOnClick, subject ,vip_title);
				menuWindow.showAtLocation(VipActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}else if(msg.what ==PAY_RESULT_SUCCESS){
				// The "vip" flag is set once the Alipay helper reports success. Confirming the
				// dialog closes this screen and opens PersonActivity.
				mf.write("vip", true);
				AlertDialog.Builder builder = new AlertDialog.Builder(VipActivity.this);
				builder.setMessage("支付成功");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
						Intent intent = new Intent();
						intent.setClass(context, PersonActivity.class);
						startActivity(intent);
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}else if(msg.what == PAY_SERVER_RESULT){
				hideProgressDialog();
				String info = (String) msg.obj;
				// The info string returned by the trade server is handed to AlipayUtil, which
				// reports back with PAY_RESULT_SUCCESS on this same handler.
				new AlipayUtil(VipActivity.this, vip_handler, PAY_RESULT_SUCCESS).pay(info);
			}else if(msg.what == PAY_SERVER){
				hideProgressDialog();
				try {
					JSONObject order_obj = new JSONObject(msg.obj.toString());
					String status = order_obj.getString("status");
					// The points exchange is done on the server. Only "buyOk" sets the VIP flag
					// and returns to MyTabyhosAct.
					if(status.equals("buyOk")){
						mf.write("vip", true);
						tu.showDefultToast("积分兑换成功");
						Intent intent = new Intent();
						intent.setClass(context, MyTabyhosAct.class);
						startActivity(intent);
						finish();
					}else if(status.equals("nojf")){
						tu.showDefultToast("您的积分还不够兑换");
					}else{
						tu.showDefultToast("积分兑换失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Handles the popup's confirm button. It sends the payment request using the fields filled by
	 * the plan choice and the order reply.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.butque:
				menuWindow.dismiss();
				showProgressDialog("正在生成订单...");
				// the trial membership is paid with points, the others through Alipay
				if(statuse == 1){
					// Points path. Its reply arrives as PAY_SERVER and is handled entirely by the
					// server's status string.
					ThreadPoolUtil.executor(new ReturnObjThread(context,PAY_SERVER,vip_handler, "http://www.ebook-service.example/ebookreader/dzzbuy/channel",getPayServerParams(price)));
				}else{
					// Alipay path. PayServerThread returns the order info as PAY_SERVER_RESULT,
					// which then starts the Alipay payment.
					ThreadPoolUtil.executor(new PayServerThread(context,PAY_SERVER_RESULT,vip_handler, "http://www.ebook-service.example/ebookreader/zfbtrade/channel",getPayServerParams(subject ,price)));
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds the order id request. Every value except devtype is DES-encrypted with DES_KEY, and
	 * devid comes from PhoneUtil.getPhoneId.
	 */
	private Map<String,String> getoidParams(String channel_id ,String price ,String  days,String subject,String buytype ){
		Map<String,String> params=new HashMap<String,String>();	
		try {
			// If any encryption throws, the entries after it are missing, and the partly filled
			// map is still returned and sent.
			params.put("uid", Des.encryptDES(uid, DES_KEY));
			params.put("devtype", "1");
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
	 * Builds the parameters of an Alipay payment request.
	 */
	private Map<String,String> getPayServerParams (String subject ,String price){
		Map<String,String> params=new HashMap<String,String>();	
		try {
			params.put("uid", Des.encryptDES(mf.readString("uid", ""), DES_KEY));
			params.put("appdzid", Des.encryptDES("101", DES_KEY));
			params.put("devtype", "1");
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), DES_KEY));
			params.put("channel_id", Des.encryptDES(channel_id, DES_KEY));
			params.put("price", Des.encryptDES(price, DES_KEY));
			params.put("days", Des.encryptDES(days, DES_KEY));
			params.put("oid", Des.encryptDES(orderid, DES_KEY));
			// Subject is the only value sent unencrypted, and it is only present on the Alipay
			// request.
			params.put("subject", subject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	/**
	 * Builds the parameters of a points exchange request.
	 */
	private Map<String,String> getPayServerParams(String price){
		// Same as the Alipay builder but without "subject". The price argument is the trial plan's
		// price that was copied into the price field.
		Map<String,String> params=new HashMap<String,String>();	
		try {
			params.put("uid", Des.encryptDES(mf.readString("uid", ""), DES_KEY));
			params.put("appdzid", Des.encryptDES("101", DES_KEY));
			params.put("devtype", "1");
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), DES_KEY));
			params.put("channel_id", Des.encryptDES(channel_id, DES_KEY));
			params.put("price", Des.encryptDES(price, DES_KEY));
			params.put("days", Des.encryptDES(days, DES_KEY));
			params.put("oid", Des.encryptDES(orderid, DES_KEY));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

}
