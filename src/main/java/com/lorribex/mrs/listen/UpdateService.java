/*
 * Downloads apk files in the background, one AsyncTask per app name, and reports every change
 * through one static handler. onStartCommand skips names already listed in MyApp.allDownTasks.
 * Otherwise it creates a task that writes to cacheDir/apk/<name>.apk, registers the task in that
 * shared list and starts it. Each task streams the URL into its file and publishes progress below
 * 100, while pause and resume go through setState, which the download loop polls.
 */
package com.lorribex.mrs.listen;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;

import com.telribex.utils.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用下载服务：每个应用一个下载任务，任务列表保存在MyApp.allDownTasks
 */
public class UpdateService extends Service {
	/** 下载进度或状态改变 */
	public static final int DOWN_CHANGE = 256;
	/**
	 * Static, so every task reports to the same receiver; a later setHandler replaces the earlier
	 * one, and null silences reports.
	 */
	private static Handler handler = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 设置要通知的handler
	 * @param handler
	 */
	public static void setHandler(Handler handler) {
		UpdateService.handler = handler;
	}

	/**
	 * Only the DOWN_CHANGE code is sent, so receivers must read progress and state from the tasks
	 * themselves.
	 */
	private static void sendChange() {
		if (handler != null) {
			handler.sendEmptyMessage(DOWN_CHANGE);
		}
	}

	/**
	 * 同名应用已在下载列表中时忽略，否则新建下载任务
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return START_NOT_STICKY;
		}
		String apkUrl = intent.getStringExtra("apkUrl");
		String apkName = intent.getStringExtra("apkName");
		String icon = intent.getStringExtra("icon");
		for (DownloadUpdateFilesTask task : MyApp.allDownTasks) {
			// Matching is by apkName only, so two different URLs with the same name map to one
			// task and one file.
			if (task.getApkName().equals(apkName)) {
				return START_NOT_STICKY;
			}
		}
		File dir = new File(getCacheDir(), "apk");
		// mkdirs returns false when the directory already exists, and the result is not checked.
		dir.mkdirs();
		DownloadUpdateFilesTask task = new DownloadUpdateFilesTask(apkUrl,
				apkName, icon, new File(dir, apkName + ".apk"));
		MyApp.allDownTasks.add(task);
		// The thread-pool executor lets several downloads run at once instead of queueing on
		// AsyncTask's serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		sendChange();
		return START_NOT_STICKY;
	}

	/**
	 * 一个应用的下载。state 0 下载中，1 暂停；progress 0..100，100 即下载完成。
	 * 可序列化保存(只保存下载信息，下载线程的状态不保存)
	 */
	public static class DownloadUpdateFilesTask extends AsyncTask<Void, Integer, File>
			implements Serializable {
		private static final long serialVersionUID = 1L;
		private String apkUrl;
		private String apkName;
		private String icon;
		private File apkFile;
		/**
		 * volatile because progress is written on the download thread and read on the UI thread,
		 * while state is written by setState and polled by the download loop.
		 */
		private volatile int progress = 0;
		private volatile int state = 0;

		public DownloadUpdateFilesTask(String apkUrl, String apkName,
				String icon, File apkFile) {
			this.apkUrl = apkUrl;
			this.apkName = apkName;
			this.icon = icon;
			this.apkFile = apkFile;
		}

		public int getProgress() {
			return progress;
		}

		public String getApkName() {
			return apkName;
		}

		public String getIcon() {
			return icon;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
			// Every call is reported, even when the value did not change.
			sendChange();
		}

		/**
		 * 下载完成的安装包，未完成时为null
		 */
		public File getApkPath() {
			return progress == 100 ? apkFile : null;
		}

		@Override
		protected File doInBackground(Void... params) {
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				// getContentLength returns -1 when the length is unknown. No progress is then
				// published, and progress jumps from 0 to 100 at the end.
				long total = conn.getContentLength();
				in = conn.getInputStream();
				out = new FileOutputStream(apkFile);
				byte[] buf = new byte[8192];
				long done = 0;
				int len;
				while ((len = in.read(buf)) != -1) {
					// 暂停时等待继续
					while (state == 1 && !isCancelled()) {
						Thread.sleep(200);
					}
					if (isCancelled()) {
						return null;
					}
					out.write(buf, 0, len);
					done += len;
					if (total > 0) {
						// Example: total 2000 and done 1990 give 99, which is published. Done 2000
						// gives 100, which is held back, so only onPostExecute sets 100 and
						// getApkPath can rely on it.
						int p = (int) (done * 100 / total);
						// Publishing only on a change sends at most one message per percent.
						if (p != progress && p < 100) {
							progress = p;
							publishProgress(p);
						}
					}
				}
				return apkFile;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (InterruptedException e) {
				// An interrupt during the pause wait ends the download the same way a failure
				// does.
				return null;
			} finally {
				try {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null)
					conn.disconnect();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			sendChange();
		}

		/**
		 * 完成时进度置100；失败时删除残留文件并移出任务列表，以便重新下载
		 */
		@Override
		protected void onPostExecute(File result) {
			if (result != null) {
				progress = 100;
			} else {
				apkFile.delete();
				MyApp.allDownTasks.remove(this);
			}
			sendChange();
		}

		@Override
		protected void onCancelled() {
			// A cancelled download deletes its partial file and reports the change.
			apkFile.delete();
			sendChange();
		}
	}
}
