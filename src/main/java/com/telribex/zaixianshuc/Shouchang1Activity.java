/*
 * Lists the user's saved articles and lets them be opened or removed. The list is fetched in
 * onCreate and again on every resume, and hand swaps each reply into Mylist and reattaches the
 * adapter. Three bars drive an edit mode: lin1 turns it on, lin2 turns it off, and lin4 deletes
 * every row whose entry in myada.map is true. In edit mode a tap toggles a row's checkbox instead
 * of opening it, and each successful delete triggers a fresh list request.
 */
package com.telribex.zaixianshuc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.dish.DishShou;
import com.telribex.images.SmartImageView;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.MyTabyhosAct;
import com.telribex.utils.Des;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.ShouchangLieThread;
import com.lorribex.dazhuzai.Thread.ShouchangThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 收藏
 */
public class Shouchang1Activity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Assigned for each row right before its delete request is built, because getParamsdel reads
	 * them.
	 */
	String bookno,wzid;
	List<DishShou> Mylist; 
	ListView listshou;
	MyAdapt myada;
	public static final int SHOU=256;
	String uid;
	RelativeLayout lin1,lin2,lin4;
	 public static final int  TSHOUCHANGDEL=514;
	/**
	 * shouc shows checkboxes in rows, and item lets a tap open the article. The click handlers
	 * always set the two as opposites.
	 */
	boolean shouc=false;boolean item=true;
	RelativeLayout reshop;
	private Context This_Context = this;
	int   quanbu=0;int quanxuan=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouchang);
		init();
		ThreadPoolUtil.executor(new ShouchangLieThread(this, SHOU, hand, "http://www.bookapp.example/tuwen/apisc/list", getParamss()));
		
		lin4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Collects the positions whose stored state is true; rows checked and then
				 // unchecked stay in the map as false and are left out.
				 List<Integer> position = new ArrayList<Integer>();
				   for (Iterator<Map.Entry<Integer, Boolean>> it = myada.map.entrySet().iterator(); it.hasNext();) {
				    Map.Entry<Integer, Boolean> entry = it.next();
				    boolean value = entry.getValue();
				    if (value) {
				     position.add(entry.getKey());
				    }
				   }
				 // 删除操作
				deleteItem(position);
				 // Leaves edit mode once the deletes are queued; the list itself changes only when
				 // a delete reply reloads it.
				 shouc = false; 
				 item = true;
				lin1.setVisibility(View.VISIBLE);
				lin2.setVisibility(View.GONE);
				lin4.setVisibility(View.GONE);
				// Setting the adapter again makes every row bind under the new mode.
				listshou.setAdapter(myada);
				myada.notifyDataSetChanged();
			}
		});
		
		lin1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shouc=true; 
				item=false;
				lin1.setVisibility(View.GONE);
				lin2.setVisibility(View.VISIBLE);
				lin4.setVisibility(View.VISIBLE);
				listshou.setAdapter(myada);
				myada.notifyDataSetChanged();
			}
		});
		lin2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shouc=false;
				item=true;
				lin2.setVisibility(View.GONE);
				lin1.setVisibility(View.VISIBLE);
				lin4.setVisibility(View.GONE);
				listshou.setAdapter(myada);
				myada.notifyDataSetChanged();
			}
		});
			
		reshop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the tab host activity and clears the activities above it if it is already
				// in the stack.
				Intent intents=new Intent(Shouchang1Activity.this,MyTabyhosAct.class);
				intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intents);
			}
		});
	}
	 /**
	  * Sends one delete request per checked position. bookno and wzid are assigned just before
	  * each request is built, and getParamsdel runs at that moment, so each request carries its
	  * own row's ids: positions 0 and 3 queue two requests, for Mylist items 0 and 3. The map is
	  * cleared afterwards, so no selection carries into the next edit session.
	  */
	 private void deleteItem(List<Integer> position) {
		   List<String> ids = new ArrayList<String>();
		   String regularEx = "#";
		   String str = "";
		   System.out.println("ccb");
		   if (position != null && position.size() > 0) {
			   System.out.println("cca");
			   for (int i = 0; i < position.size(); i++) {
				   int loc=position.get(i);
				   bookno=Mylist.get(loc).getBook_no();//获得杂志id调用删除接口
				   wzid=Mylist.get(loc).getWid();//获得文章
				   ThreadPoolUtil.executor(new ShouchangThread(context, TSHOUCHANGDEL, hand, "http://www.bookapp.example/tuwen/apisc/del", getParamsdel()));
			   } 
			   if (ids.size() > 0) { 
				   for (int i = 0; i < ids.size(); i++) {
					   str += ids.get(i);
					   str += regularEx; 
				   }
			   }
			   // 清空选择状态 
			   myada.map.clear();
		   }
	  }
	
	 private void init() {
		uid=mf.readString("uid", ""); 
		listshou=(ListView)findViewById(R.id.listshou);
		reshop=(RelativeLayout)findViewById(R.id.reshop);
		
		
		lin1=(RelativeLayout)findViewById(R.id.lin1);
		lin2=(RelativeLayout)findViewById(R.id.lin2);
    	lin4=(RelativeLayout)findViewById(R.id.lin4);
    	Mylist=new ArrayList<DishShou>();
		myada=new MyAdapt();
		listshou.setOnItemClickListener(this);
	}
	  /**
	   * Delete parameters, all DES-encrypted except devtype, using the current bookno and wzid
	   * fields. On an encryption error the partly filled map is returned.
	   */
	  private Map<String, String> getParamsdel() {
			Map<String, String> params = new HashMap<String, String>();
			try {
				params.put("uid", Des.encryptDES(uid, "YOUR_DES_KEY"));
				params.put("appid", Des.encryptDES("YOUR_APP_ID", "YOUR_DES_KEY"));
				params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), "YOUR_DES_KEY"));
				params.put("book_no", Des.encryptDES(bookno, "YOUR_DES_KEY"));
				params.put("id", Des.encryptDES(wzid, "YOUR_DES_KEY"));
				params.put("devtype", "1");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return params;
		}
	  @Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and whenever the screen comes back to the front, so the list is
		// fetched again, for example after returning from the reading screen.
		ThreadPoolUtil.executor(new ShouchangLieThread(this, SHOU, hand, "http://www.bookapp.example/tuwen/apisc/list", getParamss()));
	}
	  /**
	   * List parameters with a fixed id of "0" and num of "20", each DES-encrypted.
	   */
	  private Map<String, String> getParamss() {
			Map<String, String> params = new HashMap<String, String>();
			try {
				params.put("uid", Des.encryptDES(uid, "YOUR_DES_KEY"));
				params.put("appid", Des.encryptDES("YOUR_APP_ID", "YOUR_DES_KEY"));
				params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), "YOUR_DES_KEY"));
				params.put("id", Des.encryptDES("0", "YOUR_DES_KEY"));
				params.put("num", Des.encryptDES("20", "YOUR_DES_KEY"));
				params.put("devtype", "1");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return params;
		}
	  
	 Handler hand = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
//				收藏列表
				case SHOU:
					// Replaces Mylist with the reply and reattaches the adapter so the rows bind
					// the new data.
					Mylist = (List<DishShou>) msg.obj;
					listshou.setAdapter(myada);
					break;
//				删除收藏
				 case TSHOUCHANGDEL:
					 // Only an "ok" reply counts. Each success reloads the list, so deleting three
					 // rows triggers three reloads.
					 if(msg.obj.toString().equals("ok")){
						 Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
						 ThreadPoolUtil.executor(new ShouchangLieThread(Shouchang1Activity.this, SHOU, hand, "http://www.bookapp.example/tuwen/apisc/list", getParamss()));
					 }
					 break;
				default:
					break;
				}
			};
		};
	 
	 class ViewHolder{
			CheckBox checkbox;
			TextView bookstore_tv_price;//标题
			TextView tvinfo;//详情
			SmartImageView icon;//图片
			
		}
	 
	 
		//收藏adapter
		class MyAdapt extends BaseAdapter{
			/**
			 * Edit-mode selection keyed by list position: true for checked, false for a row
			 * unchecked again. Positions never tapped have no entry.
			 */
			public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
			@Override
			public int getCount() { 
				return Mylist.size();
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder vh=null;
				// The CheckBox is not looked up here, so vh.checkbox stays null until the row is
				// bound in edit mode.
				if(convertView==null){
					convertView=LayoutInflater.from(Shouchang1Activity.this).inflate(R.layout.quanbutuijian, parent, false);
					RelativeLayout realheigh=(RelativeLayout)convertView.findViewById(R.id.realheigh);
					SetStyles(realheigh);
					vh=new ViewHolder();
					vh.bookstore_tv_price=(TextView)convertView.findViewById(R.id.bookstore_tv_price);
					vh.icon=(SmartImageView)convertView.findViewById(R.id.bookstore_iv);
					vh.tvinfo=(TextView)convertView.findViewById(R.id.tvinfo);
					SetStyles(vh.bookstore_tv_price,vh.tvinfo,null);
					convertView.setTag(vh); 
				}else {
					
					vh=(ViewHolder)convertView.getTag();
				}
				
				vh.tvinfo.setText(Mylist.get(position).getSubtitle().toString());
				
				
				// Only in edit mode is the checkbox shown and given the row's DishShou as its tag.
				if(shouc){ 
					vh.checkbox=(CheckBox)convertView.findViewById(R.id.check);
					vh.checkbox.setVisibility(View.VISIBLE);
					vh.checkbox.setTag(Mylist.get(position));
					boolean flag = false;
					// A position with no map entry shows unchecked.
					if (map.get(position) != null) {
						flag = map.get(position);
					} 
					// 设置CheckBox的选中状态
					if (quanxuan == 0) { 
						vh.checkbox.setChecked(flag);    
					} else if (quanxuan == 1) { 
						vh.checkbox.setChecked(true);
					}
				}
				
				
				vh.bookstore_tv_price.setText(Mylist.get(position).getTitle().toString());
				vh.icon.setVisibility(View.GONE);
				
				return convertView;
				
			}
			
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Outside edit mode, a tap opens ShouCReading with the saved item's book and article
			// fields.
			if(item){
				Intent intent = new Intent();
				intent.setClass(This_Context, ShouCReading.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("bookdir",Mylist.get(position).getBookdir());
				intent.putExtra("bookname", Mylist.get(position).getBooktitle());
				intent.putExtra("zip",Mylist.get(position).getZip());
				intent.putExtra("bookno",Mylist.get(position).getBook_no());
				intent.putExtra("titles", Mylist.get(position).getTitle());
				intent.putExtra("wzid",Mylist.get(position).getWid());
				startActivity(intent);
			}else {
				System.out.println("bba");
				// In edit mode the holder's checkbox was set when the row was bound, so it can be
				// toggled directly.
				ViewHolder holder=(ViewHolder) view.getTag();
				if(holder.checkbox.isChecked()){
					System.out.println("bbb");
					holder.checkbox.setChecked(false);
				}else {
					System.out.println("bbc");
					quanbu=1;
					holder.checkbox.setChecked(true);
				}
				// Records the toggled state so that lin4 can find it later.
				myada.map.put(position, holder.checkbox.isChecked());
			}
		}
}
