/*
 * Shows a grid of free apps that award points when downloaded. init fetches the list on a pool
 * thread, and the FREE_APP reply is parsed into infos and bound to GvAdapter. A tap either opens a
 * web link or, after confirmation, starts UpdateService to download the APK. A package
 * install/remove receiver lives from onCreate to onDestroy, and onResume rebuilds the adapter so
 * each cell re-checks whether its app is now installed.
 */
package com.telribex.zaixianshuc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.telribex.Magazine.R;
import com.telribex.dish.DownItem;
import com.telribex.images.VolleyImageCache;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.MyThostAct3;
import com.telribex.utils.GsonUtils;
import com.telribex.utils.MyApp;
import com.telribex.utils.MyInstalledReceiver;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.utils.ViewHolder;
import com.lorribex.dazhuzai.Thread.ReturnObjThread;
import com.lorribex.mrs.listen.UpdateService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GenDuoActivity extends BaseActivity implements View.OnClickListener {
	GridView gv;
	/**
	 * Filled only by the FREE_APP reply and shared by the adapter and the click handler, so a grid
	 * position is an index into it.
	 */
	ArrayList<DownItem> infos;
	MyInstalledReceiver installedReceiver = null;
	TextView tvback;
	TextView tvxiaz;
	ImageLoader mLoader;

	/**
	 * Message code that ReturnObjThread posts back to handler when the app list arrives.
	 */
	public static final int FREE_APP = 4104; // 免费应用列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genduo);
		init();

		// 注册应用安装的广播接受者，用于处理下载过来的应用
		installedReceiver = new MyInstalledReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");

		// 如果要监听非系统应用的安装与卸载，必须指定监听包的具体位置
		filter.addDataScheme("package");
		// The receiver is unregistered in onDestroy.
		registerReceiver(installedReceiver, filter);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// infos is still empty on the first resume, before the reply arrives. After that, a fresh
		// adapter makes getView run checkApkExist again, so an app installed meanwhile shows as
		// earned.
		if (infos.size() != 0) {
			gv.setAdapter(new GvAdapter(GenDuoActivity.this, infos));
		}
	}

	private void init() {
		gv = (GridView) findViewById(R.id.gridView1);
		tvback = (TextView) findViewById(R.id.tvback);
		tvxiaz = (TextView) findViewById(R.id.tvxiaz);
		tvxiaz.setOnClickListener(this);
		tvback.setOnClickListener(this);

		infos = new ArrayList<DownItem>();

		// One Volley request queue and a shared image cache serve every icon load on this screen.
		mLoader = new ImageLoader(Volley.newRequestQueue(this),
				VolleyImageCache.getInstance(this));
		showLoadingDialog();
		ThreadPoolUtil.executor(new ReturnObjThread(GenDuoActivity.this,
				FREE_APP, handler,
				"http://www.magazine-reader.example/ebookreader/apijf/app",
				getFreeAppParams()));
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FREE_APP:
				hideLoadingDialog();
				// The reply is either the literal error or a JSON array of app objects, and each
				// element is converted to a DownItem with Gson and appended. A JSONException stops
				// parsing but keeps the items already added, which are still shown.
				result = msg.obj.toString();
				if (result.equals("error")) {
					Toast.makeText(context, "网络不稳定,请稍候再试!", Toast.LENGTH_SHORT)
							.show();
					hideLoadingDialog();
				} else {
					try {
						JSONArray obj_array = new JSONArray(result);
						for (int i = 0; i < obj_array.length(); i++) {
							DownItem item = GsonUtils.getModelfromJson(
									obj_array.getJSONObject(i).toString(),
									DownItem.class);

							infos.add(item);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					gv.setAdapter(new GvAdapter(GenDuoActivity.this, infos));
					

					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, final View view,
								int position, long id) {

							final DownItem info = infos.get(position);

							// A path without .apk, such as a web page, is opened with a VIEW
							// intent. A path containing .apk, for example one ending in game.apk,
							// asks for confirmation with the points offered and then downloads.
							if (info.getApkpath().indexOf(".apk") == -1) {

								Intent intent = new Intent(
										"android.intent.action.VIEW");
								intent.setData(Uri.parse(info.getApkpath()));
								startActivity(intent);

							} else {
								AlertDialog ad = new AlertDialog.Builder(
										GenDuoActivity.this)
										.setMessage(
												"下载"
														+ info.getAppname()
														+ ",将获取"
														+ info.getPoint()
														+ "积分")
										.setCancelable(false)
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												})

										.setPositiveButton(
												"开始下载",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Marks the tapped cell as downloading before the
														// service starts; this is the view passed to
														// onItemClick, so a later getView can repaint it.
														TextView tv2 = ViewHolder
																.get(view,
																		R.id.tv2);
														tv2.setText("下载中...");
														tv2.setTextColor(
																getResources()
																		.getColor(
																				R.color.Gray));
														// UpdateService receives the URL, name, icon and
														// points as extras and does the download outside
														// this screen.
														Intent intent = new Intent(
																context,
																UpdateService.class);
														intent.putExtra(
																"apkUrl",
																info.getApkpath());
														intent.putExtra(
																"apkName",
																info.getAppname());
														intent.putExtra(
																"icon",
																info.getPic());
														intent.putExtra(
																"point",
																info.getPoint());
														context.startService(intent);
													}
												}).create();
								ad.show();
							}

						}
					});
				}
				break;
			default:
				break;
			}
		}
	};
	private String result;

	/**
	 * Only devtype is sent, as plain text.
	 */
	private Map<String, String> getFreeAppParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("devtype", "1");
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.tvxiaz:
			// CLEAR_TOP returns to an existing MyThostAct3 in the task, and this screen then
			// closes.
			Intent intent = new Intent(this, MyThostAct3.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}

	}

	class GvAdapter extends BaseAdapter {
		private List<DownItem> list;
		Context context;
		private LayoutInflater mInflater;

		public GvAdapter(Context context, List<DownItem> list) {
			this.list = list;
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A layout is inflated only when no recycled cell is passed in.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.gendu, null);
			}

			ImageView icon = ViewHolder.get(convertView, R.id.im);
			TextView tv1 = ViewHolder.get(convertView, R.id.tv1);
			TextView tv2 = ViewHolder.get(convertView, R.id.tv2);

			if (list.size() % 4 != 0 && list.size() == position) {
				icon.setVisibility(View.INVISIBLE);
				tv1.setVisibility(View.INVISIBLE);
				tv2.setVisibility(View.INVISIBLE);

			} else {

				DownItem item = list.get(position);
				String appname = item.getAppname();
				// Names longer than five characters are cut to their first five; for example, a
				// seven-character name keeps its first five.
				if (appname.length() > 5) {
					appname = appname.substring(0, 5);
				}

				tv1.setText(appname);
				tv2.setText("送" + item.getPoint() + "积分");
				loadBitmap(icon, item.getPic());

				// 检查程序是否已安装，如已安装，改变文字颜色
				boolean isinstall = checkApkExist(context,
						item.getPackageName());

				// Installed apps show 已赚取 in gray and their cell is made clickable, so the cell
				// takes the touch and the grid's item click with its download dialog does not
				// fire. Cells for apps not yet installed stay non-clickable, so taps reach
				// onItemClick.
				if (isinstall) {
					tv2.setText("已赚取");
					tv2.setTextColor(getResources().getColor(
							R.color.Gray));
					convertView.setClickable(true);
					convertView.setFocusable(true);
					convertView.setFocusableInTouchMode(true);
				} else {
					tv2.setTextColor(getResources().getColor(R.color.mianfei));
					convertView.setClickable(false);
					convertView.setFocusable(false);
				}

			}
			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver from onCreate; MyApp.urls is a static collection shared across
		// the app and emptied when this screen goes away.
		if (installedReceiver != null) {
			unregisterReceiver(installedReceiver);
		}

		MyApp.urls.clear();
		System.gc();
	}

	/**
	 * 检查包是否存在
	 */
	private boolean checkApkExist(Context context, String packageName) {
		// A null or empty name counts as not installed without asking the PackageManager.
		// Otherwise, a NameNotFoundException from getApplicationInfo means the app is absent, and
		// GET_UNINSTALLED_PACKAGES also matches apps removed with their data kept.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void loadBitmap(final ImageView icon, String url) {
		// Passing 0 as both the default and error image sets no placeholder, so a recycled cell
		// keeps its old icon until the load finishes.
		mLoader.get(url, ImageLoader.getImageListener(icon, 0, 0));

	}

}
