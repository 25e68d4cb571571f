/*
 * Turns JSON text returned by the server into lists of value objects or single strings. Each
 * public method parses the whole text, reads named fields from every array element and copies them
 * into a new object through its setters. Private helpers shorten date text and find an existing
 * year group. Parse failures are caught and printed, never rethrown: the caller gets the list
 * filled so far, or null from the single-value methods, so an empty list can mean either no data
 * or bad data. Failed integer conversions are not caught and do reach the caller.
 */
package com.telribex.json;

import com.telribex.dish.AllBookTabBean;
import com.telribex.dish.Dish;
import com.telribex.dish.Dish1;
import com.telribex.dish.Dish2;
import com.telribex.dish.Dish4;
import com.telribex.dish.Dish5;
import com.telribex.dish.Dish6;
import com.telribex.dish.Dish7;
import com.telribex.dish.Dish8;
import com.telribex.dish.DishMydong;
import com.telribex.dish.DishXitong;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jsons {

	static Dish4 dish1 = null;
	static String zipurl=null ;

		/**
		 * Reads id, title, num and booknum from each element. getString throws on a missing key,
		 * so one element lacking any of them ends the loop: only the elements before it are
		 * returned.
		 */
		public static List<Dish> getjson(String result ){
			List<Dish> list=new ArrayList<Dish>();
			try {
				JSONArray jsonarr=new JSONArray(result);
				
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonb=jsonarr.getJSONObject(i);
					String id=jsonb.getString("id");
					String title=jsonb.getString("title");
					String num=jsonb.getString("num");
					String booknum=jsonb.getString("booknum");
					Dish dish=new Dish();
					dish.setId(id);
					dish.setTitle(title);
					dish.setNum(num);
					dish.setBooknum(booknum);
					list.add(dish);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		//获取vip领取时间
		public static List<Dish7> getjsonvip(String result){
			List<Dish7>list=new ArrayList<Dish7>();
			try {
				JSONArray jsonarr=new JSONArray(result);
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonb=jsonarr.getJSONObject(i);
					String channel_id=jsonb.getString("channel_id");
					String days=jsonb.getString("days");
					String price=jsonb.getString("price");
					Dish7 dish=new Dish7();
					dish.setChannel_id(channel_id);
					dish.setDays(days);
					dish.setPrice(price);
					list.add(dish);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		/**
		 * Keeps only entries whose num is above zero; for example num "3" is kept and "0" is
		 * dropped. The other fields are read after that test, so a dropped entry may lack them. A
		 * num that is not an integer throws NumberFormatException, which is not caught here.
		 */
		public static List<Dish1> getjsons(String result ){
			List<Dish1> list=new ArrayList<Dish1>();
			try {
				JSONArray jsonarr=new JSONArray(result);
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobj=jsonarr.getJSONObject(i);
					String num=jsonobj.getString("num");
					if(Integer.parseInt(num)>0){
					String logo=jsonobj.getString("logo");
					String title=jsonobj.getString("title");
					String qkid=jsonobj.getString("qkid");
					String seq=jsonobj.getString("seq");
					String bid=jsonobj.getString("bid");
					Dish1 dish=new Dish1();
					dish.setNum(num);
					dish.setLogo(logo);
					dish.setTitle(title);
					dish.setQkid(qkid);
					dish.setSeq(seq);
					dish.setBid(bid);
					list.add(dish);

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}

		/**
		 * Works in two passes: first every element becomes a Dish2, then those objects are grouped
		 * into tabs by year and the tabs are sorted. Grouping still runs after a parse failure, on
		 * whatever was read before it.
		 */
		public static List<AllBookTabBean> getjsonlibiao(String result ){
			List<Dish2> list = new ArrayList<Dish2>();
			List<AllBookTabBean> allTabs = new ArrayList<AllBookTabBean>();

			try {

				JSONArray jsonarr=new JSONArray(result);
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobj=jsonarr.getJSONObject(i);
					String id=jsonobj.getString("id");
					String bookno=jsonobj.getString("bookno");
					String btitle=jsonobj.getString("btitle");
					String logo=jsonobj.getString("logo");
					String price=jsonobj.getString("price");
					String year=jsonobj.getString("year");
					String qkid=jsonobj.getString("qkid");
					String num=jsonobj.getString("num");
					String bid=jsonobj.getString("bid");
					Dish2 dish=new Dish2();
					dish.setId(id);
					dish.setBookno(bookno);
					dish.setBtitle(btitle);
					dish.setLogo(logo);
					dish.setPrice(price);
					dish.setYear(year);
					dish.setQkid(qkid);
					dish.setNum(num);
					dish.setBid(bid);
					list.add(dish);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			for (Dish2 bean : list){
				// Only the exact text "0" counts as free, so a price such as "0.00" is grouped by
				// year like a paid book.
				if(bean.getPrice().equals("0")){
					// 免费书统一放在 "-1" 分组
					AllBookTabBean found = isYearExist("-1", allTabs);
					if (found!=null){
						found.getAll().add(bean);
					}else{
						AllBookTabBean tab = new AllBookTabBean();
						tab.setTabName("-1");
						tab.setYear(-1);
						tab.setAll(new ArrayList<Dish2>());
						tab.getAll().add(bean);
						allTabs.add(tab);
					}
				}else{
					AllBookTabBean found = isYearExist(bean.getYear(), allTabs);
					if (found!=null){
						found.getAll().add(bean);
					}else{
						AllBookTabBean tab = new AllBookTabBean();
						tab.setTabName(bean.getYear());
						// A year that is not an integer throws NumberFormatException here, outside
						// the try block, and aborts the whole call.
						tab.setYear(Integer.parseInt(bean.getYear()));
						tab.setAll(new ArrayList<Dish2>());
						tab.getAll().add(bean);
						allTabs.add(tab);
					}
				}
			}

			// 按年份从大到小排序
			Collections.sort(allTabs, new Comparator<AllBookTabBean>() {

				@Override
				public int compare(AllBookTabBean lhs, AllBookTabBean rhs) {

					// Returns -1 when lhs has the larger year, so larger years come first; books
					// inside a tab keep the order the server sent them.
					return lhs.getYear()>rhs.getYear()?-1:(lhs.getYear()<rhs.getYear()?1:0);
				}
			});
			return allTabs;
		}
		/**
		 * Reads the same fields as getjsons plus btitle and info. seq is read with optString, so a
		 * missing seq gives an empty string instead of stopping the loop. Every item is stamped
		 * with the same numid passed in.
		 */
		public static List<Dish5> getjsontuijian(String result ,String numid){
			List<Dish5> list=new ArrayList<Dish5>();
			try {
				JSONArray jsonarr=new JSONArray(result);
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobj=jsonarr.getJSONObject(i);
					String num=jsonobj.getString("num");
					String title=jsonobj.getString("title");
					String logo=jsonobj.getString("logo");
					String seq=jsonobj.optString("seq");
					String qkid=jsonobj.getString("qkid");
					String bid=jsonobj.getString("bid");
					String btitle = jsonobj.getString("btitle");
					String info=jsonobj.getString("info");
					Dish5 dish=new Dish5();
					dish.setNum(num);
					dish.setLogo(logo);
					dish.setQkid(qkid);
					dish.setTitle(title);
					dish.setSeq(seq);
					dish.setBid(bid);
					dish.setNumid(numid);
					dish.setBtitle(btitle);
					dish.setInfo(info);
					list.add(dish);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		/**
		 * Reads like getjsontuijian but without btitle, info or numid.
		 */
		public static List<Dish5> getjsonsous(String result ){
			List<Dish5> list=new ArrayList<Dish5>();
			try {
				JSONArray jsonarr=new JSONArray(result);
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobj=jsonarr.getJSONObject(i);
					String num=jsonobj.getString("num");
					String title=jsonobj.getString("title");
					String logo=jsonobj.getString("logo");
					String seq=jsonobj.optString("seq");
					String qkid=jsonobj.getString("qkid");
					String bid=jsonobj.getString("bid");
					Dish5 dish=new Dish5();
					dish.setNum(num);
					dish.setLogo(logo);
					dish.setQkid(qkid);
					dish.setTitle(title);
					dish.setSeq(seq);
					dish.setBid(bid);
					list.add(dish);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		/**
		 * Returns the status field of a single object, or null when the text does not parse or
		 * lacks that field.
		 */
		public static String getguanzhu(String result ){
			String results=null;
			try {
				JSONObject jsonobj=new JSONObject(result);
				
					 results=jsonobj.getString("status");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return results;
		}
		/**
		 * Returns the orderid field of a single object, or null when parsing fails or the field is
		 * missing.
		 */
		public static String getvipdan(String result ){
			String results=null;
			try {
				JSONObject jsonobj=new JSONObject(result);
				results=jsonobj.getString("orderid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return results;
		}
		/**
		 * Both timestamps are shortened before they are stored. A createtime of "2016-03-05
		 * 12:30:00" becomes "03-05", and the same updatetime becomes "2016年03月刊". Text that does
		 * not parse is stored unchanged, and the given uid is set on every item.
		 */
		public static List<Dish6> getjso(String result,String uid){
			List<Dish6> list=new ArrayList<Dish6>();
			try {
				JSONArray jsonarr=new JSONArray(result);
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobj=jsonarr.getJSONObject(i);
					String id=jsonobj.getString("id");
					String bid=jsonobj.getString("bid");
					String qkid=jsonobj.getString("qkid");
					String flag=jsonobj.getString("flag");
					String isread=jsonobj.getString("isread");
					String createtime=getcreTime(jsonobj.getString("createtime"));
					String updatetime=getcreTimes(jsonobj.getString("updatetime"));
					String qktitle=jsonobj.getString("qktitle");
					String num=jsonobj.getString("num");
					String newnum=jsonobj.getString("newnum");
					String logo=jsonobj.getString("logo");
					String btitle=jsonobj.getString("btitle");
					
					Dish6 dish=new Dish6();
					dish.setBid(bid);
					dish.setBtitle(btitle);
					dish.setCreatetime(createtime);
					dish.setFlag(flag);
					dish.setId(id);
					dish.setIsread(isread);
					dish.setQkid(qkid);
					dish.setQktitle(qktitle);
					dish.setUpdatetime(updatetime);
					dish.setNum(num);
					dish.setNewnum(newnum);
					dish.setLogo(logo);
					dish.setUid(uid);
					list.add(dish);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		/**
		 * Dates arrive as "yyyy-MM-dd" and are cut to month and day, so "2016-03-05" becomes
		 * "03-05".
		 */
		public static List<DishXitong> getjsoxit(String result){
			List<DishXitong> list=new ArrayList<DishXitong>();
			try {
				JSONArray jsonarr=new JSONArray(result);
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobj=jsonarr.getJSONObject(i);
					String type=jsonobj.getString("type");
					String date=jsonobj.getString("date");
					String d=getcreTime1(date);
					String info=jsonobj.getString("info");
					String url=jsonobj.getString("url");
					DishXitong dish=new DishXitong();
					dish.setDate(d);
					dish.setInfo(info);
					dish.setType(type);
					dish.setUrl(url);
					list.add(dish);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		/**
		 * Parses like getjsoxit but without the url field.
		 */
		public static List<DishMydong> getjsondong(String result){
			List<DishMydong> list=new ArrayList<DishMydong>();
			try {
				JSONArray jsonarr=new JSONArray(result);
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobj=jsonarr.getJSONObject(i);
					String type=jsonobj.getString("type");
					String date=jsonobj.getString("date");
					String d=getcreTime1(date);
					String info=jsonobj.getString("info");
					DishMydong dish=new DishMydong();
					dish.setDate(d);
					dish.setInfo(info);
					dish.setType(type);
					list.add(dish);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		public static List<Dish8> getjsonguang(String result ){
			List<Dish8> list=new ArrayList<Dish8>();
			try {
				JSONArray jsonarr=new JSONArray(result);
				for (int i = 0; i < jsonarr.length(); i++) {
					JSONObject jsonobj=jsonarr.getJSONObject(i);
					String adpic=jsonobj.getString("adpic");
					String adtitle=jsonobj.getString("adtitle");
					String adurl=jsonobj.getString("adurl");
					Dish8 dish=new Dish8();
					dish.setAdpic(adpic);
					dish.setAdtitle(adtitle);
					dish.setAdurl(adurl);
					list.add(dish);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
		}
		//查找该年份的分组是否已存在
		private static AllBookTabBean isYearExist(String year,List<AllBookTabBean> alls){
			for (AllBookTabBean bean : alls) {
				if(bean.getTabName().equals(year)){
					return bean ;
				}
			}
			return null;
		}
		private static String getcreTime(String time){
			// A new formatter on every call means no SimpleDateFormat instance is shared between
			// threads. Parsing and formatting both use the default time zone and locale.
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = format.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
				// On failure the raw text is returned, so the caller always gets a string to show.
				return time;
			}
			SimpleDateFormat format2=new SimpleDateFormat("MM-dd");
			return format2.format(date);
		}
		private static String getcreTime1(String time){
			// parse reads only as much text as the pattern needs, so "2016-03-05 12:30:00" also
			// gives "03-05". It is lenient, so "2016-13-05" rolls over into the next year and
			// gives "01-05".
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				date = format.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
				return time;
			}
			SimpleDateFormat format2=new SimpleDateFormat("MM-dd");
			return format2.format(date);
		}
		private static String getcreTimes(String time){
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = format.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
				return time;
			}
			// The Chinese characters are not pattern letters and are copied as written, so March
			// 2016 formats as "2016年03月刊".
			SimpleDateFormat format2=new SimpleDateFormat("yyyy年MM月刊");
			return format2.format(date);
		}

}
