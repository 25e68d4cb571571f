/*
 * Fetches a book's table of contents from the server on a background thread and reports it through
 * a Handler. run posts the DES-encrypted book id, book number and device id, then parses the JSON
 * reply into one Dishmulu that holds Dishmulu1 columns, each with its Dishmulu2 entries. For every
 * entry it makes a second request for that entry's zip address and starts a separate thread that
 * downloads the archive into the cache folder and unzips it there. The parsed list goes to the
 * handler before it is stored through ZhaixianDBOpera, and the download threads may still be
 * running at that point.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telribex.database.ZhaixianDBOpera;
import com.telribex.dish.Dishmulu;
import com.telribex.dish.Dishmulu1;
import com.telribex.dish.Dishmulu2;
import com.telribex.images.MD5Encoder;
import com.telribex.json.HttpConnect;
import com.telribex.utils.Des;
import com.telribex.utils.MyApp;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.SDCardUtil;
import com.telribex.utils.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线阅读获取目录
 */
public class ZhaixianThread implements Runnable {
	/**
	 * Key used for every Des.encryptDES call in this class, in both the directory request and the
	 * zip address request.
	 */
	private static final String DES_KEY = "DES_KEY_PLACEHOLDER";
	private Handler handler;
	private String result;
	private String bookid;
	List<Dishmulu> Mylist;
	// 一级目录的url
	public static final String Url_Dire = "http://www.server.example/tuwen/api/lm";
	private Context context;
	private String bookno;
	private ZhaixianDBOpera db;
	/**
	 * Becomes msg.what of the success message, so the receiving Handler can tell which caller
	 * asked for the directory; a failure always uses 4097 instead.
	 */
	private int operaKey;
	/**
	 * Overwritten for each entry during parsing, which is why each download thread copies it into
	 * a final local before it starts.
	 */
	String zipurl = null;

	public ZhaixianThread(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The only constructor that sets context, bookid and db, and run reads all three.
	 */
	public ZhaixianThread(Context context, int operaKey, Handler handler, String bookid, String bookno) {
		this.handler = handler;
		this.context = context;
		this.operaKey = operaKey;
		this.bookid = bookid;
		this.bookno = bookno;
		db = new ZhaixianDBOpera(context);
	}

	@Override
	public void run() {
		// A null response skips parsing and leaves Mylist empty, so control falls through to the
		// failure message.
		result = RegisterUrl(bookid, bookno);
		Mylist = new ArrayList<Dishmulu>();
		if (result != null) {
			Mylist = getjsonmulu(result, context);
		}
		// An empty list also covers a JSONException at the book or column level, because
		// getjsonmulu adds the Dishmulu to its list only after all parsing has finished.
		if (Mylist.isEmpty()) {// 请求失败或目录解析失败
			handler.sendEmptyMessage(4097);
			return;
		}
		Message msg = new Message();
		msg.obj = Mylist;
		msg.what = operaKey;
		handler.sendMessage(msg);
		// The directory is stored after the handler is notified, so the UI may already be showing
		// the list while this insert runs on this thread.
		db.Dire1Insert(Mylist);
	}

	/**
	 * 从服务器获取目录
	 */
	private String RegisterUrl(String bookid, String bookno) {
		// If any encryption throws, the keys already added stay in params and the post is still
		// sent without the rest; an IOException from the post leaves the result null.
		String res = null;
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("book_id", Des.encryptDES(bookid, DES_KEY));
			params.put("book_no", Des.encryptDES(bookno, DES_KEY));
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), DES_KEY));
			params.put("devtype", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			res = HttpConnect.post(Url_Dire, params, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 解析目录的json，并在后台下载各内容的压缩包
	 * 
	 * @param result
	 * @param context
	 * @return
	 */
	public List<Dishmulu> getjsonmulu(String result, Context context) {
		List<Dishmulu> list = new ArrayList<Dishmulu>();

		List<Dishmulu1> list1 = new ArrayList<Dishmulu1>();

		// Running count of entries in earlier columns, so pageid keeps counting across columns: if
		// the first column has 3 entries, the first entry of the second column gets pageid 3 + 0 =
		// 3.
		int num = 0;
		try {
			JSONObject jsonobj = new JSONObject(result);
			String bookno = jsonobj.getString("bookNO");
			String bookname = jsonobj.getString("bookName");
			String bookdir = jsonobj.getString("bookDir");
			Dishmulu dish = new Dishmulu();
			dish.setBookdir(bookdir);
			dish.setBookname(bookname);
			dish.setBookno(bookno);
			dish.setBookid(bookid);
			JSONArray jsonarr = jsonobj.getJSONArray("lanmu");

			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonb1 = jsonarr.getJSONObject(i);
				String title = jsonb1.getString("title");
				String color = jsonb1.getString("color");
				Dishmulu1 dish1 = new Dishmulu1();

				List<Dishmulu2> list2 = new ArrayList<Dishmulu2>();
				dish1.setTitle(title);
				dish1.setColor(color);
				dish1.setId(i + "");
				dish1.setBookid(bookid);

				JSONArray jsonarr1 = jsonb1.getJSONArray("content");
				for (int j = 0; j < jsonarr1.length(); j++) {
					JSONObject jsonb2 = jsonarr1.getJSONObject(j);
					// These getString calls sit outside the inner try, so a missing field here
					// jumps to the outer catch and the whole directory comes back empty; only
					// pageindex uses optString, which gives an empty string when the field is
					// missing.
					String id = jsonb2.getString("id");
					String titles = jsonb2.getString("title");
					String info = jsonb2.getString("info");
					String thumb = jsonb2.getString("thumb");
					String pageindex = jsonb2.optString("pageindex");
					String zip = jsonb2.getString("zip");

					// One extra blocking request per entry, made on this thread before the entry
					// is added.
					String results = RegisterUrl(bookdir, bookno, id, zip, context);
					if (results == null) {// 请求失败，同解析失败跳过此条
						continue;
					}
					try {
						JSONObject read_obj = new JSONObject(results);

						zipurl = read_obj.getString("url");
						// 下载线程使用本条目的地址，不受后续循环改写的影响
						final String itemZipurl = zipurl;
						// The MD5 of the zip address names both the folder and the archive, so the
						// same address always maps to <cache>/<md5>/<md5>.zip, with a QIKANID
						// folder inserted unless QIKANID is "0".
						String md5Url = MD5Encoder.EncoderByMd5(zipurl);
						String bookPath = "";
						if (MyApp.QIKANID.equals("0")) {
							bookPath = MyApp.CACHE_BOOKSHARE.getPath() + File.separator + md5Url + File.separator;
						} else {
							bookPath = MyApp.CACHE_BOOKSHARE.getPath() + File.separator + MyApp.QIKANID
									+ File.separator + md5Url + File.separator;
						}

						final File dir = SDCardUtil.createFolder(bookPath);
						final String zippath = bookPath + md5Url + ".zip";
						// The thread is never joined, so getjsonmulu returns while archives may
						// still be downloading, and unzipping runs only when download returns 1.
						new Thread(new Runnable() {
							@Override
							public void run() {
								File zipfile = new File(zippath);
								int result = HttpConnect.download(itemZipurl, zipfile);
								if (result == 1) {

									try {
										ZipUtil.upZipFile(zipfile, dir.getPath());
									} catch (ZipException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();
						Dishmulu2 dish2 = new Dishmulu2();
						dish2.setId(id);
						dish2.setInfo(info);
						dish2.setThumb(thumb);
						dish2.setTitle(titles);
						dish2.setZip(zipurl);
						dish2.setBookid(bookid);
						dish2.setPageindex(pageindex);
						dish2.setParentDir(dish1);
						// A skipped entry still counts in j, and num below adds the full array
						// length, so later pageids keep their positions and a gap is left.
						dish2.setPageid((num + j) + "");
						list2.add(dish2);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				}
				num = num + jsonarr1.length();
				dish1.setMulu2(list2);
				list1.add(dish1);
			}
			dish.setMulu1(list1);
			list.add(dish);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 从服务器获取内容压缩包的地址
	 */
	public static String RegisterUrl(String bookdir, String bookno, String id, String zip, Context context) {
		String res = null;
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("bookdir", bookdir);
			params.put("book_no", Des.encryptDES(bookno, DES_KEY));
			params.put("id", Des.encryptDES(id, DES_KEY));
			params.put("zip", zip);
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), DES_KEY));
			params.put("devtype", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			res = HttpConnect.post("http://www.server.example/tuwen/apizipurl", params, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}
}
