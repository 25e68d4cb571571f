/*
 * Bottom popup menu with add-to-favourites and remove-from-favourites buttons for one item. show()
 * stores the item, starts a background request for the user's favourites list and displays the
 * popup. The background threads report back through the shared Handler, whose message codes match
 * the constants below, and the handler switches which button is visible and shows toasts. The
 * three request builders read the current favorite, so show() must have run before any button is
 * clicked.
 */
package com.allen.others;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.telribex.Magazine.R;
import com.telribex.dish.DishShou;
import com.telribex.dish.FavoriteBean;
import com.telribex.utils.DBOpera;
import com.telribex.utils.Des;
import com.telribex.utils.MyToast;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.lorribex.dazhuzai.Thread.ShouchangLieThread;
import com.lorribex.dazhuzai.Thread.ShouchangThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述 <下侧收藏菜单>
 */
public class MenuPop implements View.OnClickListener{
	/**
	 * Codes passed to the worker threads and returned as Message.what; SHOU carries the favourites
	 * list, TSHOUCHANG and TSHOUCHANGDEL carry an add or delete status string.
	 */
	public static final int TSHOUCHANG =512;
	public static final int SHOUCHANG =513;
	public static final int TSHOUCHANGDEL =514;
	public static final int DSHOUCHANG =515;
	public static final int SHOU =256;
	// 请求参数加密用的DES密钥
	private static final String WEBDES_KEY = "YOUR_DES_KEY";
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String DSHOUCHANGHTTP = "http://www.magazine.example/tuwen/apisc/list";
	private static final String TSHOUCHANGHTTP = "http://www.magazine.example/tuwen/apisc/add";
	private static final String TSHOUCHANGHTTPDEL = "http://www.magazine.example/tuwen/apisc/del";
	Context context;
	PopupWindow window;
	View contentView;
	FavoriteBean favorite;
	Button btn; 
	Button currentBtn; 
	Button btn_bookdel;
	//	所有的书本信息
	private List<FavoriteBean> infos;
	private List<DishShou> list;
    private MenuPopListener listener;
    
	/**
	 * The constructor always creates the window, so the dismiss hook is attached whenever this is
	 * called; it must be called before show(), which calls listener.onShow() directly.
	 */
	public void setMenuPopListener(MenuPopListener menuPopListener){
		this.listener = menuPopListener;
		if(window != null){
			window.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					listener.onHide();
				}
			});
		}
	};

	public MenuPop(Context context,DBOpera db) {
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(R.layout.pop_bookmark, null);
		btn = (Button) contentView.findViewById(R.id.btn_bookmark);
		btn_bookdel = (Button) contentView.findViewById(R.id.btn_bookdel);
		btn.setOnClickListener(this);
		btn_bookdel.setOnClickListener(this);
		//所有收藏的书
		infos = new ArrayList<FavoriteBean>();
		list = new ArrayList<DishShou>();
		//创建弹出窗口
		window = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		ColorDrawable dw = new ColorDrawable(0);
		window.setBackgroundDrawable(dw);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}
	
	//悬浮菜单显示
	public void show(View view,FavoriteBean favoritea,String ci) {
		infos.clear();
		// Assigned before getListParams runs, because that method reads the uid from this field.
		favorite = favoritea;
		int h = view.getMeasuredHeight();
		ThreadPoolUtil.executor(new ShouchangLieThread(context,SHOU,hand,DSHOUCHANGHTTP,getListParams()));
		listener.onShow();
		// With Gravity.BOTTOM, the y offset of the anchor's measured height lifts the popup that
		// many pixels above the bottom edge.
		window.showAtLocation(view, Gravity.BOTTOM, 0,h);
	}
	
	public void hide(){
		window.dismiss();
	}
	
	/**
	 * A Handler built with no Looper binds to the constructing thread's looper, so these button
	 * and toast updates run on that thread rather than in the worker threads.
	 */
	Handler hand = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case SHOU:
				list = (List<DishShou>) msg.obj;
				// The loop stops at the first entry whose wid matches the item id and shows the
				// remove button; every non-matching entry before it shows the add button, and an
				// empty list leaves both buttons as they were.
				for(DishShou dish :list){
					if(dish.getWid().equals(favorite.getId())){
						btn.setVisibility(View.GONE);
						btn_bookdel.setVisibility(View.VISIBLE);
						break;
					}else{
						btn.setVisibility(View.VISIBLE);
						btn_bookdel.setVisibility(View.GONE);
					}
				}
				break;
			case SHOUCHANG:
				
				// Replaces the stored list and calls booklistener.onAdd(), so a BookMarkListener
				// must be set before this message can arrive.
				infos = (List<FavoriteBean>) msg.obj;
				MyToast.show(context, "收藏成功", MyToast.TOAST_SUCCESS);
				booklistener.onAdd();
				break;
			
			case TSHOUCHANG:
				String status  = msg.obj.toString();
				// Both "ok" and "had" leave the item marked as a favourite, so both show the
				// remove button; any other status changes nothing.
				if(status.equals("ok")){
					btn.setVisibility(View.GONE);
					btn_bookdel.setVisibility(View.VISIBLE);
					 Toast.makeText(context, "收藏成功，请到收藏列表查看", Toast.LENGTH_SHORT).show();;
				}else if(status.equals("had")) {
					btn.setVisibility(View.GONE);
					btn_bookdel.setVisibility(View.VISIBLE);
					Toast.makeText(context, "已收藏，请到收藏列表查看", Toast.LENGTH_SHORT).show();;
				}
				
				break;
			
			case TSHOUCHANGDEL:
				String delStatus = msg.obj.toString();
				// Only "ok" restores the add button; any other status leaves the buttons and gives
				// no toast.
				if(delStatus.equals("ok")){
					btn.setVisibility(View.VISIBLE);
					btn_bookdel.setVisibility(View.GONE);
					 Toast.makeText(context, "取消收藏成功，请到收藏列表查看", Toast.LENGTH_SHORT).show();;
				}
				break;
			
			default:
				break;
			}
			
					
		};
	};
	
	@Override
	public void onClick(View v) {
		
		// Both buttons send their result to the same handler, which the response code then routes
		// to the matching UI update.
		switch (v.getId()) {
		case R.id.btn_bookmark:
				ThreadPoolUtil.executor(new ShouchangThread(context, TSHOUCHANG,hand,TSHOUCHANGHTTP,getParams()));
			break;
		case R.id.btn_bookdel:
			ThreadPoolUtil.executor(new ShouchangThread(context, TSHOUCHANGDEL,hand,TSHOUCHANGHTTPDEL,getDelParams()));
			break;
		default:
			break;
		}
	}

	/**
	 * 添加收藏的请求参数
	 */
	private Map<String, String> getParams() {
		// Identifier fields are DES-encrypted while title, dir, zip and devtype go as plain text;
		// if encryption throws, the map keeps only the entries added before the failure.
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid",  Des.encryptDES(favorite.getUid(), WEBDES_KEY));
			params.put("appid", Des.encryptDES(APP_ID, WEBDES_KEY));
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), WEBDES_KEY));
			params.put("book_no", Des.encryptDES(favorite.getBook_no(), WEBDES_KEY));
			params.put("booktitle", favorite.getBooktitle());
			params.put("bookdir", favorite.getBookdir());
			params.put("id", Des.encryptDES(favorite.getId(), WEBDES_KEY));
			params.put("zip", favorite.getZip());
			params.put("devtype","1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Same identifiers as the add request, without the title, dir and zip fields.
	 */
	private Map<String, String> getDelParams() {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid",  Des.encryptDES(favorite.getUid(), WEBDES_KEY));
			params.put("appid", Des.encryptDES(APP_ID, WEBDES_KEY));
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), WEBDES_KEY));
			params.put("book_no", Des.encryptDES(favorite.getBook_no(), WEBDES_KEY));
			params.put("id", Des.encryptDES(favorite.getId(), WEBDES_KEY));
			params.put("devtype","1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * Only the favorite's uid is read here, together with fixed id "0" and num "5", both encrypted
	 * like the other fields.
	 */
	private Map<String, String> getListParams() {
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("uid",  Des.encryptDES(favorite.getUid(), WEBDES_KEY));
			params.put("appid", Des.encryptDES(APP_ID, WEBDES_KEY));
			params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(context), WEBDES_KEY));
			params.put("id", Des.encryptDES("0", WEBDES_KEY));
			params.put("num", Des.encryptDES("5", WEBDES_KEY));
			params.put("devtype","1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * 
	 设置收藏监听器
	 */
	public void setBookMarkListener(BookMarkListener listener){
		this.booklistener = listener;
	}
	
	private BookMarkListener booklistener;
	/**
	 * Callbacks for favourite changes; in this class only onAdd is invoked, from the SHOUCHANG
	 * message.
	 */
	public interface BookMarkListener{
		public void onAdd();
		public void onCancel();
	}
	   /**
     * 
     * 功能描述 <菜单显示隐藏监听器>
     */
    public interface MenuPopListener{
        public void onShow();
        public void onHide();
    }
	
}
