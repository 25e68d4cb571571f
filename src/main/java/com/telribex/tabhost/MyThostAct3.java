/*
 * Shows the shared download task list `MyApp.allDownTasks` as two tabs: tasks under 100% progress,
 * which can be paused or resumed, and finished tasks, which can be installed. Neither adapter
 * keeps its own data. Each `getCount` rebuilds its list from the shared tasks and rewrites its tab
 * label with the new size. `UpdateService` messages and `onResume` trigger these refreshes. A
 * single edit toggle switches both lists into delete mode, where a row's button cancels its task
 * and drops it from the shared list.
 */
package com.telribex.tabhost;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telribex.Magazine.R;
import com.telribex.images.VolleyImageCache;
import com.telribex.utils.MyApp;
import com.telribex.utils.ViewHolder;
import com.lorribex.mrs.listen.UpdateService;
import com.lorribex.mrs.listen.UpdateService.DownloadUpdateFilesTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyThostAct3 extends BaseActivity {
	TextView tvback, tvshez;
	ListView lv;
	ImageLoader mloader;
	DownloadingAdapter downloadingAdapter;
	FinishedAdapter finishedAdapter;
	RadioGroup rg;
	RadioButton rb1, rb2;

	/**
	 * Created on the activity's thread and handed to `UpdateService`, so its messages are handled
	 * here, where the adapters and views can be touched.
	 */
	private Handler handler = new Handler() { // receive message
		@Override
		public void handleMessage(Message msg) {
			// UpdateService's DOWN_CHANGE messages refresh both lists, which also recounts both
			// tabs.
			if (msg.what == UpdateService.DOWN_CHANGE) {
				downloadingAdapter.notifyDataSetChanged();
				finishedAdapter.notifyDataSetChanged();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiazguanli);
		showLoadingDialog();
		tvback = (TextView) findViewById(R.id.tvback);
		tvshez = (TextView) findViewById(R.id.tvshez);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyThostAct3.this.finish();
			}
		});
		tvshez.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both adapters start out of edit mode and change only here, so flipping each one
				// keeps them in step.
				if (downloadingAdapter.isEdit)
					downloadingAdapter.setEdit(false);
				else
					downloadingAdapter.setEdit(true);
				if (finishedAdapter.isEdit)
					finishedAdapter.setEdit(false);
				else
					finishedAdapter.setEdit(true);
			}
		});
		// `rb1` and `rb2` must be assigned before the adapters are built, because the
		// `FinishedAdapter` constructor and each `getCount` write their labels.
		rg = (RadioGroup) findViewById(R.id.rg);
		rb1 = (RadioButton) rg.getChildAt(0);
		rb1.setChecked(true);
		rb2 = (RadioButton) rg.getChildAt(1);
		lv = (ListView) findViewById(R.id.listview);
		mloader = new ImageLoader(request, VolleyImageCache.getInstance(this));
		downloadingAdapter = new DownloadingAdapter();
		finishedAdapter = new FinishedAdapter();
		// Registered only after both adapters exist, so a `DOWN_CHANGE` message can never reach a
		// null adapter.
		UpdateService.setHandler(handler);
		lv.setAdapter(downloadingAdapter);
		hideLoadingDialog();
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first radio child selects the in-progress list, and any other child selects
				// the finished list.
				if (group.getChildAt(0).getId() == checkedId)
					lv.setAdapter(downloadingAdapter);
				else
					lv.setAdapter(finishedAdapter);
			}
		});
		rb1.setText("正在下载(" + downloadingAdapter.getCount() + ")");
	}

	@Override
	protected void onResume() {
		super.onResume();
		showLoadingDialog();
		// Rebuilds both lists so that progress or deletions made while the screen was hidden are
		// shown.
		downloadingAdapter.notifyDataSetChanged();
		finishedAdapter.notifyDataSetChanged();
		hideLoadingDialog();
	}

	/**
	 * Lists tasks whose progress is exactly 100, with an install button, or a delete button in
	 * edit mode.
	 */
	class FinishedAdapter extends BaseAdapter {
		List<PackageInfo> packages;
		boolean isEdit = false;
		ArrayList<DownloadUpdateFilesTask> taskfinished = new ArrayList<DownloadUpdateFilesTask>();

		@SuppressWarnings("unchecked")
		public FinishedAdapter() {
			// Seeds the list and the second tab's count before the first `getCount`, which
			// replaces both.
			Object obj = mf.get("taskfinished");
			if (obj != null)
				taskfinished.addAll((ArrayList<DownloadUpdateFilesTask>) obj);
			rb2.setText("下载完成(" + taskfinished.size() + ")");
		}

		public boolean isEdit() {
			return isEdit;
		}

		public void setEdit(boolean isEdit) {
			this.isEdit = isEdit;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The installed-package snapshot is taken here so that `getView` can mark rows as
			// installed. `getView` depends on `getCount` having run first.
			packages = getPackageManager().getInstalledPackages(0);
			taskfinished.clear();
			// For example, progresses 40, 100 and 100 yield two finished rows and a label count of
			// 2, while the in-progress tab counts 1.
			for (DownloadUpdateFilesTask item : MyApp.allDownTasks) {
				if (item.getProgress() == 100)
					taskfinished.add(item);
			}
			mf.writes("taskfinished", taskfinished);
			int size = taskfinished.size();
			rb2.setText("下载完成(" + size + ")");
			return size;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(
						R.layout.down_manager_item, null);
			final DownloadUpdateFilesTask taskInfo = taskfinished.get(position);
			ImageView icon = ViewHolder.get(convertView, R.id.icon);
			TextView tv = ViewHolder.get(convertView, R.id.tv);
			TextView tv2 = ViewHolder.get(convertView, R.id.tv2);
			Button btn = ViewHolder.get(convertView, R.id.btn);
			mloader.get(taskInfo.getIcon(),
					ImageLoader.getImageListener(icon, 0, 0));
			ProgressBar pb = ViewHolder.get(convertView, R.id.progress);
			// Shares its row layout with the in-progress list, so the progress bar is hidden for
			// finished rows.
			pb.setVisibility(View.GONE);
			tv.setText(taskInfo.getApkName());

			tv2.setText("已下载(100%)");
			if (isEdit) {
				btn.setBackgroundResource(R.drawable.huianniu);
				btn.setText("删除");
				btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.guanbi,
						0, 0, 0);
				btn.setTextColor(getResources().getColor(R.color.Black));
			} else {
				btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				btn.setBackgroundResource(R.drawable.huianniu);
				btn.setText("安装");
				// Tag 0 marks a row whose app was not found among installed packages. Only tag 0
				// lets a click start the installer.
				btn.setTag(0);
				btn.setTextColor(getResources().getColor(R.color.Black));
			}
			// A task counts as installed when an installed app's label equals its APK name. The
			// first match wins and overrides the button styling set above.
			for (PackageInfo ele : packages) {
				if (ele.applicationInfo.loadLabel(getPackageManager()).equals(
						taskInfo.getApkName())) {
					if (isEdit) {
						btn.setBackgroundResource(R.drawable.huianniu);
						btn.setText("删除");
						btn.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.guanbi, 0, 0, 0);
						btn.setTextColor(getResources().getColor(R.color.Black));
					} else {
						btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
						btn.setText("已安装");
						btn.setBackgroundResource(R.drawable.yianzhuang);
						btn.setTextColor(getResources().getColor(R.color.White));
						btn.setTag(1);
					}
					break;
				}
			}

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isEdit) {
						// Deletion cancels the task and then removes only the first shared entry
						// with the same APK name. The next `getCount` then drops it from this
						// list.
						taskInfo.cancel(true);
						for (int i = 0; i < MyApp.allDownTasks.size(); i++) {
							if (MyApp.allDownTasks.get(i).getApkName()
									.equals(taskInfo.getApkName())) {
								MyApp.allDownTasks.remove(i);
								break;
							}
						}
						notifyDataSetChanged();
					} else {
						int res = (Integer) v.getTag();
						if (res == 0) {
							File result = taskInfo.getApkPath();
							if (result != null) {
								// Opens the downloaded file with the package-archive MIME type so
								// the system installer handles it. The new-task flag is added to
								// the launch intent.
								Uri uri = Uri.fromFile(result);
								Intent installIntent = new Intent(
										Intent.ACTION_VIEW);
								installIntent
										.setDataAndType(
												uri,
												"application/vnd.android.package-archive");
								installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(installIntent);
							}
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Lists tasks still below 100% progress, with a pause/resume button, or a delete button in
	 * edit mode.
	 */
	class DownloadingAdapter extends BaseAdapter {
		boolean isEdit = false;

		public boolean isEdit() {
			return isEdit;
		}

		public void setEdit(boolean isEdit) {
			this.isEdit = isEdit;
			notifyDataSetChanged();
		}

		ArrayList<DownloadUpdateFilesTask> taskin = new ArrayList<DownloadUpdateFilesTask>();

		@Override
		public int getCount() {
			taskin.clear();
			for (DownloadUpdateFilesTask task : MyApp.allDownTasks) {
				if (task.getProgress() < 100)
					taskin.add(task);
			}
			rb1.setText("正在下载(" + taskin.size() + ")");
			// A task that reaches 100% leaves this list, so the finished adapter is refreshed to
			// pick it up. finishedAdapter is assigned after downloadingAdapter, so this check covers calls made
			// before then.
			if (finishedAdapter != null)
				finishedAdapter.notifyDataSetChanged();
			return taskin.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(
						R.layout.down_manager_item, null);
			final DownloadUpdateFilesTask taskInfo = taskin.get(position);
			ImageView icon = ViewHolder.get(convertView, R.id.icon);
			TextView tv = ViewHolder.get(convertView, R.id.tv);
			TextView tv2 = ViewHolder.get(convertView, R.id.tv2);
			Button btn = ViewHolder.get(convertView, R.id.btn);
			mloader.get(taskInfo.getIcon(),
					ImageLoader.getImageListener(icon, 0, 0));
			ProgressBar pb = ViewHolder.get(convertView, R.id.progress);
			// The progress bar is not hidden here, unlike in the finished list, because every row
			// in this list is below 100%.
			pb.setProgress(taskInfo.getProgress());
			tv.setText(taskInfo.getApkName());
			// The state is captured when the row is bound, so a click toggles from the value
			// shown, not from any later value. Only states 0 and 1 set the status text and button
			// label.
			final int state = taskInfo.getState();
			if (!isEdit) {
				if (state == 0) {
					tv2.setText(taskInfo.getProgress() + "%");
					btn.setBackgroundResource(R.drawable.huianniu);
					btn.setText("暂停");
					btn.setTextColor(getResources().getColor(R.color.Black));
				} else if (state == 1) {
					tv2.setText("已暂停");
					btn.setBackgroundResource(R.drawable.jixu);
					btn.setText("继续");
					btn.setTextColor(getResources().getColor(R.color.White));
				}
				btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				btn.setBackgroundResource(R.drawable.huianniu);
				btn.setText("删除");
				btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.guanbi,
						0, 0, 0);
				btn.setTextColor(getResources().getColor(R.color.Black));

			}
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isEdit) {
						taskInfo.cancel(true);
						for (int i = 0; i < MyApp.allDownTasks.size(); i++) {
							if (MyApp.allDownTasks.get(i).getApkName()
									.equals(taskInfo.getApkName())) {
								MyApp.allDownTasks.remove(i);
								break;
							}
						}
					} else {
						// State 0 becomes 1 and state 1 becomes 0. For example, a row showing its
						// percentage switches to the paused label after one click.
						if (state == 0) {
							taskInfo.setState(1);
						} else if (state == 1) {
							taskInfo.setState(0);
						}
					}
					// Runs after both delete and pause clicks, so the row's labels and this tab's
					// count are rebuilt right away.
					notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}
}
