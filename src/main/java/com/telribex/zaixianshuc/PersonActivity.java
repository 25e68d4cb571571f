/*
 * Shows the signed-in user's profile page: account and support IDs, points, remaining membership
 * days and the size of the picture cache, plus entries that open other screens. onCreate builds
 * the views and measures the cache once; each onResume refills the account text from stored
 * preferences and sends the membership request. Every background result comes back through
 * vip_handler, keyed by message code. The membership reply then triggers the points request, so
 * the two network calls always run in that order. Clearing the cache goes from a confirm dialog to
 * a message that the handler handles on the main thread.
 */
package com.telribex.zaixianshuc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.images.WebImageCache;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.MyTabyhosAct;
import com.telribex.tabhost.MyThostACt1;
import com.telribex.tabhost.MyThostAct2;
import com.telribex.utils.Des;
import com.telribex.utils.MyApp;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.PointThread;
import com.lorribex.dazhuzai.Thread.ReturnObjThread;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends BaseActivity  implements View.OnClickListener{
/**
 * Each row is a clickable entry; onClick routes by view id, not by these fields.
 */
RelativeLayout guanyu,bangzhu,duihuanma,dingyuejil,jifen,deletehuanc,shouchang;
WebImageCache webimage;
/**
 * Last measured size of cachedFileDir, as returned by getFileSize and passed to getsize for
 * display.
 */
long size;
String diskCachePath;
File cachedFileDir;
TextView tvsize,tvzhanghu,tvkehu,tvjifen,tvrenwu,tvtianshu,tvxufei,txDingyuejilu,txjifen,txduihuanma,txbangz,txguanyu,txshouc,txdele;
String username;
ImageView imvp,imLogin;
LinearLayout linback;
public final static int URL_VIP_DAY = 262;//会员剩余天数
public final static int GET_USER_POINT=8197;	//查询积分
private boolean isFlag;
/**
 * Single handler for all async results: URL_VIP_DAY (membership reply as JSON text), 1 (clear
 * cache) and GET_USER_POINT (points reply as a map).
 */
Handler vip_handler =new Handler(){
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what == URL_VIP_DAY){
			try {
				JSONObject vip_obj = new JSONObject(msg.obj.toString());
				if(vip_obj.getString("status").equals("ok")){
					String vipday =vip_obj.getString("vipday"); 
					// A vipday of -1 leaves all membership views hidden; 0 shows the renew link
					// and day count but not the imvp badge; for example "15" shows the badge, the
					// renew link and "剩余天数:15天".
					if(Integer.parseInt(vipday)!=-1)
					{
					if(Integer.parseInt(vipday)!=0){
					imvp.setVisibility(View.VISIBLE);
					}
					tvxufei.setVisibility(View.VISIBLE);
					tvtianshu.setVisibility(View.VISIBLE);
					tvtianshu.setText("剩余天数:"+vipday+"天");
					}
				}
				// Runs whether or not the status was "ok", so points are refreshed after every
				// parsed membership reply; a JSONException skips it.
				getUserInfo();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(msg.what==1){
			// Clearing runs on the main thread because the worker thread only posts this message;
			// the size is then measured again so the label shows what remains.
			webimage.clear();
			try {
				size = webimage.getFileSize(cachedFileDir);
				String sizes=webimage.getsize(size);
				// When the formatted size comes back as exactly ".00B" the label shows a fixed 0KB
				// text instead.
				if(sizes.equals(".00B")){
					hideLoadingDialog();
					tvsize.setText("当前共有缓存0KB");
				}else{
					hideLoadingDialog();
					tvsize.setText("缓存"+sizes);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else if(msg.what==GET_USER_POINT){
			hideLoadingDialog();
			@SuppressWarnings("unchecked")
			HashMap<Object,Object> userMap=(HashMap<Object, Object>) msg.obj;
			// The points are applied only for a non-empty map whose status is "ok"; otherwise the
			// label keeps its earlier value.
			if(userMap.size()>0&&((String)userMap.get("status")).equals("ok")){
				String point=(String)userMap.get("point");
				// Stored in the shared MyApp.points so sharepre shows the same value on the next
				// resume.
				MyApp.points=Integer.parseInt(point);
				tvjifen.setText("积分："+MyApp.points);
			}
		}
	};
};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person);
		init();
	}
private void init() {
	imLogin=(ImageView)findViewById(R.id.imLogin);
	linback=(LinearLayout)findViewById(R.id.linback);
	tvzhanghu=(TextView)findViewById(R.id.tvzhang);
	tvkehu=(TextView)findViewById(R.id.tvkehu);
	tvjifen=(TextView)findViewById(R.id.tvjifen);
	tvrenwu=(TextView)findViewById(R.id.tvrenwu);
	tvtianshu=(TextView)findViewById(R.id.tvtianshu);
	guanyu=(RelativeLayout)findViewById(R.id.guanyu);
	bangzhu=(RelativeLayout)findViewById(R.id.bangzhu);
	duihuanma=(RelativeLayout)findViewById(R.id.duihuanm);
	dingyuejil=(RelativeLayout)findViewById(R.id.dingyuejil);
	jifen=(RelativeLayout)findViewById(R.id.jifen);
	deletehuanc=(RelativeLayout)findViewById(R.id.deletehuanc);
	shouchang=(RelativeLayout)findViewById(R.id.shouchang);
	tvxufei=(TextView)findViewById(R.id.tvxufei);
	imvp=(ImageView)findViewById(R.id.imvp);
	txdele=(TextView)findViewById(R.id.txdele);
	tvsize=(TextView)findViewById(R.id.tvsize);
	txshouc=(TextView)findViewById(R.id.txshouc);
	txDingyuejilu=(TextView)findViewById(R.id.txDingyuejilu);
	txjifen=(TextView)findViewById(R.id.txjifen);
	txduihuanma=(TextView)findViewById(R.id.txduihuanma);
	txbangz=(TextView)findViewById(R.id.txbangz);
	txguanyu=(TextView)findViewById(R.id.txguanyu);
	SetStyletxt(txDingyuejilu,txjifen,
			               txduihuanma,txbangz,txguanyu,txdele,txshouc);
	SetStyletxt1(tvzhanghu,tvtianshu,tvxufei,tvkehu,tvjifen,
							tvrenwu);
	tvxufei.setOnClickListener(this);
	tvtianshu.setOnClickListener(this);
	tvrenwu.setOnClickListener(this);
	imLogin.setOnClickListener(this);
	linback.setOnClickListener(this);
	guanyu.setOnClickListener(this);
	bangzhu.setOnClickListener(this);
	duihuanma.setOnClickListener(this);
	jifen.setOnClickListener(this);
	dingyuejil.setOnClickListener(this);
	deletehuanc.setOnClickListener(this);
	shouchang.setOnClickListener(this);
	findViewById(R.id.linxiaox).setOnClickListener(this);
	webimage=new WebImageCache(this);
	diskCachePath = MyApp.CACHE_PICTURE.getPath();
	cachedFileDir=new File(diskCachePath);
	// Initial cache size is shown once here; later updates come only from the clear-cache message.
	try {
		 size = webimage.getFileSize(cachedFileDir);
		String sizes=webimage.getsize(size);
		tvsize.setText("缓存"+sizes);
		
	} catch (Exception e) {
		e.printStackTrace();
	}
}
@Override
	protected void onResume() {
		super.onResume();
		// Account text is filled first, then the membership request goes out; its reply chains
		// into getUserInfo.
		sharepre();
		initVip();
	}
	private void sharepre() {
		 username=mf.readString("username", "");
		// An empty stored username leaves the account label's visibility unchanged and keeps the
		// default avatar.
		if(!username.equals("")){
			tvzhanghu.setVisibility(View.VISIBLE);
			imLogin.setBackgroundResource(R.drawable.pc_avatard_landed);
		}
		tvzhanghu.setText("账户：" + mf.readString("username", ""));
		tvkehu.setText("客服支持号：" + mf.readString("uid", ""));
		tvjifen.setText("积分："+MyApp.points);
	}
	/**
	 * 获取用户积分
	 */
	private void getUserInfo(){
		showLoadingDialog();
		ThreadPoolUtil.executor(new PointThread(this, GET_USER_POINT, vip_handler, "http://www.server.example/ebookreader/apijf/point", getParam()));
	}
	/**
	 * If encryption throws, the map is returned with only the entries put before the failure, and
	 * devtype is missing too because it is inside the try.
	 */
	private Map<String,String> getParam(){
		Map<String,String> map=new HashMap<String, String>();
		try {
			map.put("appdzid", Des.encryptDES("101", "YOUR_DES_KEY"));
			map.put("uid",Des.encryptDES(mf.readString("uid", ""), "YOUR_DES_KEY") );
			map.put("devtype", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return map;
	}
	private void initVip() {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid", Des.encryptDES(mf.readString("uid", ""), "YOUR_DES_KEY"));
			params.put("appdzid", Des.encryptDES("101", "YOUR_DES_KEY"));// 杂志编号
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike getParam, devtype is added even when encryption failed.
		params.put("devtype", "1");
		ThreadPoolUtil.executor(new ReturnObjThread(context, URL_VIP_DAY, vip_handler,
				"http://www.server.example/ebookreader/dzzqk/getvip", params));
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.linback:
			// The stored "back" flag makes only the first back press go to MyTabyhosAct and sets
			// the flag to 1; every later press just finishes this screen.
			int back=mf.readInt("back", 0);
		     if(back==0){
		    	 mf.write("back",1);
			Intent intent2=new Intent(PersonActivity.this,MyTabyhosAct.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(intent2);
	    	finish();
		     }else{
		    	 finish();
		     }
			break;
		case R.id.imLogin:
			Intent intent=new Intent(PersonActivity.this,SuccessActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.tvrenwu:
			Intent intent8=new Intent(PersonActivity.this,JifenActivity.class);
			intent8.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent8);
			break;
		case R.id.tvxufei:
			Intent intent9=new Intent(PersonActivity.this,VipActivity.class);
			intent9.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent9);
			break;
		case R.id.dingyuejil:
			Intent intent7=new Intent(PersonActivity.this,MyThostACt1.class);
			intent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent7);
			break;
		case R.id.jifen:
			Intent intent6=new Intent(PersonActivity.this,JifenActivity.class);
			intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent6);
			break;
		case R.id.shouchang:
			Intent inten=new Intent(PersonActivity.this,ShouchangActivity.class);
			startActivity(inten);
			break;
		case R.id.linxiaox:
			Intent intent5=new Intent(PersonActivity.this,MyThostAct2.class);
			startActivity(intent5);
			break;
		case R.id.duihuanm:
			Intent intent4=new Intent(PersonActivity.this,DuihuanmaAcivity.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent4);
			break;
		case R.id.bangzhu:
			// Five stored counters are reset to 0 before returning to MyTabyhosAct.
			mf.write("shujiazying", 0);
			mf.write("attention", 0);
			mf.write("shuchegs", 0);
			mf.write("free", 0);
			mf.write("book_store", 0);
			Intent intent3=new Intent(PersonActivity.this,MyTabyhosAct.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent3);
			finish();
			break;
		case R.id.deletehuanc:
			dialog();
			break;
		case R.id.guanyu:
			Intent intent2=new Intent(PersonActivity.this,GuanyuWmActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			break;
		}
	}
	public void dialog(){
		AlertDialog.Builder build=new AlertDialog.Builder(this);
		build.setMessage("确认要清理缓存？");
		build.setTitle("提示");
		build.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showLoadingDialog();
				// The worker thread only posts message 1, so the clearing and the dialog dismissal
				// happen in vip_handler.
				new Thread() {
					@Override
					public void run() {
						vip_handler.sendEmptyMessage(1);
					}
				}.start();
			}
		});
		build.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		build.create().show();
		
	}

}
