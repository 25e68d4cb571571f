/*
 * Shows a paged list of magazines that supports pull-to-refresh, for the type given in the "types"
 * extra, and opens a magazine's issue list when a row is tapped. onCreate shows a blocking loading
 * dialog and queues the first page request on the thread pool. The worker answers through hand,
 * which replaces Mylist (TUIJIANALL) or appends to it (TUIJIANALLS), then dismisses the dialog.
 * Paging uses the seq of the last loaded item as a cursor, so geneItems must run before each
 * load-more request.
 */
package com.telribex.zaixianshuc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.listview.XListView;
import com.telribex.Magazine.R;
import com.telribex.dish.Dish5;
import com.telribex.images.SmartImageView;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.FirstGroupTab;
import com.telribex.utils.Des;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.QuanbuTuiThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部推荐
 */
public class QuanbuTuijAct extends BaseActivity implements XListView.IXListViewListener{
	LinearLayout linback;
	TextView textView1;
	XListView gvquanbu;
	String uid;
	/**
	 * Message code for a page that replaces the whole list; TUIJIANALLS marks a page to append.
	 */
	public static final int TUIJIANALL=513;
	int i=0;
	 public static final int TUIJIANALLS=1026;
	Dialog dialog=null;
	List<Dish5> Mylist=new ArrayList<Dish5>();
	List<Dish5> new_Mylist=new ArrayList<Dish5>();
	MyAdapt myada; 
	private Handler mHandler;
	String types;
	private int sizeBefore=0;private int sizeAfter=0;
	/**
	 * Paging cursor sent as the seq parameter: the last loaded item's seq, or "0" when the list is
	 * empty.
	 */
	String seq;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openLoadingDialog();
		setContentView(R.layout.quabbutuij);
		uid=mf.readString("uid", "");
		// types must be present in the intent, because init calls equals on it and a missing extra
		// would throw.
		types=getIntent().getStringExtra("types");
		// Mylist is still empty here, so seq becomes "0" and the first request asks for the start
		// of the list.
		geneItems();//生成参数
		init(); 
		// Asks for 9 items. init has to run first because the reply handler uses gvquanbu and
		// myada.
		ThreadPoolUtil.executor(new QuanbuTuiThread(this,TUIJIANALL, hand, "http://www.bookapp.example/ebookreader/dzz/list", RegisterUrl(types,seq,"9",uid), "1"));//请求编辑推荐类别接口
		linback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirstGroupTab.group.onBackPressed();
			}
		});
		
		gvquanbu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(QuanbuTuijAct.this,ZhazhiliebiaoAct1.class);
				// The clicked position is one ahead of the Mylist index: position 1 reads
				// Mylist.get(0).
				intent.putExtra("qkid", Mylist.get(position-1).getQkid());
				intent.putExtra("title", Mylist.get(position-1).getTitle());
				intent.putExtra("bid", Mylist.get(position-1).getBid());
				intent.putExtra("num", Mylist.get(position-1).getNum());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}
	private void init() { 
		linback = (LinearLayout)findViewById(R.id.linback);
		textView1 = (TextView)findViewById(R.id.textView1);
		gvquanbu=(XListView)findViewById(R.id.gvquanbu);
		//启用上拉加载
		gvquanbu.setPullLoadEnable(true);	
		gvquanbu.setXListViewListener(this);
		mHandler = new Handler();
		myada=new MyAdapt();
		if(types.equals("1")){
			textView1.setText("编辑推荐");
		}else {
			textView1.setText("新书上架");
		}
	}
	/**
	 * Takes seq from the last item so the next request continues after it; with 9 items loaded it
	 * uses item 8's seq.
	 */
	private void geneItems() {
		if(Mylist.size()>0){
			seq= Mylist.get(Mylist.size()-1).getSeq();
		}else {
			seq="0";
		}
	}
	//下拉刷新调用
	@Override 
	public void onRefresh() {
		// After a 2-second delay, requests from seq "0" under TUIJIANALL, so the reply replaces
		// the whole list.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ThreadPoolUtil.executor(new QuanbuTuiThread(QuanbuTuijAct.this, TUIJIANALL, hand, "http://www.bookapp.example/ebookreader/dzz/list", RegisterUrl(types,"0","9",uid), "1"));//请求编辑推荐类别接口
				// Stops both indicators right after the request is queued, not when the reply
				// arrives.
				onLoad();
			}
		}, 2000);
		
	}
	
	//上拉加载调用
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Recomputed when the delayed task runs, so the cursor includes any page that
				// arrived during the delay.
				geneItems();
				ThreadPoolUtil.executor(new QuanbuTuiThread(QuanbuTuijAct.this, TUIJIANALLS, hand, "http://www.bookapp.example/ebookreader/dzz/list", RegisterUrl(types,seq,"9",uid), "1"));
				onLoad();
			}
		}, 2000);
		
	}
	private void onLoad() {
		gvquanbu.stopRefresh();
		gvquanbu.stopLoadMore();
		gvquanbu.setRefreshTime("刚刚");
	}
	class ViewHolder{
		TextView bookstore_tv_price;//标题
		TextView bookstore_tv_state;//几期
		TextView book_price;//价格
		SmartImageView icon;//图片
		TextView tvbtitle;
		TextView tvinfo;
	}
	
	//编辑推荐adpter
	class MyAdapt extends BaseAdapter{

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
			// Inflates and styles a row only when no recycled view is passed in; recycled rows
			// keep their holder in the tag.
			if(convertView==null){
				convertView=LayoutInflater.from(QuanbuTuijAct.this).inflate(R.layout.quanbutuijian, parent, false);
				RelativeLayout realheigh=(RelativeLayout)convertView.findViewById(R.id.realheigh);
				SetStyles(realheigh);
				vh=new ViewHolder();
				vh.bookstore_tv_price=(TextView)convertView.findViewById(R.id.bookstore_tv_price);
				vh.bookstore_tv_state=(TextView)convertView.findViewById(R.id.bookstore_tv_state);
				vh.book_price=(TextView)convertView.findViewById(R.id.book_price);
				vh.icon=(SmartImageView)convertView.findViewById(R.id.bookstore_iv);
				vh.tvbtitle=(TextView)convertView.findViewById(R.id.tvbtitle);
				vh.tvinfo=(TextView)convertView.findViewById(R.id.tvinfo);
				
				SetStyles(vh.bookstore_tv_price,vh.bookstore_tv_state,vh.tvbtitle,vh.tvinfo,vh.icon);
				convertView.setTag(vh); 
			}else {
				vh=(ViewHolder)convertView.getTag();
			}
			
			String imgurl=Mylist.get(position).getLogo().toString();
			vh.bookstore_tv_price.setText(Mylist.get(position).getTitle().toString());
			// Shows the issue count: num "12" gives "(共12期)".
			vh.bookstore_tv_state.setText("(共"+Mylist.get(position).getNum().toString()+"期)");
			
			
			vh.icon.setImageUrl(imgurl,null,null, 1);
			vh.tvbtitle.setText("更新至"+Mylist.get(position).getBtitle().toString());
			vh.tvinfo.setText(Mylist.get(position).getInfo().toString());
			return convertView;
			
		}
		
	}
	
	
	Handler hand = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TUIJIANALL:
				// Takes the reply list as Mylist, then reattaches the adapter so it binds the new
				// data.
				Mylist=(List<Dish5>) msg.obj; 
				gvquanbu.setAdapter(myada);
				dialog.dismiss();
				break;
			case TUIJIANALLS:
				//判断有数据
				if(Mylist.size()>0){
					// Appends only when a page is already shown. sizeAfter is set only inside the
					// loop, so an empty page leaves it at the last total. Before 9 with nine added
					// gives 18 and no toast; a following empty page gives before 18 and after 18,
					// so the end-of-list toast shows.
					sizeBefore=Mylist.size();
					new_Mylist=(List<Dish5>) msg.obj;
					for(int i=0;i<new_Mylist.size();i++){
						Dish5 d5=new_Mylist.get(i);
						Mylist.add(d5);
						sizeAfter=Mylist.size();
					}
					if(sizeBefore==sizeAfter){
						Toast.makeText(QuanbuTuijAct.this, "已经加载到最后", Toast.LENGTH_SHORT).show();
					}
				}
				myada.notifyDataSetChanged();
				dialog.dismiss();
				break;
			// Dismisses the dialog and shows a timeout toast.
			case 4097:
				dialog.dismiss();
				Toast.makeText(QuanbuTuijAct.this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	public void openLoadingDialog(){
		// Built on the grandparent activity, so this screen must be hosted two activity levels
		// deep. It cannot be cancelled, so it stays until a reply message dismisses it.
		dialog = new Dialog(getParent().getParent(), R.style.dialog); 
		//填充对话框的布局
		View img_view=LayoutInflater.from(this).inflate(R.layout.loading, null);
		dialog.setContentView(img_view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
	}
	/**
	 * Builds the request map with every value DES-encrypted except devtype. If encryption throws,
	 * the exception is printed and the partly filled map is returned.
	 */
	private Map<String, String> RegisterUrl(String type,String seq,String num,String uid) {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("type", Des.encryptDES(type, "YOUR_DES_KEY"));
			params.put("num", Des.encryptDES(num, "YOUR_DES_KEY"));
			params.put("seq", Des.encryptDES(seq, "YOUR_DES_KEY"));
			params.put("uid", Des.encryptDES(uid, "YOUR_DES_KEY"));
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), "YOUR_DES_KEY"));
			params.put("devtype", "1");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return params;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true; 
		// Back is always consumed. Only the first key-down, without repeats, passes back
		// navigation to the tab group, so a held key fires once. Other keys go to the default
		// dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				FirstGroupTab.group.onBackPressed();
			}
		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

}
