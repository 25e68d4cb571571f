/*
 * Shows the user's bookshelf as a grid of periodical tiles plus a trailing "add book" tile, and
 * opens pop-ups listing a periodical's books or offering entry to the free area. onCreate first
 * replays deletions queued in SharedPreferences to the server when a network is present, then
 * fills Mylist from ShujiaDBOpera and appends a sentinel entry whose logo is "123". Background
 * threads (ShujiaStatusThread, ShuJiaLieThread) and DownLoadServer report back through the shared
 * handler, which swaps lists, opens pop-ups or stores download progress. MyAdapt and MyAdapt1 read
 * the activity fields Mylist and Mylistqik directly, so replacing those fields and re-setting or
 * notifying the adapter is what refreshes the grids.
 */
package com.telribex.ches_telribex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telribex.Magazine.R;
import com.telribex.database.ShujiaDBOpera;
import com.telribex.database.ShujialieDBOper;
import com.telribex.dish.DishShujia;
import com.telribex.dish.Dishmulu;
import com.telribex.dish.Dishmulu1;
import com.telribex.dish.Dishmulu2;
import com.telribex.dish.Dishqikan;
import com.telribex.images.SmartImageView;
import com.telribex.popwindow.DengluPopwindow;
import com.telribex.popwindow.SousuoPopwindow;
import com.telribex.tabhost.BaseActivity;
import com.telribex.tabhost.MyTabyhosAct;
import com.telribex.utils.Des;
import com.telribex.utils.DownLoadServer;
import com.telribex.utils.MyApp;
import com.telribex.utils.NetWorkUtil;
import com.telribex.utils.PhoneUtil;
import com.telribex.utils.ThreadPoolUtil;
import com.telribex.yuedu.JinhuayueduAct;
import com.telribex.zaixianshuc.ZhenlishujiaAct;
import com.lorribex.dazhuzai.Thread.ShuJiaLieThread;
import com.lorribex.dazhuzai.Thread.ShujiaStatusThread;
import com.teltetra.view.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书架
 */
public class ShujiaActivity extends BaseActivity implements OnClickListener {

    /**
     * Shelf entries shown by the main grid; the last element is always the sentinel whose logo is
     * "123", which MyAdapt draws as the add-book tile.
     */
    List<Dishqikan> Mylist;
    /**
     * Books of the periodical last tapped, read by MyAdapt1 when openPopupwin1 builds its grid;
     * filled from the local table or from a SHUJIAQIK message.
     */
    List<DishShujia> Mylistqik;
    /**
     * Created once in init over the first Mylist instance, but its count and views read the Mylist
     * field, so later reassignments of Mylist are still what it shows.
     */
    MyAdapt adapt;
    ImageView butgens;
    TextView shucheng;
    ImageView butgens1;
    GridView gridBianji;
    RelativeLayout lin1;
    RelativeLayout lin2, reshop;
    ImageView gerenzxing;
    ImageView gerenzxing1;

    EditText editex;
    GridView menuGrid;
    ListView listview;
    Button tv;
    DengluPopwindow denPopw;
    private PopupWindow popupWindow1;
    private PopupWindow popupWindow2;
    private SousuoPopwindow soupopw;
    boolean boll = false;
    /**
     * Parallel one-element arrays fed to getListAdapt by openPopupwin2: image, caption and
     * subtitle of the single free-area row.
     */
    int[] img2 = {R.drawable.booksf_addbook_icon01};
    int[] ima3 = {R.drawable.booksf_bd_btn_sm};
    String[] txt1 = {"可进入在线书城挑选免费书籍"};
    String[] txt2 = {"免费专区"};
    /**
     * Latest download percentage taken from a DOWN_LOAD_SUCCESS message's arg1; MyAdapt prints it
     * as "value%" and uses it to show or hide the progress overlay.
     */
    int value = 0;
    /**
     * Message codes for the handler's switch; background threads are passed one of these so their
     * result arrives in the matching case.
     */
    public static final int GET_DIRECENT_LIST = 0x100;
    public static final int GET_USER_POINT = 0x103;
    public static final int GET_USER_INFO = 0x104;
    public static final int WELCOME_ACTIVITY = 0x1001;
    public static final int SHUJIALIE = 0x3;
    public static final int SHUJIADEL = 0x4;
    public static final int SHUJIAQIK = 0x5;
    public static final int TAB = 0x7;
    public static final int SHU = 0X6;
    public static final int SS = 0X9;
    private int from_to_main = -1;
    private List<Dishmulu> dires = new ArrayList<Dishmulu>();
    private List<Dishmulu1> book_infos = new ArrayList<Dishmulu1>();
    private List<Dishmulu2> book_mulu3 = new ArrayList<Dishmulu2>();
    ShujiaDBOpera shujia;
    ShujialieDBOper shujialie;
    String qkid, bookdir, bookname, name;
    String uid;
    /**
     * Server id of the deleted entry currently being replayed; overwritten for each queued entry
     * in onCreate.
     */
    private String delIndex = "";// 已删除索引

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shujia);
        // The uid is cached here because every request parameter builder encrypts it; onResume
        // rereads it so a login made elsewhere is picked up.
        uid = mf.readString("uid", "");
        init();
        // Queued deletions are only replayed, and the queue only cleared, when a network is
        // available; offline they stay stored for a later start.
        if (NetWorkUtil.hasNetWork(context)) {
            // 1.联网清空本地以删除数据
            SharedPreferences mylist = getSharedPreferences("ids",
                    Context.MODE_PRIVATE);
            // The queue is one string of entries joined by "#", each entry holding at least two
            // comma-separated parts; strs[1] is read without a length check.
            String ids = mylist.getString("shujia_ids", "");
            if (!ids.equals("")) {
                // For example "12,a#34,b" gives two entries: server deletions for ids "12" and
                // "34", and local Dir1Clear calls with "a" and "b".
                String[] ids_list = ids.split("#");
                for (int i = 0; i < ids_list.length; i++) {
                    String id = ids_list[i];
                    String[] strs = id.split(",");
                    // Part 0 is the id sent, encrypted, to the delete endpoint; results come back
                    // to the handler as SHUJIADEL.
                    delIndex = strs[0];
                    ThreadPoolUtil
                            .executor(new ShujiaStatusThread(
                                    ShujiaActivity.this,
                                    SHUJIADEL,
                                    handler,
                                    "http://www.shelf-server.example/ebookreader/local/del",
                                    getDelParams(delIndex, uid)));
                    // Part 1 is handed to the book table so its local rows go together with the
                    // shelf entry.
                    shujialie.Dir1Clear(strs[1]);
                }
            }
            // The queue is emptied right after the requests are submitted, without waiting for
            // their SHUJIADEL replies.
            SharedPreferences cclist = getSharedPreferences("ids",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = cclist.edit();
            editor.putString("shujia_ids", "");
            editor.commit();
        }
        // The sentinel is appended whether or not the stored list is empty, so the grid always
        // shows at least the add-book tile.
        Mylist = shujia.getDiresList();
        if (Mylist.size() != 0) {
            Dishqikan qe = new Dishqikan();
            qe.setBooktitle(null);
            qe.setNum(null);
            qe.setQkname(null);
            qe.setLogo("123");
            Mylist.add(qe);
            gridBianji.setAdapter(adapt);
        } else {
            Dishqikan qe = new Dishqikan();
            qe.setBooktitle(null);
            qe.setNum(null);
            qe.setQkname(null);
            qe.setLogo("123");
            Mylist.add(qe);
            gridBianji.setAdapter(adapt);
        }

    }

    /**
     * Builds the delete request body: uid, the fixed appdzid "101" and the entry id are
     * DES-encrypted, devtype is the plain string "1". If encryption throws, the keys not yet put
     * are missing from the returned map.
     */
    private Map<String, String> getDelParams(String id, String uid) {
        String appdzid = "101";
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("uid", Des.encryptDES(uid, "YOUR_DES_KEY"));
            params.put("appdzid", Des.encryptDES(appdzid, "YOUR_DES_KEY"));
            params.put("devtype", 1 + "");
            params.put("id", Des.encryptDES(id, "YOUR_DES_KEY"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return params;
    }

    /**
     * Posts SHU from a short-lived thread; the handler then registers itself with DownLoadServer
     * on the main thread each time the screen comes back.
     */
    @Override
    protected void onResume() {
        uid = mf.readString("uid", "");
        new Thread() {
            @Override
            public void run() {
                super.run();
                handler.sendEmptyMessage(SHU);
            }
        }.start();
        super.onResume();
    }

    /**
     * Reloads the shelf from the database and re-appends the sentinel, so entries changed while
     * the activity was stopped appear on return.
     */
    @Override
    protected void onRestart() {
        Mylist = shujia.getDiresList();

        Dishqikan qe = new Dishqikan();
        qe.setBooktitle(null);
        qe.setNum(null);
        qe.setQkname(null);
        qe.setLogo("123");
        Mylist.add(qe);
        gridBianji.setAdapter(adapt);
        adapt.notifyDataSetChanged();
        super.onRestart();
    }

    /**
     * Request body with encrypted uid, appdzid "101" and device id from PhoneUtil; devtype is put
     * outside the try, so it is present even when encryption fails.
     */
    private Map<String, String> getInfoParams() {
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("uid", Des.encryptDES(uid, "YOUR_DES_KEY"));
            params.put("appdzid", Des.encryptDES("101", "YOUR_DES_KEY"));
            params.put("devid", Des.encryptDES(PhoneUtil.getPhoneId(this),
                    "YOUR_DES_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("devtype", 1 + "");
        return params;
    }

    /**
     * Same as getInfoParams without the device id.
     */
    private Map<String, String> getPointParams() {
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("uid", Des.encryptDES(uid, "YOUR_DES_KEY"));
            params.put("appdzid", Des.encryptDES("101", "YOUR_DES_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("devtype", 1 + "");
        return params;
    }

    /**
     * Must run before the shelf is loaded: it creates the views, the empty lists, the adapter and
     * both database helpers that onCreate uses next.
     */
    private void init() {
        // The stored periodical id from the "shujiaqikan" preferences, empty when none was saved.
        qkid = getSharedPreferences("shujiaqikan", 0).getString("qkid", "");
        gridBianji = (GridView) findViewById(R.id.gridbianji);
        lin1 = (RelativeLayout) findViewById(R.id.lin1);
        lin2 = (RelativeLayout) findViewById(R.id.lin2);
        reshop = (RelativeLayout) findViewById(R.id.reshop);
        gerenzxing = (ImageView) findViewById(R.id.gerenzxing);
        gerenzxing1 = (ImageView) findViewById(R.id.gerenzxing1);
        // Mylist is created before the adapter so MyAdapt wraps a non-null list; onCreate then
        // replaces the field with the database result.
        Mylist = new ArrayList<Dishqikan>();
        Mylistqik = new ArrayList<DishShujia>();
        adapt = new MyAdapt(this, Mylist);
        butgens = (ImageView) findViewById(R.id.butgenx);
        shucheng = (TextView) findViewById(R.id.shucheng);
        butgens1 = (ImageView) findViewById(R.id.butgenx1);
        lin1.setOnClickListener(this);
        lin2.setOnClickListener(this);
        reshop.setOnClickListener(this);
        shujia = new ShujiaDBOpera(this);
        shujialie = new ShujialieDBOper(this);
    }

    // 获取书架数据
    private Map<String, String> getShujiaParams() {
        // Request body for the shelf list: encrypted uid and appdzid "101" plus devtype "1".
        String appdzid = "101";
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("uid", Des.encryptDES(uid, "YOUR_DES_KEY"));
            params.put("appdzid", Des.encryptDES(appdzid, "YOUR_DES_KEY"));
            params.put("devtype", 1 + "");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return params;
    }

    // 获取书列表数据
    private Map<String, String> getQikanParams(String qkid) {
        // Request body for one periodical's books: the shelf body plus the encrypted qkid; used by
        // the tile touch handler in MyAdapt.
        String appdzid = "101";
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("uid", Des.encryptDES(uid, "YOUR_DES_KEY"));
            params.put("appdzid", Des.encryptDES(appdzid, "YOUR_DES_KEY"));
            params.put("devtype", 1 + "");
            params.put("qkid", Des.encryptDES(qkid, "YOUR_DES_KEY"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return params;
    }

    /**
     * Runs on the main thread and is the single callback for all background work, so every UI
     * change from worker results happens here.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case SS:
                    break;
                // The received list replaces Mylist wholesale; the sentinel is appended again and
                // the adapter re-set so the add-book tile stays last.
                case SHUJIALIE:
                    Mylist = (List<Dishqikan>) msg.obj;
                    Dishqikan qe = new Dishqikan();
                    qe.setBooktitle(null);
                    qe.setNum(null);
                    qe.setQkname(null);
                    qe.setLogo("123");

                    Mylist.add(qe);
                    gridBianji.setAdapter(adapt);
                    break;
                // Delete replies are read but nothing follows on "ok" or any other status.
                case SHUJIADEL:
                    String status = (String) msg.obj;
                    if (status != null) {
                        if (status.equals("ok")) {
                        }
                    }
                    break;
                case SHUJIAQIK:
                    Mylistqik = (List<DishShujia>) msg.obj;
                    // The pop-up title is the first book's title, or the tapped periodical's name
                    // when the server returned no books.
                    String title = Mylistqik.isEmpty() ? name : Mylistqik.get(0).getBooktitle();
                    openPopupwin1(title);
                    break;
                // Code 1 comes from the reshop click; starting MyTabyhosAct with CLEAR_TOP brings
                // the existing tab host forward instead of stacking a new one.
                case 1:
                    Intent intents = new Intent(ShujiaActivity.this,
                            MyTabyhosAct.class);
                    intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intents);
                    break;
                // Registers this handler with DownLoadServer, so its progress messages are
                // delivered to the DOWN_LOAD_SUCCESS case below.
                case SHU:
                    // 获取当前任务数据
                    DownLoadServer.setHandler(handler);
                    break;
                // Only the percentage is stored; notifyDataSetChanged makes MyAdapt redraw the
                // progress text and overlay.
                case DownLoadServer.DOWN_LOAD_SUCCESS:
                    value = msg.arg1;
                    adapt.notifyDataSetChanged();
                    break;
                case WELCOME_ACTIVITY:
                    hideLoadingDialog();
                    break;
            }
        }
    };

    /**
     * lin1 opens the online shelf screen, reshop goes to the tab host through the handler, and
     * lin2 shows the search pop-up anchored at the top of the parent view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin1:
                Intent intent = new Intent(ShujiaActivity.this, ZhenlishujiaAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.reshop:
                // The thread only posts message 1, so the navigation itself still runs on the main
                // thread in the handler.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        handler.sendEmptyMessage(1);
                    }
                }.start();
                break;
            case R.id.lin2:
                soupopw = new SousuoPopwindow(this, null);
                soupopw.showAtLocation(this.findViewById(R.id.parent),
                        Gravity.TOP, 10, 10);
                break;
        }
    }

    /**
     * Turns three parallel arrays into SimpleAdapter rows keyed itemImage, itemText and itemTex;
     * the row count follows the first array, so the other two must be at least as long.
     */
    private ListAdapter getListAdapt(String[] menuNameArra,
                                     String[] menuNameArra1, int[] menuImageArra) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < menuNameArra.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", menuImageArra[i]);
            map.put("itemText", menuNameArra[i]);
            map.put("itemTex", menuNameArra1[i]);
            data.add(map);
        }
        return new SimpleAdapter(this, data,
                R.layout.item_list, new String[]{"itemImage", "itemText",
                "itemTex"}, new int[]{R.id.imvg1, R.id.texe1, R.id.texe2});
    }

    /**
     * Builds a full-screen focusable pop-up whose grid lists Mylistqik through MyAdapt1, with
     * title on its top button; Mylistqik must already hold the books before this is called.
     */
    private void openPopupwin1(String title) {
        LayoutInflater menuInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewGroup menuView = (ViewGroup) menuInflater.inflate(
                R.layout.gridview_pop1, null, true);
        menuGrid = (GridView) menuView.findViewById(R.id.gridview);
        Button tv1 = (Button) menuView.findViewById(R.id.tv1);
        tv1.setText(title);
        MyAdapt1 adapts = new MyAdapt1();
        adapts.notifyDataSetChanged();
        menuGrid.setAdapter(adapts);

        // Full-screen and focusable, so the pop-up takes all touches and the back key until
        // dismissed.
        popupWindow1 = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        // An empty BitmapDrawable background is set so the PopupWindow handles back-key and
        // outside-touch dismissal.
        popupWindow1.setBackgroundDrawable(new BitmapDrawable());
        popupWindow1.showAtLocation(this.findViewById(R.id.parent),
                Gravity.BOTTOM, 0, 0);
        popupWindow1.update();
        menuView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Touches are measured against the top of pop_layout1: a finger lifted above the
                // content's top edge, over the dimmed area, closes the pop-up.
                int height = menuView.findViewById(R.id.pop_layout1).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow1.dismiss();
                    }
                }
                // Returning true consumes every touch on the root, so taps that miss the content
                // never reach views behind it.
                return true;
            }
        });
    }

    /**
     * Shows the single-row free-area list; choosing it sets MyApp.MYTAB to 2 and brings the tab
     * host forward with CLEAR_TOP.
     */
    private void openPopupwin2() {
        LayoutInflater menuInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewGroup menuView = (ViewGroup) menuInflater.inflate(
                R.layout.gridview_pop2, null, true);
        listview = (ListView) menuView.findViewById(R.id.listview);

        listview.setAdapter(getListAdapt(txt2, txt1, img2));
        listview.requestFocus();
        listview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Only row 0 exists, since getListAdapt was given one-element arrays.
                if (arg2 == 0) {
                    popupWindow2.dismiss();
                    MyApp.MYTAB = 2;
                    Intent intent = new Intent(ShujiaActivity.this,
                            MyTabyhosAct.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }
        });
        // Same full-screen focusable set-up as popupWindow1, dismissed by lifting a finger above
        // the top of pop_lay.
        popupWindow2 = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
        popupWindow2.showAtLocation(this.findViewById(R.id.parent),
                Gravity.BOTTOM, 0, 0);
        popupWindow2.update();
        menuView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int height = menuView.findViewById(R.id.pop_lay).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow2.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Binds shelf entries to grid tiles: real entries show cover, name and count and open their
     * book list, while the sentinel shows the add-book image and opens openPopupwin2.
     */
    class MyAdapt extends BaseAdapter {

        private Context mContext;
        private List<Dishqikan> mItemlist;
        private LayoutInflater mInflater;

        public MyAdapt(Context c, List<Dishqikan> itemList) {
            mItemlist = itemList;
            mContext = c;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Only mItemlist is replaced; getCount and getView read the outer Mylist field.
         */
        public void setItemList(List<Dishqikan> list) {
            mItemlist = list;
        }

        /**
         * With three stored entries Mylist holds four items, so four tiles are drawn and the
         * sentinel sits at position 3.
         */
        @Override
        public int getCount() {
            return Mylist.size();
        }

        /**
         * Returns the position itself, not the list element; callers needing data index Mylist.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern: child views are looked up once per inflated tile and
         * reused through the tag when the grid recycles the view.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater
                        .from(ShujiaActivity.this);
                view = inflater.inflate(R.layout.shangye1, parent, false);
                holder = new ViewHolder();
                holder.bookstore_tv_price = (TextView) view
                        .findViewById(R.id.bookstore_tv_price);
                holder.bookstore_tv_state = (TextView) view
                        .findViewById(R.id.bookstore_tv_state);
                holder.book_price = (TextView) view
                        .findViewById(R.id.book_price);
                holder.icon = (SmartImageView) view
                        .findViewById(R.id.bookstore_iv);
                holder.imadd = (ImageView) view.findViewById(R.id.imadd);
                holder.images = (ImageView) view.findViewById(R.id.images);
                holder.load_view = view.findViewById(R.id.download_view);
                holder.tv_progress = (TextView) view
                        .findViewById(R.id.tv_progress);
                SetStyle1(holder.bookstore_tv_price, holder.bookstore_tv_state,
                        holder.book_price, holder.images);
                SetStyle1(holder.icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // 设置下载状态
            holder.tv_progress.setText(value + "%");
            // Progress is drawn only on position size minus 2, the last real entry before the
            // sentinel; e.g. with four items it is position 2. The overlay appears once value is
            // above 0 and hides again at 100.
            if (position == Mylist.size() - 2) {
                if (value > 0) {
                    holder.load_view.setVisibility(View.VISIBLE);
                }
                if (value == 100) {
                    holder.load_view.setVisibility(View.GONE);
                }
            } else {
                holder.load_view.setVisibility(View.GONE);
            }
            // 其他数据
            if (Mylist.get(position).getLogo().equals("123")) {
                holder.bookstore_tv_price.setText(null);
                holder.bookstore_tv_state.setText(null);
                holder.icon.setImageResource(R.drawable.booksf_addbook);
                // Recycled views may still carry a real tile's touch listener, which returns true
                // and would swallow the click, so it is removed here.
                holder.icon.setOnTouchListener(null);
                holder.icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openPopupwin2();
                        // The guide dialog is shown only while the "shujiazying" flag is 0;
                        // writing 1 right after means it appears on the first tap only.
                        if (mf.readInt("shujiazying", 0) == 0) {
                            CustomDialog builder = new CustomDialog(
                                    ShujiaActivity.this.getParent(),
                                    new int[]{R.drawable.shujiazying},
                                    0);
                            builder.show();
                            mf.write("shujiazying", 1);
                        }
                    }
                });
            } else {
                // Real entries need non-null logo, name and count, since toString is called on
                // each.
                String imgurl = Mylist.get(position).getLogo().toString();
                holder.bookstore_tv_price.setText(Mylist.get(position)
                        .getQkname().toString());
                holder.bookstore_tv_state.setText("(共" + Mylist.get(position)
                        .getNum().toString() + "本)");
                holder.icon.setImageUrl(imgurl, null, null, 1);
                // A fresh listener is set on every bind because a recycled tile may now show a
                // different position.
                OnTouchListener onTouchListener = new OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_MOVE:

                                break;
                            // Pressing darkens the cover with changeLight(-80), and release or
                            // cancel calls it with 0.
                            case MotionEvent.ACTION_DOWN:
                                changeLight((ImageView) view, -80);
                                break;
                            // Lifting the finger acts as the click: the entry's name and qkid are
                            // recorded, the latter in MyApp.QIKANID, before its books are looked
                            // up.
                            case MotionEvent.ACTION_UP:
                                changeLight((ImageView) view, 0);
                                name = Mylist.get(position).getQkname()
                                        .toString();
                                MyApp.QIKANID = Mylist.get(position).getQkid();
                                // The local book table is tried first; a non-empty result opens
                                // the pop-up at once without a request.
                                Mylistqik = shujialie.getDiresList(MyApp.QIKANID);
                                if (Mylistqik.size() != 0) {
                                    openPopupwin1(name);
                                } else {
                                    // Otherwise the books are fetched in the pool; ShuJiaLieThread
                                    // answers with SHUJIAQIK, where the handler stores the list
                                    // and opens the pop-up.
                                    ThreadPoolUtil
                                            .executor(new ShuJiaLieThread(
                                                    ShujiaActivity.this,
                                                    SHUJIAQIK,
                                                    handler,
                                                    "http://www.shelf-server.example/ebookreader/local/book", MyApp.QIKANID,
                                                    getQikanParams(Mylist.get(position).getQkid())));
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                changeLight((ImageView) view, 0);
                                break;
                        }
                        // Returning true keeps the whole gesture on this listener, so ACTION_UP
                        // arrives even without a click listener.
                        return true;
                    }
                };
                holder.icon.setOnTouchListener(onTouchListener);
            }
            return view;
        }
    }

    // 列表
    class MyAdapt1 extends BaseAdapter {

        /**
         * Counts Mylistqik at call time, so the grid reflects whichever list the field held when
         * openPopupwin1 ran.
         */
        @Override
        public int getCount() {
            return Mylistqik.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Same holder pattern as MyAdapt; each book tile shows cover and title, and lifting a
         * finger on the cover opens the reader for that book.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolderqk holder = null;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater
                        .from(ShujiaActivity.this);
                view = inflater.inflate(R.layout.shangye1, parent, false);
                holder = new ViewHolderqk();
                holder.bookstore_tv_price = (TextView) view
                        .findViewById(R.id.bookstore_tv_price);
                holder.bookstore_tv_state = (TextView) view
                        .findViewById(R.id.bookstore_tv_state);
                holder.book_price = (TextView) view
                        .findViewById(R.id.book_price);
                holder.icon = (SmartImageView) view
                        .findViewById(R.id.bookstore_iv);
                holder.images = (ImageView) view.findViewById(R.id.images);
                SetStyle1(holder.bookstore_tv_price, holder.bookstore_tv_state,
                        holder.book_price, holder.images);
                SetStyle1(holder.icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolderqk) view.getTag();
            }
            // Each book needs a non-null logo and title, since toString is called on both.
            String imgurl = Mylistqik.get(position).getLogo().toString();
            holder.bookstore_tv_price.setText(Mylistqik.get(position)
                    .getBooktitle().toString());
            holder.icon.setImageUrl(imgurl, null, null, 1);
            OnTouchListener onTouchListener = new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:

                            break;
                        case MotionEvent.ACTION_DOWN:
                            changeLight((ImageView) view, -80);
                            break;
                        // The reader activity gets bookid, bookno and title as extras from the
                        // tapped position.
                        case MotionEvent.ACTION_UP:
                            changeLight((ImageView) view, 0);
                            Intent intent = new Intent(ShujiaActivity.this, JinhuayueduAct.class);
                            intent.putExtra("bookid", Mylistqik.get(position).getBookid());
                            intent.putExtra("bookno", Mylistqik.get(position).getBookno());
                            intent.putExtra("title", Mylistqik.get(position).getBooktitle());
                            startActivity(intent);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            changeLight((ImageView) view, 0);
                            break;
                    }
                    return true;
                }
            };
            holder.icon.setOnTouchListener(onTouchListener);
            return view;
        }
    }

    /**
     * Caches the child views of one shelf tile; load_view and tv_progress carry the download
     * overlay.
     */
    class ViewHolder {// 书
        SmartImageView icon;
        TextView bookstore_tv_price;
        TextView book_price;
        TextView bookstore_tv_state;
        ImageView images;
        ImageView imadd;
        View load_view;
        TextView tv_progress;
    }

    /**
     * Caches the child views of one book tile in the book-list pop-up; it has no download overlay.
     */
    class ViewHolderqk {
        SmartImageView icon;
        TextView bookstore_tv_price;
        TextView book_price;
        TextView bookstore_tv_state;
        ImageView images;
    }
}
