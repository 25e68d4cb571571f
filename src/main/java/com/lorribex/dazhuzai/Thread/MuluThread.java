/*
 * Fetches a book's table of contents, resolves a download address for each entry, delivers the
 * tree to a handler and then stores it locally. getjsonmulu turns the catalog reply into one
 * Dishmulu holding Dishmulu1 sections of Dishmulu2 entries. For each entry it makes a second,
 * blocking request through the static RegisterUrl, so the number of requests grows with the number
 * of entries. down_item and down_sum are static, shared by all instances and keyed by book id.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telribex.database.DireDBOpera;
import com.telribex.dish.Dishmulu;
import com.telribex.dish.Dishmulu1;
import com.telribex.dish.Dishmulu2;
import com.telribex.json.HttpConnect;
import com.telribex.utils.Des;
import com.telribex.utils.PhoneUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目录
 * @ClassName MuluThread
 */
public class MuluThread implements Runnable {
	public static final String Url_Dire = "http://www.reader-api.example/tuwen/api/lm";
	private Handler handler;
	private String result;
	List<Dishmulu> Mylist;
	private Context context;
	private int operaKey;
	private String bookid ;
	String zipurl = null;
	private String bookno;
	private static BlockingQueue<Dishmulu2> downs = new ArrayBlockingQueue<Dishmulu2>(
			1000);
	/**
	 * Per book id, the number of entries getPercent has counted so far. Paired with down_sum,
	 * which holds the total.
	 */
	public static HashMap<String, Integer> down_item = new HashMap<String, Integer>();
	public static HashMap<String, Integer> down_sum = new HashMap<String, Integer>();
	private DireDBOpera db;
	
	public MuluThread(Context context, int operaKey, Handler handler,String bookid,String bookno
			) {
		this.handler = handler;
		this.context = context;
		this.operaKey = operaKey;
		this.bookid = bookid;
		this.bookno = bookno;
		db = new DireDBOpera(context);
	}
	
	/**
	 * Sets only the handler, while run relies on context, bookid, bookno and db, which only the
	 * other constructor sets.
	 */
	public MuluThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		result = RegisterUrl(bookid,bookno);
		Mylist = new ArrayList<Dishmulu>();
		if (result != null) {
			Mylist = getjsonmulu(result,context);
		}
		// An empty list covers both a failed request and any JSONException in the outer parse,
		// since getjsonmulu adds the book only after every section is read.
		if (Mylist.isEmpty()) {// 请求失败或目录解析失败
			handler.sendEmptyMessage(4097);
			return;
		}
		Message msg = new Message();
		msg.obj = Mylist;
		msg.what = operaKey;
		handler.sendMessage(msg);
		// The insert runs on this thread after the message is sent, so the handler may already be
		// using the list while it is stored.
		db.Dire1Insert(Mylist);

	}

	/**
	 * 传送信息到服务器
	 */
	private String RegisterUrl(String bookid,String bookno) {
		// devtype goes in clear and the rest is DES-encrypted. If an encryption throws, the
		// remaining keys are skipped and the partial map is still posted. An IOException returns
		// null.
		String res = null;
		Map<String, String> params = new HashMap<String, String>();

		try {
			params.put("book_id", Des.encryptDES(bookid, "CHANGEME"));
			params.put("book_no", Des.encryptDES(bookno, "CHANGEME"));
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context),"CHANGEME"));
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
	public List<Dishmulu> getjsonmulu(String result,Context context) {
		List<Dishmulu> list = new ArrayList<Dishmulu>();
		List<Dishmulu1> list1 = new ArrayList<Dishmulu1>();
		int num = 0 ;
		JSONArray jsonarr;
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
			jsonarr = jsonobj.getJSONArray("lanmu");
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonb1 = jsonarr.getJSONObject(i);
				String title = jsonb1.getString("title");
				String color = jsonb1.getString("color");
				Dishmulu1 dish1 = new Dishmulu1();
				List<Dishmulu2> list2 = new ArrayList<Dishmulu2>();
				dish1.setTitle(title);
				dish1.setColor(color);
				dish1.setId(i+"");
				dish1.setBookid(bookid);
				JSONArray jsonarr1 = jsonb1.getJSONArray("content");
				for (int j = 0; j < jsonarr1.length(); j++) {
					JSONObject jsonb2 = jsonarr1.getJSONObject(j);
					String id = jsonb2.getString("id");
					String titles = jsonb2.getString("title");
					String info = jsonb2.getString("info");
					String thumb = jsonb2.getString("thumb");
					String pageindex = jsonb2.optString("pageindex");
					String zip = jsonb2.getString("zip");
					String results = RegisterUrl(bookdir, bookno, id, zip,context);
					if (results == null) {// 请求失败，同解析失败跳过此条
						continue;
					}
					// Only a bad zip-address reply is skipped here. A missing id, title, info,
					// thumb or zip in the catalog entry reaches the outer catch and empties the
					// whole result.
					try {
						JSONObject read_obj = new JSONObject(results);
						
						zipurl = read_obj.getString("url");
						Dishmulu2 dish2 = new Dishmulu2();
						dish2.setId(id);
						dish2.setInfo(info);
						dish2.setThumb(thumb);
						dish2.setTitle(titles);
						dish2.setZip(zipurl);
						dish2.setBookid(bookid);
						dish2.setBookno(bookno);
						dish2.setPageindex(pageindex);
						// pageid numbers entries across the whole book, because num holds the
						// content length of all earlier sections. With sections of 3 and 2 entries
						// the ids run 0,1,2 then 3,4, and skipped entries still count, leaving
						// gaps.
						dish2.setPageid(num + j +"");
					
						list2.add(dish2);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				num += jsonarr1.length();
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
	float percent = 0;

	/**
	 * Adds one to the book's count in down_item, records the new count and the total on info, and
	 * returns their ratio. With down_item at 4 and down_sum at 10 it stores 5 and returns 0.5.
	 * Both maps must already hold the book id, because their Integer values are unboxed.
	 */
	private float getPercent(Dishmulu2 info) {

		String bookid = info.getBookid();
		int value = down_item.get(bookid);
		int sum = down_sum.get(bookid);
		value = value + 1;
		down_item.put(bookid, value);
		info.setDown_page(value + "");
		info.setDown_sum(sum + "");
		return (float) value / sum;

	}

	/**
	 * 传送信息到服务器，获取压缩包地址
	 */
	public static String RegisterUrl(String bookdir,String bookno,String id,String zip ,Context context) {
		// bookdir and zip are sent as received, while book number, entry id and device id are
		// encrypted. Being static, it takes the Context for the device id, and it returns null
		// when the POST throws IOException.
		String res = null;
		Map<String, String> params = new HashMap<String, String>();

		try {
			params.put("bookdir", bookdir);
			params.put("book_no", Des.encryptDES(bookno, "CHANGEME"));
			params.put("id", Des.encryptDES(id, "CHANGEME"));
			params.put("zip", zip);
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context),"CHANGEME"));
			params.put("devtype", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			res = HttpConnect.post("http://www.reader-api.example/tuwen/apizipurl", params, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

}
