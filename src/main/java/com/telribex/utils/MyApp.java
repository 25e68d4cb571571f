/*
 * Static state shared across the app: signed-in user data, the point total, the current issue and
 * tab indexes, download tasks and three cache directories under Magazine on external storage. The
 * directory paths are computed by the static initializer and again in onCreate, and the folders
 * are created only in onCreate.
 */
package com.telribex.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.lorribex.mrs.listen.UpdateService.DownloadUpdateFilesTask;
import com.telribex.json.Constants;

/**
 * 全局状态：登录用户、当前期刊、缓存目录
 */
public class MyApp extends Application {

	public static User user = new User();
	public static String username;
	public static String nickname;
	/**
	 * DengluPopwindow overwrites this with the total the server returns.
	 */
	public static int points;
	/** 当前期刊id，"0" 表示没有期刊子目录 */
	public static String QIKANID = "0";
	public static int MYTAB = 0;
	public static int MIANLIE = 0;
	/** 书籍下载目录（保留） */
	public static File CACHE_BOOK;
	/** 阅读临时目录（退出时删除） */
	public static File CACHE_BOOKSHARE;
	/** 图片缓存目录 */
	public static File CACHE_PICTURE;
	/** 第三方绑定状态：1 腾讯微博 2 豆瓣 3 新浪微博 4 QQ空间 */
	public static Map<Integer, Boolean> binds = new HashMap<Integer, Boolean>();
	public static List<DownloadUpdateFilesTask> allDownTasks = new ArrayList<DownloadUpdateFilesTask>();
	public static List<String> urls = new ArrayList<String>();

	static {
		// Runs when the class loads, so the File fields are non-null even if they are read before
		// onCreate.
		initDirs();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initDirs();
		// mkdirs also creates missing parents, and its result is not checked.
		CACHE_BOOK.mkdirs();
		CACHE_BOOKSHARE.mkdirs();
		CACHE_PICTURE.mkdirs();
	}

	private static void initDirs() {
		File root = new File(Environment.getExternalStorageDirectory(), "Magazine");
		// Paths are joined as strings, so each Constants value is appended directly after
		// "Magazine" and must begin with a separator to form a subfolder.
		CACHE_BOOK = new File(root.getPath() + Constants.BOOK_PATH);
		CACHE_BOOKSHARE = new File(root.getPath() + Constants.BOOK_MIAN);
		CACHE_PICTURE = new File(root.getPath() + Constants.DISK_CACHE_PATH);
	}

	/**
	 * 缓存根目录
	 */
	public static String getCachePath(Context context) {
		// The external app cache is preferred; getExternalCacheDir returns null when external
		// storage is unavailable, and the internal cache is used instead.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getPath();
	}
}
