/*
 * Fetches XML through BaseGetThread and turns every book element into a BookInfo. Books with price
 * "0" go into one tab named "-1" with year -1, and all other books are grouped into one tab per
 * year attribute. Tabs are sorted by year in descending order, so the free tab ends up last. The
 * tabs are posted to the handler with arg1 11 and then stored through DBOpera. On a parse failure
 * an empty message with what 4096 is sent instead.
 */
package com.lorribex.dazhuzai.Thread;

import android.content.Context;
import android.database.SQLException;
import android.os.Handler;
import android.util.Xml;

import com.telribex.dish.AllBookTabBean;
import com.telribex.dish.BookInfo;
import com.telribex.utils.DBOpera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 书架页面请求和解析
 */
public class ShuJiaThread extends BaseGetThread {

	public ShuJiaThread(Context context, int operaKey, Handler handler, String url,
			Map<String,String> param) {
		super(context, operaKey, handler, url, param);
		db = new DBOpera(context);
	}
	private DBOpera db;
	@Override
	public void run(){
		super.run();
		if(response != null){
			try {
				List<AllBookTabBean> allbooks = parseShuJiaInfo(response);
				msg.obj = allbooks;
				msg.arg1 = 11;
				handler.sendMessage(msg);
				// Database errors are only printed, because the handler has already received the
				// list.
				try{
					db.shuJiaListInsert(allbooks);
				}catch (SQLException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}catch (XmlPullParserException e1) {
				e1.printStackTrace();
				// Both XML and IO failures send the same empty message, so the handler cannot tell
				// them apart.
				handler.sendEmptyMessage(4096);
			} catch (IOException e1) {
				e1.printStackTrace();
				handler.sendEmptyMessage(4096);
			}
		}
	}
	
	/**
	 * 解析xml然后对元素进行处理
	 * 
	 * @param str
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private List<AllBookTabBean> parseShuJiaInfo(String str)
			throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		List<AllBookTabBean> allTabs = new ArrayList<AllBookTabBean>();
		List<BookInfo> all = new ArrayList<BookInfo>();
		parser.setInput(StringToInputStream(str), "utf-8");

		int event_type = parser.getEventType();// 返回当前解析器的光标所在的事件编号
		// Only START_TAG events named book are used. Other tags and text are skipped, and
		// attributes not listed below are ignored.
		while (event_type != XmlPullParser.END_DOCUMENT) {
			BookInfo info;
			switch (event_type) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("book")) {
					info = new BookInfo();
					int count = parser.getAttributeCount();
					for (int i = 0; i < count; i++) {
						String name = parser.getAttributeName(i);
						if (name.equals("kantypeindex")) {
							info.setKantypeindex(parser.getAttributeValue(i));
						} else if (name.equals("kantype")) {
							info.setBooktype(parser.getAttributeValue(i));
						} else if (name.equals("logo")) {
							info.setBookimageurl(parser.getAttributeValue(i));
						} else if (name.equals("month")) {
							info.setMonth(parser.getAttributeValue(i));
						}else if (name.equals("id")) {
							info.setBookid(parser.getAttributeValue(i));
						}else if (name.equals("name")) {
							info.setBookname(parser.getAttributeValue(i));
						}else if (name.equals("price")) {
							info.setBookprice(parser.getAttributeValue(i));
						}else if (name.equals("bookno")) {
							info.setBookno(parser.getAttributeValue(i));
						}else if (name.equals("year")) {
							info.setYear(parser.getAttributeValue(i));
						}
					}
					// Every book element is added even when some attributes are missing, leaving
					// those fields unset.
					all.add(info);
				}
				break;
			default:
				break;
			}
			event_type = parser.next();
		}
		// Example: books (price 0), (2013, price 5), (2014, price 3) and (2013, price 2) give tabs
		// "-1" with 1 book, "2013" with 2 and "2014" with 1. After sorting, the order is 2014,
		// 2013, -1.
		for(BookInfo bean : all){
			if(bean.getBookprice().equals("0")){//价格为0，表示免费
				AllBookTabBean is = isYearExist("-1",allTabs);
				if (is != null) {
					is.getAlls().add(bean);
				} else {
					AllBookTabBean tab = new AllBookTabBean();
					tab.setTabName("-1");
					tab.setYear(-1);
					tab.setAlls(new ArrayList<BookInfo>());
					tab.getAlls().add(bean);
					allTabs.add(tab);
				}				
			}else{
				AllBookTabBean is = isYearExist(bean.getYear(),allTabs);
				if (is != null) {//相同的年份放在一起
					is.getAlls().add(bean);
				}else{
		 			AllBookTabBean tab = new AllBookTabBean();
					tab.setTabName(bean.getYear());
					// The tab name keeps the year string for lookups, while the int year is used
					// for sorting.
					tab.setYear(Integer.parseInt(bean.getYear()));
					tab.setAlls(new ArrayList<BookInfo>());
					tab.getAlls().add(bean);
					allTabs.add(tab);
				}
			}
		}
		// The comparator returns -1 when the first year is larger, so newer years come first.
		// Equal years compare as 0 and keep their insertion order, because Collections.sort is
		// stable.
		Collections.sort(allTabs, new Comparator<AllBookTabBean>() {
			@Override
			public int compare(AllBookTabBean Bean1, AllBookTabBean Bean2) {
				if (Bean1.getYear() > Bean2.getYear()) {	//倒序排列
					return -1;
				}
				return Bean1.getYear() < Bean2.getYear() ? 1 : 0;
			}
		});
		return allTabs;
	}
	
	/**
	 * 按标签名查找已有的年份分组，没有则返回null
	 * 
	 * @param year
	 * @param alls
	 * @return
	 */
	private AllBookTabBean isYearExist(String year, List<AllBookTabBean> alls) {
		// Linear search by tab name: the free tab is found with "-1" and yearly tabs with the raw
		// year string. Returns the first match, or null when none exists.
		Iterator<AllBookTabBean> iterator = alls.iterator();
		AllBookTabBean bean ;
		while (iterator.hasNext()) {
			bean = iterator.next();
			if (bean.getTabName().equals(year)){
				return bean;
			}
		}
		return null;
	}
}
