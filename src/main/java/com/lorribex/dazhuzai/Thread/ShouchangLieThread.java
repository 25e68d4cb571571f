/*
 * Fetches a list of favourites through BaseThread, parses it into DishShou objects and posts the
 * list to the handler as msg.obj. While parsing, each entry starts its own background thread that
 * downloads the entry's zip into a cache folder for that book and unzips it there. Parsing
 * therefore returns before any download has finished. run does nothing unless the superclass
 * leaves a non-null response.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;

import com.telribex.dish.DishShou;
import com.telribex.images.MD5Encoder;
import com.telribex.json.HttpConnect;
import com.telribex.utils.MyApp;
import com.telribex.utils.SDCardUtil;
import com.telribex.utils.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收藏的列表
 */
public class ShouchangLieThread extends BaseThread {
	public ShouchangLieThread(Context context, int operaKey, Handler handler,
			String url, Map<String, String> param) {
		super(context, operaKey, handler, url, param);
	}

	List<DishShou> Mylist;

	@Override
	public void run() {
		// super.run performs the request and fills response and msg; when response stays null no
		// message is sent.
		super.run();
		if (response != null) {
			Mylist = getJson(response);
			msg.obj = Mylist;
			handler.sendMessage(msg);
		}
	}

	/**
	 * The whole loop sits inside one try, so a JSONException stops parsing and returns only the
	 * entries built before it, possibly an empty list.
	 */
	static public List<DishShou> getJson(String result) {
		List<DishShou> list = new ArrayList<DishShou>();
		try {
			JSONArray jsonarr = new JSONArray(result);
			for (int i = 0; i < jsonarr.length(); i++) {
				JSONObject jsonobj = jsonarr.getJSONObject(i);
				String id = jsonobj.getString("id");
				String book_no = jsonobj.getString("book_no");// 书在刊中的编号
				String bookdir = jsonobj.getString("bookdir"); // 刊在系统中的名字
				// optString gives an empty booktitle when the field is absent, while the getString
				// fields throw and end parsing.
				String booktitle = jsonobj.optString("booktitle"); // 刊的名字
				String wid = jsonobj.getString("wid");
				final String zip = jsonobj.getString("zip"); // 书的zip路径
				String title = jsonobj.getString("title");// 书的名字
				String subtitle = jsonobj.getString("subtitle");// 书的副标题
				String thumb = jsonobj.getString("thumb");// 书的logo
				// The MD5 of the zip URL names both the folder and the file, so the same URL
				// always maps to the same place. When QIKANID is "0" the zip goes to
				// CACHE_BOOKSHARE/<md5>/<md5>.zip, otherwise to
				// CACHE_BOOKSHARE/<QIKANID>/<md5>/<md5>.zip.
				final String md5Url = MD5Encoder.EncoderByMd5(zip);
				String bookPath = "";
				if(MyApp.QIKANID.equals("0")){
					bookPath = MyApp.CACHE_BOOKSHARE.getPath() + File.separator
						+ md5Url + File.separator;//要下载书的路径
				} else {
					bookPath = MyApp.CACHE_BOOKSHARE.getPath() + File.separator + MyApp.QIKANID
						+ File.separator + md5Url + File.separator;
				}
				final File dir = SDCardUtil.createFolder(bookPath);
				final String zippath = bookPath + md5Url + ".zip";//下载书的路径
				// 后台下载并解压书的zip包
				new Thread(new Runnable() {
					@Override
					public void run() {
						File zipfile = new File(zippath);
						// Only a download result of 1 leads to unzipping into dir; unzip failures
						// are only printed.
						if (HttpConnect.download(zip, zipfile) == 1) {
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
				
				DishShou dish = new DishShou();
				dish.setId(id);
				dish.setBook_no(book_no);
				dish.setBookdir(bookdir);
				dish.setBooktitle(booktitle);
				dish.setWid(wid);
				dish.setZip(zip);
				dish.setTitle(title);
				dish.setSubtitle(subtitle);
				dish.setThumb(thumb);
				
				list.add(dish);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return list;
	}
}
