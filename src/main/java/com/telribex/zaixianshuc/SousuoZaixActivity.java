/*
 * Searches an online catalogue of periodicals and shows the matches as a grid of covers. On
 * creation it opens a loading dialog and runs a search on the thread pool, using the "name" extra
 * from the launching intent. The worker posts back to handler with what QIKAN and a list of Dish5,
 * or with 4097. The handler swaps that list into Mylist, switches between the grid and the
 * empty-result text, and dismisses the dialog. The search icon and the keyboard send/enter action
 * rerun the same request with the typed text, and tapping a cover opens ZhazhiliebiaoAct1 for that
 * entry.
 */
package com.telribex.zaixianshuc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.dish.Dish5;
import com.telribex.dish.DishShujia;
import com.telribex.images.SmartImageView;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.FirstGroupTab;
import com.telribex.tabhost.ForGroup;
import com.telribex.tabhost.SecondGroup;
import com.telribex.tabhost.ThreeGroupTab;
import com.telribex.utils.Des;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.SousuozaixThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SousuoZaixActivity extends BaseActivity implements
		View.OnClickListener {
	GridView gridBianji;
	TextView tvxians;
	Button butxianshi;
	MyAdapt adapt;
	private PopupWindow popupWindow1;
	RelativeLayout inback;
	ImageView imagesousuo;
	/**
	 * Current results, replaced as a whole by each QIKAN message; MyAdapt reads both its size and
	 * its row data from this field.
	 */
	List<Dish5> Mylist;
	List<DishShujia> Mylistqik;
	GridView menuGrid;
	String name;
	EditText edshousuo;
	String uid;
	/**
	 * Holds the dialog from the latest openLoadingDialog call; every search path and handler
	 * branch dismisses this field, so it must be assigned before a request starts.
	 */
	Dialog dialog = null;
	/**
	 * Chooses which tab group handles back navigation; it is 0 when the extra is absent, and then
	 * the back control does nothing.
	 */
	int bar;
	public static final int QIKAN = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sousuo);
		// The dialog is opened before the first request so that the result message always finds it
		// set.
		openLoadingDialog();// 加载
		uid = mf.readString("uid", "");
		// init must run before the request, because getSearchParams(name) uses the name it reads
		// and the handler uses the views it binds.
		init();
		ThreadPoolUtil.executor(new SousuozaixThread(SousuoZaixActivity.this,
				QIKAN, handler, "http://www.bookstore.example/ebookreader/dzz/search",
				getSearchParams(name)));
		edshousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the IME send action or a hardware Enter key-down; event is
				// checked for null before its key code is read.
				if (actionId == EditorInfo.IME_ACTION_SEND || event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					openLoadingDialog();
					String name = edshousuo.getText().toString();
					// An empty query never reaches the network: the dialog that was just opened is
					// closed and a prompt is shown instead.
					if(name.equals("")){
						dialog.dismiss();
						Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
					}else{
						ThreadPoolUtil.executor(new SousuozaixThread(SousuoZaixActivity.this,
								QIKAN, handler, "http://www.bookstore.example/ebookreader/dzz/search",
								getSearchParams(name)));
					}
					// Returning true consumes the action, so the editor's default handling for it
					// does not run.
					return true;
				}

				return false;
			}

		});
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QIKAN:
				Mylist = (List<Dish5>) msg.obj; // 期刊
				// For zero results the grid and butxianshi are hidden and the empty-result text is
				// shown.
				if (Mylist.size() == 0) {
					gridBianji.setVisibility(View.GONE);
					butxianshi.setVisibility(View.GONE);
					tvxians.setVisibility(View.VISIBLE);
					dialog.dismiss();
					Toast.makeText(context, "无法收到您所搜的内容", Toast.LENGTH_SHORT)
							.show();
				} else {
					gridBianji.setVisibility(View.VISIBLE);
					tvxians.setVisibility(View.GONE);

					// Setting the adapter again makes the grid rebuild from the new Mylist;
					// butxianshi is left as it was, so after an empty search it stays hidden.
					gridBianji.setAdapter(adapt);
					dialog.dismiss();
					
				}
				break;
			// Code 4097 from the worker is handled as a request timeout: the dialog closes and the
			// current results stay on screen.
			case 4097:
				dialog.dismiss();
				Toast.makeText(context, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void init() {
		Intent intent = getIntent();
		// A missing extra leaves name null, and that null is then sent as the search word.
		name = intent.getStringExtra("name");
		bar = intent.getIntExtra("bar", 0);
		tvxians = (TextView) findViewById(R.id.tvxians);
		butxianshi = (Button) findViewById(R.id.butxianshi);
		inback = (RelativeLayout) findViewById(R.id.inback);

		Mylist = new ArrayList<Dish5>();
		Mylistqik = new ArrayList<DishShujia>();
		gridBianji = (GridView) findViewById(R.id.gridbianji);
		adapt = new MyAdapt();
		edshousuo = (EditText) findViewById(R.id.edshousuo);

		imagesousuo = (ImageView) findViewById(R.id.imagesousuo);
		edshousuo.setHint("搜索在线书城");

		inback.setOnClickListener(this);
		imagesousuo.setOnClickListener(this);
		butxianshi.setOnClickListener(this);

		SetStyle(edshousuo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inback:
			// bar selects whose static group instance handles back; for example, bar 2 calls
			// SecondGroup.group.onBackPressed().
			if (bar == 1) {
				FirstGroupTab.group.onBackPressed();
			} else if (bar == 2) {
				SecondGroup.group.onBackPressed();
			} else if (bar == 3) {
				ForGroup.group.onBackPressed();
			} else if (bar == 4) {
				ThreeGroupTab.group.onBackPressed();
			}
			break;
		case R.id.imagesousuo:
			openLoadingDialog();
			String name = edshousuo.getText().toString();
			if(name.equals("")){
				dialog.dismiss();
				Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			}else{
				ThreadPoolUtil.executor(new SousuozaixThread(this,
						QIKAN, handler, "http://www.bookstore.example/ebookreader/dzz/search",
						getSearchParams(name)));
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Only word and devtype are sent as plain text; bid, num (fixed at 0 and 50), uid and the
	 * device id are each DES-encrypted with the same key. If encryption throws, the error is
	 * logged and the partly filled map is still returned.
	 */
	private Map<String, String> getSearchParams(String name) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("word",name);
			params.put("bid", Des.encryptDES("0", "20130908"));
			params.put("num", Des.encryptDES("50", "20130908"));
			params.put("uid", Des.encryptDES(uid, "20130908"));
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), "20130908"));
			params.put("devtype", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return params;
	}

	public void openLoadingDialog() {
		// The dialog's context is this activity's parent's parent, so the activity must be hosted
		// two levels deep. Each call builds a new Dialog and overwrites the field.
		dialog = new Dialog(getParent().getParent(), R.style.dialog);
		View view = LayoutInflater.from(SousuoZaixActivity.this).inflate(
				R.layout.loading, null);
		dialog.setContentView(view);

		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();

	}

	/**
	 * Serves the grid directly from Mylist; getItem returns the position rather than the Dish5, so
	 * callers index Mylist themselves.
	 */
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// A row is inflated and styled only once; recycled views reuse the holder stored in
			// their tag.
			if (convertView == null) {

				convertView = LayoutInflater.from(SousuoZaixActivity.this)
						.inflate(R.layout.shangye1, parent, false);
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
				SetStyle1(holder.bookstore_tv_price, holder.bookstore_tv_state,
						holder.book_price, holder.images);
				SetStyle1(holder.icon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String imgurl = Mylist.get(position).getLogo().toString();

			holder.bookstore_tv_price.setText(Mylist.get(position).getTitle()
					.toString());
			// For example, a num of "12" is shown as "(共12期)".
			holder.bookstore_tv_state.setText("(共"
					+ Mylist.get(position).getNum().toString() + "期)");
			holder.icon.setImageUrl(imgurl, null, null, 1);

			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(SousuoZaixActivity.this,
							ZhazhiliebiaoAct1.class);
					// The extras are read from Mylist when the tap happens, not when the row is
					// bound.
					intent.putExtra("qkid", Mylist.get(position).getQkid());
					intent.putExtra("title", Mylist.get(position).getTitle());
					intent.putExtra("bid", Mylist.get(position).getBid());
					intent.putExtra("num", Mylist.get(position).getNum());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
			return convertView;

		}
	}

	class ViewHolder {
		TextView bookstore_tv_price;
		TextView bookstore_tv_state;
		TextView book_price;
		SmartImageView icon;
		ImageView images;
		ImageView imadd;
	}

}
