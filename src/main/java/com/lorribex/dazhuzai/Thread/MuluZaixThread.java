/*
 * Fetches a book's directory in two stages and sends it to a Handler. run posts the encrypted book
 * id, book number and device id to Url_Dire. getjsonmulu then turns the JSON reply into one
 * Dishmulu holding sections (Dishmulu1) and items (Dishmulu2), calling the static RegisterUrl once
 * per item to resolve its zip URL. All requests run one after another on the thread that executes
 * run, and the finished list goes back as a Message whose what is operaKey.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MuluZaixThread implements Runnable{
	final public static String Url_Dire = "http://www.readerhost.example/tuwen/api/lm";
	private Handler handler;
	private String result;
	List<Dishmulu> Mylist;
	private int operaKey;
	private Context context;
	private  String bookid;
	private String bookno;
	
	 public MuluZaixThread(Handler handler){
		 this.handler=handler;
	 }
	 
	 public MuluZaixThread(Context context,int operaKey,Handler handler, String id,String bookno) {
		 this.handler=handler;
		 this.context=context;
		 this.operaKey=operaKey;
		 this.bookid=id;
		 this.bookno=bookno;
	}
	 
	public void run() {
		 result=RegisterUrl(bookid,bookno);
		 Mylist=new ArrayList<Dishmulu>();
		 if (result!=null) {// 请求失败时送出空目录，界面提示获取失败
			 Mylist=getjsonmulu(result,context);
		 }
		 Message msg=new Message();
		 msg.obj=Mylist;
		 msg.what=operaKey;
		 handler.sendMessage(msg);
	}
	
	
	 private String RegisterUrl( String id,String no) {
			String res = null;
			Map<String, String> params = new HashMap<String, String>();
			// Each parameter is encrypted separately. If one encryption throws, the puts after it
			// are skipped, but the post still goes out with whatever was already added.
			try {
				params.put("book_id", Des.encryptDES(id, "YOUR_DES_KEY"));
				params.put("book_no",   Des.encryptDES(no, "YOUR_DES_KEY"));
				params.put("devid",   Des.encryptDES(PhoneUtil.getPhoneId(context),"YOUR_DES_KEY"));
				params.put("devtype", "1");
			} catch (Exception e1) {
				e1.printStackTrace();
			} 
			// An IOException leaves res null, which run treats as a failed request.
			try {
				res = HttpConnect.post(Url_Dire, params, null);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return res;
		}
	 
	 /**
	  * Overwritten for every item, so once getjsonmulu finishes it holds only the last resolved
	  * zip URL.
	  */
	 String zipurl=null;	 
	/**
	 * Returns a list with at most one Dishmulu. The book is added only after every section has
	 * been read, so a JSONException in the top-level fields, a section field, or an item field
	 * read outside the inner try drops the whole directory and returns an empty list.
	 */
	public List<Dishmulu> getjsonmulu(String result,Context context){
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
			JSONArray jsonarr=jsonobj.getJSONArray("lanmu");
			for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonb1=jsonarr.getJSONObject(i);
					String title=jsonb1.getString("title");
					String color=jsonb1.getString("color");
					Dishmulu1 dish1=new Dishmulu1();
					List<Dishmulu2> list2=new ArrayList<Dishmulu2>();
					dish1.setTitle(title);
					dish1.setColor(color);
					// Section ids are the section's position as text: "0", "1", and so on.
					dish1.setId(i+"");
					dish1.setBookid(bookid);
					JSONArray jsonarr1=jsonb1.getJSONArray("content");
					for (int j = 0; j < jsonarr1.length(); j++) {
						JSONObject jsonb2=jsonarr1.getJSONObject(j);
						String id=jsonb2.getString("id");
						String titles=jsonb2.getString("title");
						String info=jsonb2.getString("info");
						String thumb=jsonb2.getString("thumb");
						String pageindex=jsonb2.optString("pageindex");
						String zip=jsonb2.getString("zip");
						
						
			                 // This is one blocking request per item, so a book with 40 items
			                 // makes 41 requests in total before run can send its message.
			                 String results=RegisterUrl(bookdir,bookno,id,zip,context);
			                 if (results==null) {// 请求失败，同解析失败跳过此条
			                	 continue;
			                 }
			                 try {
								JSONObject read_obj=new JSONObject(results);
								zipurl=read_obj.getString("url");
								Dishmulu2 dish2=new Dishmulu2();
								dish2.setId(id);
								dish2.setInfo(info);
								dish2.setThumb(thumb);
								dish2.setTitle(titles);
								dish2.setZip(zipurl);
								dish2.setBookid(bookid);
								dish2.setPageindex(pageindex);
								dish2.setParentDir(dish1);
								// Page ids run across sections, because num counts the items in
								// all earlier sections, skipped ones included. With 3 items in
								// section 0, the first item of section 1 gets page id "3".
								dish2.setPageid((num+j)+"");
								list2.add(dish2);
							} catch (JSONException e) {
								e.printStackTrace();
							}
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
	 
	 
	 /**
	  * Resolves one item's zip URL. bookdir and zip are sent as given and the other fields are
	  * encrypted. The reply is read as JSON with a "url" field, and an IOException yields null.
	  */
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
	 
	

}
