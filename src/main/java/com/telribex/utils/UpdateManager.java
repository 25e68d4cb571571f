/*
 * CheckVersion compares the server's UpdateInfo version with the installed versionName and offers
 * a download when the server's is newer. download shows a non-cancelable dialog, runs
 * HttpConnect.download on a new thread into update.apk in the cache directory, and polls the
 * file's size every 500 ms on the main looper. When the worker posts its result back, the
 * downloading flag stops the poller, and the dialog closes before either an install prompt or an
 * error Toast chosen by the result code.
 */
package com.telribex.utils;

import java.io.File;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.dish.UpdateInfo;
import com.telribex.images.WebImageCache;
import com.telribex.json.HttpConnect;

/**
 * 版本检查：有新版本时提示下载并安装
 */
public class UpdateManager {

	private Context context;
	private UpdateInfo info;
	/**
	 * Bound to the main looper, so runnables posted from the worker thread can touch dialogs and
	 * views.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean downloading;

	public UpdateManager(Context context, UpdateInfo info) {
		this.context = context;
		this.info = info;
	}

	/**
	 * @param manual 手动检查时，已是最新版本也给出提示
	 */
	public void CheckVersion(boolean manual) {
		// Numeric comparison by part; for example, server "1.10" against installed "1.9" compares
		// 10 with 9 and offers the update, where a plain string comparison would not.
		if (compare(info.getVersion(), getVersionName()) > 0) {
			new AlertDialog.Builder(context).setTitle("版本更新")
					.setMessage("发现新版本" + info.getVersion() + "，是否下载更新？")
					.setPositiveButton("下载", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							download();
						}
					}).setNegativeButton("以后再说", null).show();
		} else if (manual) {
			Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	private String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// An unknown package gives "", which compares as 0, so any server version with a
			// positive part counts as newer.
			return "";
		}
	}

	/**
	 * 按点分数字比较版本号
	 */
	private static int compare(String a, String b) {
		// Null becomes "", whose single empty part counts as 0.
		String[] pa = (a == null ? "" : a).split("\\.");
		String[] pb = (b == null ? "" : b).split("\\.");
		// Missing parts count as 0, so "1.2" equals "1.2.0".
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int d = number(pa, i) - number(pb, i);
			if (d != 0) {
				// Returns the raw difference; only its sign matters.
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			// A non-numeric part such as "beta" counts as 0.
			return 0;
		}
	}

	private void download() {
		View view = LayoutInflater.from(context).inflate(R.layout.download_view, null);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		final TextView tvProgress = (TextView) view.findViewById(R.id.tv_progress);
		// Indeterminate because the total size is not known here; only the number of bytes written
		// so far is shown.
		progressBar.setIndeterminate(true);
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("正在下载").setView(view)
				.setCancelable(false).show();
		// The fixed name means each download overwrites the last, and HttpConnect.download deletes
		// the file on failure.
		final File apk = new File(MyApp.getCachePath(context), "update.apk");
		// Used here only for getsize, which formats the byte count as text.
		final WebImageCache sizes = new WebImageCache(context);
		// Set before the poller is posted, so its first run reschedules itself.
		downloading = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (downloading) {
					// apk.length() is 0 until the file exists, so the first ticks show a size of
					// zero.
					tvProgress.setText(sizes.getsize(apk.length()));
					handler.postDelayed(this, 500);
				}
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A blocking call kept off the main thread; it returns 1 for success, -1 for a
				// storage failure or 0 for a network or HTTP failure.
				final int result = HttpConnect.download(info.getUrl(), apk);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared on the main thread, so the poller stops at its next check.
						downloading = false;
						dialog.dismiss();
						if (result == 1) {
							confirmInstall(apk);
						} else {
							// -1 means local storage failed; 0 covers network errors and non-200
							// responses.
							Toast.makeText(context, result == -1 ? "存储空间不可用" : "下载失败，请检查网络",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private void confirmInstall(final File apk) {
		new AlertDialog.Builder(context).setTitle("下载完成").setMessage("是否安装新版本？")
				.setPositiveButton("安装", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						// NEW_TASK lets startActivity work when context is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}
}
