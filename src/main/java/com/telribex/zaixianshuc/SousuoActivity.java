/*
 * Searches the local bookshelf database for periodicals by name and shows the matches in a grid,
 * with a tip and a button to leave when nothing matches. The first search uses the "name" extra
 * from the starting intent; later ones run from the keyboard send action or the search icon, and
 * all go through ShujiaDBOpera.getDiresLists into Mylist. Tapping a periodical's cover loads its
 * issues from ShujialieDBOper into Mylistqik and shows them in a full-screen popup, where tapping
 * an issue opens JinhuayueduAct. The Handler repeats both steps for lists posted as SHUJIALIE and
 * SHUJIAQIK messages.
 */
package com.telribex.zaixianshuc;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.database.ShujiaDBOpera;
import com.telribex.database.ShujialieDBOper;
import com.telribex.dish.DishShujia;
import com.telribex.dish.Dishqikan;
import com.telribex.images.SmartImageView;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.MyTabyhosAct;
import com.telribex.tabhost.MyThostAct;
import com.telribex.utils.Des;
import com.telribex.utils.MyApp;
import com.telribex.yuedu.JinhuayueduAct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: SousuoActivity
 * @Description: 搜索
 */
public class SousuoActivity extends BaseActivity implements View.OnClickListener {
	EditText edshousuo;
	ImageView imagesousuo, shouback;
	ShujiaDBOpera shujia;
	List<Dishqikan> Mylist;
	List<DishShujia> Mylistqik;
	GridView gridBianji, menuGrid;
	ShujialieDBOper shujialie;
	MyAdapt adapt;
	TextView tvxians;
	Button butxianshi;
	/**
	 * Message codes the handler switches on: SHUJIALIE carries a List of Dishqikan and SHUJIAQIK a
	 * List of DishShujia.
	 */
	public static final int SHUJIALIE = 3;
	public static final int SHUJIAQIK = 5;
	private PopupWindow popupWindow1;
	String uid, name;

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case SHUJIALIE:

				Mylist = ((List<Dishqikan>) msg.obj);
				
				// An empty result hides the grid and shows the tvxians text and butxianshi button
				// instead of binding the adapter.
				if (Mylist.size() != 0) {
					gridBianji.setAdapter(adapt);
				} else {
					gridBianji.setVisibility(View.GONE);
					butxianshi.setVisibility(View.VISIBLE);
					tvxians.setVisibility(View.VISIBLE);
				}
				break;
			case SHUJIAQIK:

				Mylistqik = (List<DishShujia>) msg.obj;
				// The popup heading is the first issue's book title.
				String title = Mylistqik.get(0).getBooktitle();
				openPopupwin1(title);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sousuo);
		uid = mf.readString("uid", "");
		// init must run first: it creates the database helpers and the adapter used just below.
		init();
		
		// The intent's "name" extra is the initial query, so its matches fill the grid before the
		// user types anything.
		Mylist = shujia.getDiresLists(name);
		if (Mylist.size() != 0) {
			
			gridBianji.setAdapter(adapt);
		} else {
			gridBianji.setVisibility(View.GONE);
			butxianshi.setVisibility(View.VISIBLE);
			tvxians.setVisibility(View.VISIBLE);
		}
		edshousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Fires for the keyboard's send action or a hardware Enter key; returning false at
				// the end lets the framework still apply its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					String name = edshousuo.getText().toString();

					// An empty query only shows a toast and leaves the current results on screen.
					if (name.equals("")) {

						Toast.makeText(SousuoActivity.this.context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
					} else {

						Mylist = shujia.getDiresLists(name);

						// Each branch sets all three views because an earlier search may have
						// hidden the grid or shown the tip; without resetting them, a later hit
						// would stay invisible.
						if (Mylist.size() != 0) {
							gridBianji.setVisibility(View.VISIBLE);
							butxianshi.setVisibility(View.GONE);
							tvxians.setVisibility(View.GONE);
							gridBianji.setAdapter(adapt);

						} else {
							gridBianji.setVisibility(View.GONE);
							butxianshi.setVisibility(View.VISIBLE);
							tvxians.setVisibility(View.VISIBLE);
						}

					}
				}
				return false;
			}
		});
	}

	private void init() {
		// Only creates views, lists and helpers and wires clicks; the first query runs back in
		// onCreate.
		name = getIntent().getStringExtra("name");
		tvxians = (TextView) findViewById(R.id.tvxians);
		butxianshi = (Button) findViewById(R.id.butxianshi);
		shouback = (ImageView) findViewById(R.id.shouback);
		Mylist = new ArrayList<Dishqikan>();
		Mylistqik = new ArrayList<DishShujia>();
		gridBianji = (GridView) findViewById(R.id.gridbianji);
		adapt = new MyAdapt();
		edshousuo = (EditText) findViewById(R.id.edshousuo);
		imagesousuo = (ImageView) findViewById(R.id.imagesousuo);
		SetStyle(edshousuo);
		shujia = new ShujiaDBOpera(this);
		shujialie = new ShujialieDBOper(this);

		shouback.setOnClickListener(this);
		butxianshi.setOnClickListener(this);
		imagesousuo.setOnClickListener(this);
		edshousuo.setHint("搜索本地书架");
	}

	// 弹出该期刊的书目列表
	private void openPopupwin1(String title) {
		// Inflates a fresh popup on every call, fills its grid from the current Mylistqik through
		// a new MyAdapt1 and overwrites popupWindow1 with the new window.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup menuView = (ViewGroup) inflater.inflate(
				R.layout.gridview_pop1, null, true);
		menuGrid = (GridView) menuView.findViewById(R.id.gridview);
		Button tv1 = (Button) menuView.findViewById(R.id.tv1);
		tv1.setText(title);
		MyAdapt1 adapts = new MyAdapt1();
		adapts.notifyDataSetChanged();
		menuGrid.setAdapter(adapts);
		// The popup covers the whole window, and the last argument makes it focusable so it takes
		// key and touch input while shown.
		popupWindow1 = new PopupWindow(menuView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());// 空白处点击能回到主窗体
		// 设置菜单显示的位置
		popupWindow1.showAtLocation(findViewById(R.id.parent),
				Gravity.BOTTOM, 0, 0);
		popupWindow1.update();

		// 添加菜单的触摸事件
		menuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Dismisses only when a finger lifts above the top edge of pop_layout1; with that
				// top at 400 px, lifting at y 120 closes the popup and lifting at y 500 does not.
				// Returning true consumes every touch that reaches the background view.
				int height = menuView.findViewById(R.id.pop_layout1).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						popupWindow1.dismiss();
					}
				}
				return true;
			}
		});

	}

	/**
	 * Feeds the popup grid from Mylistqik, one issue per cell, with the same shangye1 cell layout
	 * as MyAdapt but without the imadd view.
	 */
	class MyAdapt1 extends BaseAdapter {
		@Override
		public int getCount() {

			return Mylistqik.size();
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
		public View getView(final int position, View view, ViewGroup parent) {

			ViewHolderqk holder;
			if (view == null) {
				view = LayoutInflater.from(SousuoActivity.this).inflate(
						R.layout.shangye1, parent, false);
				holder = new ViewHolderqk();
				holder.bookstore_tv_price = (TextView) view
						.findViewById(R.id.bookstore_tv_price);
				holder.bookstore_tv_state = (TextView) view
						.findViewById(R.id.bookstore_tv_state);
				holder.book_price = (TextView) view
						.findViewById(R.id.book_price);
				holder.icon = (SmartImageView) view
						.findViewById(R.id.bookstore_iv);
				holder.images = (ImageView) view.findViewById(R.id.images);
				SetStyle1(holder.bookstore_tv_price,
						holder.bookstore_tv_state, holder.book_price,
						holder.images);
				SetStyle1(holder.icon);
				view.setTag(holder);

			} else {

				holder = (ViewHolderqk) view.getTag();
			}
			String imgurl = Mylistqik.get(position).getLogo().toString();
			holder.bookstore_tv_price.setText(Mylistqik.get(position)
					.getBooktitle().toString());
			holder.icon.setImageUrl(imgurl, null, null, 1);
			// The listener is set on every bind, not only on inflation, so a recycled cell opens
			// the issue at its current position.
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SousuoActivity.this,
							JinhuayueduAct.class);
					// The reading screen gets the issue's book id, book number and title as
					// extras.
					intent.putExtra("bookid", Mylistqik.get(position)
							.getBookid());
					intent.putExtra("bookno", Mylistqik.get(position)
							.getBookno());
					intent.putExtra("title", Mylistqik.get(position)
							.getBooktitle());
					startActivity(intent);
				}
			});
			return view;
		}

	}// end MyAdapt1

	class ViewHolderqk {
		TextView bookstore_tv_price;
		TextView book_price;
		TextView bookstore_tv_state;
		ImageView images;
		SmartImageView icon;
	}

	/**
	 * Feeds the main grid from Mylist, one periodical per cell; it reads the field at call time,
	 * so reassigning Mylist and calling setAdapter shows the new results.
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
		public View getView(final int position, View view, ViewGroup parent) {

			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(SousuoActivity.this).inflate(
						R.layout.shangye1, parent, false);
				holder = new ViewHolder();
				holder.bookstore_tv_price = (TextView) view
						.findViewById(R.id.bookstore_tv_price);
				holder.bookstore_tv_state = (TextView) view
						.findViewById(R.id.bookstore_tv_state);
				holder.book_price = (TextView) view
						.findViewById(R.id.book_price);
				holder.icon = (SmartImageView) view
						.findViewById(R.id.bookstore_iv);
				holder.imadd = (ImageView) view.findViewById(R.id.imadd);
				holder.images = (ImageView) view.findViewById(R.id.images);
				SetStyle1(holder.bookstore_tv_price,
						holder.bookstore_tv_state, holder.book_price,
						holder.images);
				SetStyle1(holder.icon);
				view.setTag(holder);

			} else {

				holder = (ViewHolder) view.getTag();
			}
			String imgurl = Mylist.get(position).getLogo().toString();
			holder.bookstore_tv_price.setText(Mylist.get(position).getQkname()
					.toString());
			// The count label wraps getNum, so a periodical whose num is 3 shows (共3本).
			holder.bookstore_tv_state.setText("(共" + Mylist.get(position).getNum()
					.toString() + "本)");
			holder.icon.setImageUrl(imgurl, null, null, 1);
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the periodical id in MyApp.QIKANID before loading its issues; an
					// empty issue list opens no popup.
					MyApp.QIKANID = Mylist.get(position).getQkid();
					Mylistqik = shujialie.getDiresList(MyApp.QIKANID);

					if (Mylistqik.size() != 0) {
						String title = Mylistqik.get(0).getBooktitle();
						openPopupwin1(title);
					}
				}
			});
			return view;
		}

	}// end MyAdapt

	class ViewHolder {
		TextView bookstore_tv_price;
		TextView book_price;
		TextView bookstore_tv_state;
		ImageView images;
		ImageView imadd;
		SmartImageView icon;
	}

	/**
	 * Both navigation buttons start another screen and finish this one, so going back does not
	 * return to the search; the search icon repeats the same query steps as the keyboard action.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.shouback:

			Intent intent = new Intent(this, MyThostAct.class);
			startActivity(intent);
			finish();
			break;
		case R.id.imagesousuo:
			String name = edshousuo.getText().toString();

			if (name.equals("")) {

				Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			} else {
				Mylist = shujia.getDiresLists(name);

				if (Mylist.size() != 0) {
					gridBianji.setVisibility(View.VISIBLE);
					butxianshi.setVisibility(View.GONE);
					tvxians.setVisibility(View.GONE);
					gridBianji.setAdapter(adapt);

				} else {
					gridBianji.setVisibility(View.GONE);
					butxianshi.setVisibility(View.VISIBLE);
					tvxians.setVisibility(View.VISIBLE);
				}

			}

			break;
		case R.id.butxianshi:

			Intent intents = new Intent(this, MyTabyhosAct.class);
			startActivity(intents);
			finish();
			break;
		default:
			break;

		}
	}

	/**
	 * uid, the app id and qkid are DES-encrypted with the same key while devtype goes plain; an
	 * encryption failure returns whatever entries were put before it.
	 */
	private Map<String, String> getQikanParams(String qkid) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid", Des.encryptDES(uid, "YOUR_KEY"));
			params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
			params.put("devtype", "1");

			params.put("qkid", Des.encryptDES(qkid, "YOUR_KEY"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return params;
	}

	private Map<String, String> getSearchParams(String name) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid", Des.encryptDES(uid, "YOUR_KEY"));
			params.put("appdzid", Des.encryptDES("101", "YOUR_KEY"));
			params.put("devtype", "1");

			// Unlike the other values, the search word is put in unencrypted under sword.
			params.put("sword", name);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return params;
	}

	
	}
