/*
 * Shows a category screen with ten tappable rows and fills their count labels from a server reply.
 * onCreate opens a loading dialog that cannot be cancelled, wires up the rows, and starts a
 * background thread that fetches the category list. The reply comes back to the main thread
 * through the handler as message 1. There it is parsed into mylist, the labels are filled and the
 * dialog is dismissed. A tap maps the row's view id to a list index, and getShang opens that
 * category's page inside the tab group with the entry's id, num and title.
 */
package com.telribex.zaixianshuc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.button.TitleBar;
import com.telribex.database.GuanggaoDBOper;
import com.telribex.dish.Dish;
import com.telribex.dish.GGInfo;
import com.telribex.json.HttpConnect;
import com.telribex.json.Jsons;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.ThreeGroupTab;
import com.telribex.yuedu.ShangyeActivity;
import com.teltetra.view.MyViewPage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;

public class FenLeiActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Starts empty and is replaced in one step by the parsed reply. getShang checks whether it is
	 * empty to tell whether the reply has arrived yet.
	 */
	List<Dish> mylist = new ArrayList<Dish>();
	/**
	 * These labels show each entry's getNum value followed by "种", while the matching labels
	 * ending in 3 show getBooknum followed by "本".
	 */
	TextView tvshangye1,tvjiating1,tvshishang1,textnew1,textliuyou1,textshuma1,textyundong1,textkepu1,textwaiyu1,textwenyi1;
	TextView tvshangye3,tvjiating3,tvshishang3,textnew3,textliuyou3,textshuma3,textyundong3,textkepu3,textwaiyu3,textwenyi3;
	RelativeLayout relShangye,rehome,renews,reShishang,reliuyou,reshuma,reyundong,rekepu,rewaiyu,rewenyi;
	/**
	 * Created by openLoadingDialog before any request starts. Both handler branches call dismiss
	 * on it, so it must be set by the time message 1 arrives.
	 */
	Dialog dialog = null;
	GuanggaoDBOper gg_db;
	TitleBar titlebar;
	private TextView gg_title;
	private LinearLayout gg_lin;
	private View gg;
	private int Recommend_Num=0;
	private ArrayList<View> pageViews;
	LinearLayout lin1,ovalLayout;
	private List<View> listViews;
	private MyViewPage vp;
	MianfeiActivity.ViewPageChangeListener pageChange;
	MianfeiActivity.ViewPageAdapter1 pageAdapter;
	private List<GGInfo> gg_infos;
	private LinearLayout selectView_re;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private Context This_Context = this;
	int circle = 0;
	private boolean scrollTo = true;
	private int currentPage = -1;
	public static final int GET_GG_LIST = 0x101;
	public static final int TIME_OUT = 0x105;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenlei);
		
		// The dialog has to exist before the thread starts, because the handler dismisses it
		// without a null check and a fast reply could otherwise find it unset.
		openLoadingDialog();
		init();
		
		// The category request runs off the main thread. Its result reaches the UI only through
		// the handler as message 1. On an IOException message 1 carries "error".
		Thread thread = new Thread() {

			public void run() {
				try {
					String jsonstring = HttpConnect
							.getUrls("http://www.bookserver.example/ebookreader/dzz/type");
					// hand is a field initialised when the activity is constructed, so it already
					// exists when this thread posts to it.
					Message msg = new Message();
					msg.obj = jsonstring;
					msg.what = 1;
					hand.sendMessage(msg);

				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
					hand.obtainMessage(1, "error").sendToTarget();
				} catch (IOException e1) {
					e1.printStackTrace();
					hand.obtainMessage(1, "error").sendToTarget();
				}

			}

		};
		thread.start();
	}
	private void init() {
		relShangye=(RelativeLayout) findViewById(R.id.rel1);
		rehome=(RelativeLayout) findViewById(R.id.rel2);
		renews=(RelativeLayout) findViewById(R.id.rel3);
		reShishang=(RelativeLayout) findViewById(R.id.rel4);
		reliuyou=(RelativeLayout) findViewById(R.id.rel5);
		reshuma=(RelativeLayout) findViewById(R.id.rel6);
		reyundong=(RelativeLayout) findViewById(R.id.rel7);
		rekepu=(RelativeLayout) findViewById(R.id.rel8);
		rewaiyu=(RelativeLayout) findViewById(R.id.rel9);
		rewenyi=(RelativeLayout) findViewById(R.id.rel10);
		gg_db = new GuanggaoDBOper(FenLeiActivity.this);
		titlebar=new TitleBar(FenLeiActivity.this, R.id.parent1,4);
		titlebar.init(FenLeiActivity.this);
		tvshangye3=(TextView) findViewById(R.id.tvshangye3);
		tvshangye1=(TextView) findViewById(R.id.tvshangye1);
		tvjiating3=(TextView) findViewById(R.id.tvjiating3);
		tvjiating1=(TextView) findViewById(R.id.tvjiating1);
		tvshishang3=(TextView) findViewById(R.id.tvshishang3);
		tvshishang1=(TextView) findViewById(R.id.tvshishang1);
		textnew3=(TextView) findViewById(R.id.textnew3);
		textnew1=(TextView) findViewById(R.id.textnew1);
		textliuyou3=(TextView) findViewById(R.id.textliuyou3);
		textliuyou1=(TextView) findViewById(R.id.textliuyou1);
		textshuma3=(TextView) findViewById(R.id.textshuma3);
		textshuma1=(TextView) findViewById(R.id.textshuma1);
		textyundong3=(TextView) findViewById(R.id.textyundong3);
		textyundong1=(TextView) findViewById(R.id.textyundong1);
		textkepu3=(TextView) findViewById(R.id.textkepu3);
		textkepu1=(TextView) findViewById(R.id.textkepu1);
		textwaiyu3=(TextView) findViewById(R.id.textwaiyu3);
		textwaiyu1=(TextView) findViewById(R.id.textwaiyu1);
		textwenyi3=(TextView) findViewById(R.id.textwenyi3);
		textwenyi1=(TextView) findViewById(R.id.textwenyi1);
		relShangye.setOnClickListener(this);
		rehome.setOnClickListener(this);
		renews.setOnClickListener(this);
		reShishang.setOnClickListener(this);
		reliuyou.setOnClickListener(this);
		reshuma.setOnClickListener(this);
		reyundong.setOnClickListener(this);
		rekepu.setOnClickListener(this);
		rewaiyu.setOnClickListener(this);
		rewenyi.setOnClickListener(this);
		gg_infos = new ArrayList<GGInfo>();
	}
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. That is why handleMessage may touch views and show toasts.
	 */
	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				String jsonstring = msg.obj.toString();
				// A failed request arrives as the literal string "error": HttpConnect returns it for a
				// non-200 answer, and the thread posts it when the request throws.
				if(jsonstring.equals("error")){
					Toast.makeText(FenLeiActivity.this.context, "网络不稳定,请稍候再试!", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}else {
					// The reads below use indices 0 through 9, so the parsed list needs at least
					// ten entries. With fewer, get throws before the dialog is dismissed.
					mylist = Jsons.getjson(jsonstring);
					SetStyletxts(tvshangye1,tvjiating1,tvshishang1,textnew1,textliuyou1,textshuma1,textyundong1,textkepu1,textwaiyu1,textwenyi1);
					SetStyletxts(tvshangye3,tvjiating3,tvshishang3,textnew3,textliuyou3,textshuma3,textyundong3,textkepu3,textwaiyu3,textwenyi3);
					tvshangye3.setText(mylist.get(0).getBooknum()
							+ "本");
					tvshangye1.setText(mylist.get(0).getNum()
							+ "种");
					tvjiating3.setText(mylist.get(1).getBooknum()
							+ "本");
					tvjiating1.setText(mylist.get(1).getNum()
							+ "种");
					// Not all label pairs follow list order: the tvshishang labels read entry 3
					// and the textnew labels read entry 2, while every other pair reads the entry
					// matching its position.
					tvshishang3.setText(mylist.get(3).getBooknum()
							+ "本");
					tvshishang1.setText(mylist.get(3).getNum()
							+ "种");
					textnew3.setText(mylist.get(2).getBooknum()
							+ "本");
					textnew1.setText(mylist.get(2).getNum()
							+ "种");
					textliuyou3.setText(mylist.get(4).getBooknum()
							+ "本");
					textliuyou1.setText(mylist.get(4).getNum()
							+ "种");
					textshuma3.setText(mylist.get(5).getBooknum()
							+ "本");
					textshuma1.setText(mylist.get(5).getNum()
							+ "种");
					textyundong3.setText(mylist.get(6).getBooknum()
							+ "本");
					textyundong1.setText(mylist.get(6).getNum()
							+ "种");
					textkepu3.setText(mylist.get(7).getBooknum()
							+ "本");
					textkepu1.setText(mylist.get(7).getNum()
							+ "种");
					textwaiyu3.setText(mylist.get(8).getBooknum()
							+ "本");
					textwaiyu1.setText(mylist.get(8).getNum()
							+ "种");
					textwenyi3.setText(mylist.get(9).getBooknum()
							+ "本");
					textwenyi1.setText(mylist.get(9).getNum()
							+ "种");
					// Dismissing only after all twenty labels are set keeps the screen covered
					// until the counts are filled.
					dialog.dismiss();
				}
			}
		}

	};
	@Override
	public void onClick(View v) {
		// rel1 to rel10 map to indices 0 to 9 in order. For example, tapping rel4 calls
		// getShang(3) and opens mylist entry 3. Any other view id falls through and does nothing.
		switch (v.getId()) {
		case R.id.rel1:
			getShang(0);
			break;
		case R.id.rel2:
			getShang(1);
			break;
		case R.id.rel3:
			getShang(2);
			break;
		case R.id.rel4:
			getShang(3);
			break;
		case R.id.rel5:
			getShang(4);
			break;
		case R.id.rel6:
			getShang(5);
			break;
		case R.id.rel7:
			getShang(6);
			break;
		case R.id.rel8:
			getShang(7);
			break;
		case R.id.rel9:
			getShang(8);
			break;
		case R.id.rel10:
			getShang(9);
			break;
		}
		
	}
	/**
	 * position is an index in mylist and must be below its size. The list stays empty until the
	 * category reply is parsed, so taps before then only show the toast.
	 */
	public void getShang(int position){
		// The size check does not compare position with the size. A reply of, say, five entries
		// would let taps on rel6 to rel10 reach get with an index past the end.
		if(mylist.size()!=0){
			Intent intent = new Intent(FenLeiActivity.this,
					ShangyeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  // The three values travel as string extras under the keys id, num and title, which
			  // the opened page reads back.
			  String id=mylist.get(position).getId();
			  String num=mylist.get(position).getNum();
			  String title=mylist.get(position).getTitle();
			  intent.putExtra("id", id);
			  intent.putExtra("num", num);
			  intent.putExtra("title", title);
			// show the category page inside the tab group
			Window w = ThreeGroupTab.group
					.getLocalActivityManager().startActivity(
							"ShangyeActivity", intent);
			// The hosted activity's decor view becomes the visible content of the tab group, so
			// the category page opens inside the tabs rather than as a separate screen.
			View view = w.getDecorView();
			ThreeGroupTab.group.replaceView(view);
		}else{
			Toast.makeText(FenLeiActivity.this.context, "网络不稳定,请稍候再试!", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void openLoadingDialog() {
		// The dialog is attached to the activity two parent levels up. A null getParent at either
		// level would throw, so this screen is only usable when nested that deep.
		dialog =new Dialog(FenLeiActivity.this.getParent().getParent(),R.style.dialog);
		View view = LayoutInflater.from(FenLeiActivity.this).inflate(R.layout.loading,
				null);
		dialog.setContentView(view);
		// Neither the back key nor an outside touch can close the dialog, so it stays up until the
		// handler dismisses it after a reply or a failure.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}
}
