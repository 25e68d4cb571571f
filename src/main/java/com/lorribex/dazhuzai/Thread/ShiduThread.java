/*
 * Loads a book's directory and prefetches its first pages. run posts the book id, book number and
 * device id, and getjsonmulu builds one Dishmulu of sections and items. For the first six items
 * across the whole book, getjsonmulu resolves the zip URL and starts a background thread that
 * downloads and unzips it into the cache. The list is sent to the Handler under operaKey and then
 * stored with MReadingDBOpera.Dire1Insert. The static down_item and down_sum maps are shared by
 * all instances.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telribex.database.MReadingDBOpera;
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
 * 静默下载线程
 */
public class ShiduThread implements Runnable{
	final public static String Url_Dire = "http://www.readerhost.example/tuwen/api/lm";
	public android.os.Handler handler;
	private String result;
	List<Dishmulu> Mylist;
	private int operaKey;
	private Context context;
	private  String bookid;
	private String bookno;
	private MReadingDBOpera db;
	 public ShiduThread(android.os.Handler handler){
		 this.handler=handler;
	 }
	 public ShiduThread(Context context,int operaKey,Handler handler, String id,String bookno) {
		 this.handler=handler;
		 this.context=context;
		 this.operaKey=operaKey;
		 this.bookid=id;
		 this.bookno=bookno;
		 db=new MReadingDBOpera(context);
	}
	public void run() {
		 result=RegisterUrl(bookid,bookno);
		 Mylist=new ArrayList<Dishmulu>();
		 if (result!=null) {
			 Mylist=getjsonmulu(result,context);
		 }
		 // An empty list also results when any of the six zip-URL requests fails. In that case
		 // 4097 is sent and nothing is written to the database.
		 if (Mylist.isEmpty()) {// 请求失败或目录解析失败
			 handler.sendEmptyMessage(4097);
			 return;
		 }
		 Message msg=new Message();
		 msg.obj=Mylist;
		 msg.what=operaKey;
		 // The handler gets the list before the insert, so the rows may not exist yet when the
		 // message is handled.
		 handler.sendMessage(msg);
		 
		//插入数据库
		db.Dire1Insert(Mylist);
	}
	/**
	 * Both maps are static and keyed by book id, so every parse of the same book id, in any
	 * instance, reads and writes the same counts.
	 */
	public static HashMap<String, Integer> down_item=new HashMap<String, Integer>();//下载哪一项
	public static HashMap<String, Integer> down_sum=new HashMap<String, Integer>();//总的有多少项
	 private String RegisterUrl( String id,String no) {
			String res = null;
			Map<String, String> params = new HashMap<String, String>();
			try {
				params.put("book_id", Des.encryptDES(id, "YOUR_DES_KEY"));
				params.put("book_no",   Des.encryptDES(no, "YOUR_DES_KEY"));
				params.put("devid",   Des.encryptDES(PhoneUtil.getPhoneId(context),"YOUR_DES_KEY"));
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
	 
	 String zipurl=null;	
	 static String contsize=null;
	 /**
	  * Counts items across all sections of the current parse. It is reset at the start of
	  * getjsonmulu, so each call prefetches only its own first six items.
	  */
	 int sizes=0;
	public List<Dishmulu> getjsonmulu(String result,Context context){
		sizes=0;
		 List<Dishmulu> list=new ArrayList<Dishmulu>();
		List<Dishmulu1> list1=new ArrayList<Dishmulu1>();
		 int num=0;
		 try {
			JSONObject jsonobj=new JSONObject(result);
			String bookno=jsonobj.getString("bookNO");
			String bookname=jsonobj.getString("bookName");
			String bookdir=jsonobj.getString("bookDir");
			Dishmulu dish=new Dishmulu();
			dish.setBookdir(bookdir);
			dish.setBookname(bookname);
			dish.setBookno(bookno);
			dish.setBookid(bookid);
			JSONArray jsonarr=jsonobj.getJSONArray("lanmu");
			for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonb1=jsonarr.getJSONObject(i);
					String title=jsonb1.getString("title");
					String color=jsonb1.getString("color");
					Dishmulu1 dish1=new Dishmulu1();
					List<Dishmulu2> list2=new ArrayList<Dishmulu2>();
					dish1.setTitle(title);
					dish1.setColor(color);
					dish1.setId(i+"");
					dish1.setBookid(bookid);
					JSONArray jsonarr1=jsonb1.getJSONArray("content");
					for (int j = 0; j < jsonarr1.length(); j++) {
						JSONObject jsonb2=jsonarr1.getJSONObject(j);
						String id=jsonb2.getString("id");
						String titles=jsonb2.getString("title");
						String info=jsonb2.getString("info");
						final String thumb=jsonb2.getString("thumb");
						String pageindex=jsonb2.optString("pageindex");
						String zip=jsonb2.getString("zip");
						final Dishmulu2 dish2=new Dishmulu2();
						dish2.setId(id);
						dish2.setInfo(info);
						dish2.setThumb(thumb);
						dish2.setTitle(titles);
						dish2.setBookid(bookid);
						dish2.setPageindex(pageindex);
						dish2.setParentDir(dish1);
							// sizes is incremented before the check, so it runs 1 to 6 for the
							// first six items. The seventh item has sizes 7 and keeps its
							// unresolved zip value.
							sizes++;
						// 只预先下载前6项
						if (sizes<7) {
			                 String results=RegisterUrl(bookdir,bookno,id,zip,context);
							if (results==null) {// 请求失败，同解析失败返回空目录
								// Returning here skips list.add(dish), so one failed zip-URL
								// request empties the whole result. Downloads already started for
								// earlier items keep running.
								return list;
							}
							// A reply that is not JSON or lacks url throws JSONException, which
							// the outer catch also turns into an empty list.
							JSONObject read_obj=new JSONObject(results);
							zipurl=read_obj.getString("url");
							dish2.setZip(zipurl);
							
							String md5Url = MD5Encoder.EncoderByMd5(zipurl);
							final String bookPath;
							// The folder is CACHE_BOOKSHARE/md5/ when QIKANID is "0" and
							// CACHE_BOOKSHARE/QIKANID/md5/ otherwise. The zip is saved inside it
							// as md5.zip; for hash abc, that is .../abc/abc.zip.
							if (MyApp.QIKANID.equals("0")) {
								bookPath = (MyApp.CACHE_BOOKSHARE.getPath() + File.separator + md5Url + File.separator);
							} else {
								bookPath = (MyApp.CACHE_BOOKSHARE.getPath() + File.separator + MyApp.QIKANID
										+ File.separator + md5Url + File.separator);
							}
							final File dir = SDCardUtil.createFolder(bookPath);
							final String zippath = bookPath + md5Url + ".zip";
							// Copied into a final local because the anonymous thread needs a final
							// capture, and zipurl is overwritten by the next item.
							final String downUrl = zipurl;

							// The thread is started and never joined, so run may send the list
							// while downloads are still in progress. Unzipping happens only when
							// download returns 1.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									File zipfile = new File(zippath);
									int flag = HttpConnect.download(downUrl, zipfile);
									if (flag == 1) {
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
						}else {
							dish2.setZip(zip);
						}
						
						// Marks prefetched items with "1" and the rest with "0", following the
						// same sizes<7 split as above.
						if (sizes<7) {
							dish2.setContsize("1");
						} else {
							dish2.setContsize("0");
						}
						
						int ids=num+j;
						dish2.setPageid(ids+"");
						// Resets the counter to 0 and stores the section's item count before this
						// item is added, so getPercent sees sum equal to j.
						down_item.put(dish2.getBookid(), 0);
						down_sum.put(dish2.getBookid(), list2.size());
						list2.add(dish2);
						// Example: for the third item of a section, sum is 2 and the counter goes
						// from 0 to 1, so down_page is "1", down_sum is "2" and value is 0.5.
						float value=getPercent(dish2);
						float f=(float) (int)(value*100);
						
					}
					num+=jsonarr1.length();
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
	 
	 
	 public static String RegisterUrl(String dir,String bookno,String id,String zip,Context context) {
			String res = null;
			Map<String, String> params = new HashMap<String, String>();
			try {
				params.put("bookdir",dir);
				params.put("book_no", Des.encryptDES(bookno, "YOUR_DES_KEY"));
				params.put("id", Des.encryptDES(id, "YOUR_DES_KEY"));
				params.put("zip", zip);
				params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), "YOUR_DES_KEY"));
				params.put("devtype", "1");
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
			try {
				res = HttpConnect.post("http://www.readerhost.example/tuwen/apizipurl", params, null);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return res;
		}
	 
	 /**
	 * 获取当前页面当前章节下载百分比例值
	 */
	private static float getPercent(Dishmulu2 info) {
		// Both maps hold this key because getjsonmulu puts it just before the call; a missing key
		// would make the unboxing throw NullPointerException.
		String bookid=info.getBookid();
		int value=down_item.get(bookid);//下到第几项
		int sum=down_sum.get(bookid);//总共有多少项
		
		value++;
		down_item.put(bookid, value);
		info.setDown_page(value+"");
		info.setDown_sum(sum+"");
		// This is float division, so the first item of a section, where sum is 0, gets a
		// non-finite value instead of an exception.
		return (float)value/sum;
	}
}
