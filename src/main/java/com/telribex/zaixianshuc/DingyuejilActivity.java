/*
 * Lists the user's subscriptions and lets them renew one through a chain of server calls and an
 * AlipayUtil payment. onCreate starts a DingyueThread whose DINGYUE reply fills the list through
 * Myadapt. A row's renew button copies that row's values into activity fields and requests an
 * order id (GET_ORDERID). That reply opens a confirmation popup whose confirm button posts
 * PayServerThread with the same fields plus orderid, and the PAY_SERVER_RESULT string is handed to
 * AlipayUtil, which answers with PAY_RESULT_SUCCESS. Every reply arrives on vip_handler, and the
 * shared fields carry data between steps, so each step relies on the one before having set them.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.dish.Dishdingyue;
import com.telribex.popwindow.SelectPicPopupWindow;
import com.telribex.tabhost.BaseActivity;
import com.telribex.utils.Des;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.alipay.AlipayUtil;
import com.lorribex.dazhuzai.Thread.DingyueThread;
import com.lorribex.dazhuzai.Thread.PayServerThread;
import com.lorribex.dazhuzai.Thread.ReturnObjThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DingyuejilActivity extends BaseActivity {
    /**
     * Message codes that tie each worker thread or payment callback to its branch in vip_handler.
     */
    public static final int GET_ORDERID = 265;
    public static final int PAY_RESULT_SUCCESS = 8194;
    public static final int PAY_SERVER_RESULT = 8195;
    public static final int DINGYUE = 7;
    ListView listdin;
    List<Dishdingyue> Mylist;
    /**
     * Hold the values of the row whose renew button was pressed last; getPayServerParams reads
     * channel_id, days and orderid from here rather than from arguments.
     */
    String channel_id, price, days, buytype, uid, orderid;
    String vipday;
    String subject = null;
    String vip_title = "";
    String status;
    SelectPicPopupWindow menuWindow;
    /**
     * Created while the activity is built on the UI thread, so every reply from the worker threads
     * and AlipayUtil is handled on that thread.
     */
    private Handler vip_handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is hidden for every message code, not only for the list reply.
            hideLoadingDialog();
            if (msg.what==DINGYUE) {
                hideLoadingDialog();
                Mylist = new ArrayList<Dishdingyue>();
                // Myadapt reads Mylist by index, so the worker's list must be in place before the
                // adapter is set.
                Mylist = (List<Dishdingyue>) msg.obj;

                listdin.setAdapter(new Myadapt());
            } else if (msg.what == GET_ORDERID) {
                try {
                    // The reply is JSON with a "status" key: "ok" stores orderid, "nojf" toasts
                    // that there are not enough points, and anything else toasts that getting the
                    // order failed; a parse error is only printed.
                    JSONObject order_obj = new JSONObject(msg.obj.toString());
                    String status = order_obj.getString("status");
                    if (status.equals("ok")) {
                        // Kept in a field so the later pay request can send it as "oid".
                        orderid = order_obj.getString("orderid");
                    } else if (status.equals("nojf")) {
                        tu.showDefultToast("您的积分还不够兑换");
                    } else
                        tu.showDefultToast("订单获取失败");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // vip_title holds the chosen row's end time (set by the renew click) and is
                // wrapped here into the "starts from" text for the popup.
                vip_title = "开始时间从" + vip_title + "开始";

                // The popup is built and shown after the status handling, whichever branch ran;
                // its clicks go to itemsOnClick.
                menuWindow = new SelectPicPopupWindow(DingyuejilActivity.this,
                        itemsOnClick, subject, vip_title);

                // Anchored to the R.id.main view at the bottom centre of the screen.
                menuWindow.showAtLocation(
                        DingyuejilActivity.this.findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (msg.what == PAY_SERVER_RESULT) {
                // Closes the progress dialog opened when the pay request was submitted.
                hideProgressDialog();
                String orderInfo = (String) msg.obj;
                // AlipayUtil is given this handler and PAY_RESULT_SUCCESS, so its outcome comes
                // back into the last branch below.
                new AlipayUtil(DingyuejilActivity.this, vip_handler,
                        PAY_RESULT_SUCCESS).pay(orderInfo);
            } else if (msg.what == PAY_RESULT_SUCCESS) {

                // A one-button dialog whose button only dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(DingyuejilActivity.this);
                builder.setMessage("支付成功");
                builder.setTitle("提示");

                builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();


            }
        }
    };
    /**
     * Handles clicks in the confirmation popup; only the butque confirm button acts.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {// 跳支付宝，要传订单号，总价
                case R.id.butque:// 确定支付支付宝

                    menuWindow.dismiss();
                    showProgressDialog("正在提交订单...");
                    // The pay parameters are built at click time from the fields set by the renew
                    // click and the order id reply.
                    ThreadPoolUtil
                            .executor(new PayServerThread(context,
                                    PAY_SERVER_RESULT, vip_handler,
                                    "http://www.magazine-shop.example/ebookreader/zfbtrade/channel",
                                    getPayServerParams(subject, price)));
                    break;

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dingyuezhuangt);
        // The stored uid, "" if none, is encrypted into every request this screen sends.
        uid = mf.readString("uid", "");

        listdin = (ListView) findViewById(R.id.listdin);

        // Starts the subscription list request; its reply arrives as DINGYUE.
        ThreadPoolUtil.executor(new DingyueThread(this, DINGYUE, vip_handler,
                "http://www.magazine-shop.example/ebookreader/dzzbuy/list",
                RegisterUrl(uid)));// 调用我的获取取杂志的线程
    }

    /**
     * Encrypts the uid and the fixed app id with Des and adds devtype in plain text; if encryption
     * throws, the partly filled map is still returned and sent.
     */
    private Map<String, String> RegisterUrl(String uid) {
        Map<String, String> params = new HashMap<String, String>();


        try {
            params.put("uid", Des.encryptDES(uid, "YOUR_KEY"));

            params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
            params.put("devtype", "1");

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return params;
    }

    /**
     * Sends uid from the field plus the device id, channel, price, days and buy type, each
     * Des-encrypted with the same key.
     */
    private Map<String, String> getoidParams(String channel_id, String price,
                                             String days, String buytype) {
        Map<String, String> params = new HashMap<String, String>();

        try {
            params.put("uid", Des.encryptDES(uid, "YOUR_KEY"));
            params.put("devtype", "1");
            params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context),
                    "YOUR_KEY"));
            params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
            params.put("channel_id", Des.encryptDES(channel_id, "YOUR_KEY"));
            params.put("price", Des.encryptDES(price, "YOUR_KEY"));
            params.put("days", Des.encryptDES(days, "YOUR_KEY"));
            params.put("buytype", Des.encryptDES(buytype, "YOUR_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Re-reads uid from mf instead of the field and takes channel_id, days and orderid from the
     * shared fields; only subject goes unencrypted.
     */
    private Map<String, String> getPayServerParams(String subject, String price){

        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("uid", Des.encryptDES(mf.readString("uid", ""), "YOUR_KEY"));
            params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
            params.put("devtype", "1");
            params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context),
                    "YOUR_KEY"));

            params.put("channel_id", Des.encryptDES(channel_id, "YOUR_KEY"));
            params.put("price", Des.encryptDES(price, "YOUR_KEY"));
            params.put("days", Des.encryptDES(days, "YOUR_KEY"));
            params.put("oid", Des.encryptDES(orderid, "YOUR_KEY"));
            params.put("subject", subject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Rows come from Mylist; getItem and getItemId both return the position itself.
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
        public View getView(final int position, View convertView, ViewGroup parent) {


            // A new row view is inflated on every call; convertView is not reused.
            View view = LayoutInflater.from(DingyuejilActivity.this).inflate(
                    R.layout.dinyue1, parent, false);

            TextView tvtitle = (TextView) view.findViewById(R.id.textView2);
            TextView tvdays = (TextView) view.findViewById(R.id.textView7);
            TextView tvinfo = (TextView) view.findViewById(R.id.textView4);
            TextView tvtime = (TextView) view.findViewById(R.id.textView6);

            Button butXiangq = (Button) view.findViewById(R.id.button1);
            Button butDing = (Button) view.findViewById(R.id.button2);

            tvtitle.setText(Mylist.get(position).getTitle() + "杂志");
            // Days are wrapped in brackets, so getDays "30" shows as "(30天)".
            tvdays.setText("(" + Mylist.get(position).getDays() + "天)");
            tvinfo.setText(Mylist.get(position).getInfo());
            tvtime.setText(Mylist.get(position).getEndtime());

            // Captured as final for the detail listener: "1" opens ZhazhiliebiaoAct1 with the
            // row's qkid, title and bid, and any other type opens VipActivity; both paths finish
            // this screen.
            final String type = Mylist.get(position).getType();

            butXiangq.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    if (type.equals("1")) {
                        Intent intent = new Intent(DingyuejilActivity.this,
                                ZhazhiliebiaoAct1.class);
                        intent.putExtra("qkid", Mylist.get(position).getQkid());
                        intent.putExtra("title", Mylist.get(position).getTitle());

                        intent.putExtra("bid", Mylist.get(position).getBid());
                        // If ZhazhiliebiaoAct1 is already in the task, the activities above it are
                        // cleared instead of stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(DingyuejilActivity.this,
                                VipActivity.class);

                        startActivity(intent);
                        finish();
                    }
                }
            });

            butDing.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Copies the row into the shared fields for the popup text and the later pay
                    // request; with title "X" and days "30", subject becomes "您将再次订阅X杂志30天".
                    channel_id = Mylist.get(position).getChannel_id();
                    price = Mylist.get(position).getPrice();
                    days = Mylist.get(position).getDays();
                    buytype = Mylist.get(position).getBuytype();
                    subject = "您将再次订阅" + Mylist.get(position).getTitle() + "杂志" + days + "天";
                    vip_title = Mylist.get(position).getEndtime();
                    // Requests an order id for the chosen row; the reply arrives as GET_ORDERID.
                    ThreadPoolUtil.executor(new ReturnObjThread(context,
                            GET_ORDERID, vip_handler,
                            "http://www.magazine-shop.example/ebookreader/dzzbuy/getoid",
                            getoidParams(channel_id, price, days, buytype)));
                }
            });

            return view;
        }

    }


}
