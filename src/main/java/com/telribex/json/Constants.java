/*
 * Holds the fixed web addresses and local path fragments that the rest of the program reads by
 * name; nothing here runs or changes at run time. Nearly every address joins IP to a path, and a
 * few are built on Url_Main, so changing IP moves them all together. A few entries write out a
 * full host of their own and do not follow IP. All fields are public static final strings made
 * only from literals and other constants, so their values are copied into the classes that use
 * them at build time; rebuild those classes after editing any value.
 */
package com.telribex.json;

public class Constants {
	/**
	 * Base address with no trailing slash; every path joined to it below starts with a slash, and
	 * a new entry must do the same or the host and path run together.
	 */
	public static final String IP = "http://www.bookapi.example";// 外网
	public static final String URL_BUYRECORD=IP+"/kefu/apidz/buylog";//购买记录版权详细
	public static final String URL_DSHOUCHANG=IP+"/tuwen/apisc/del";//删除图文收藏接口
	public static final String URL_SHOUCHANG=IP+"/tuwen/apisc/list";//图文收藏接口
	public static final String URL_JFDAY=IP+"/ebookreader/apijf/day";//积分每日领取
	public static final String URL_TSHOUCHANG=IP+"/tuwen/apisc/add";//添加图文收藏接口
	public static final String URL_USER_POINT=IP+"/ebookreader/apijf/point"; // 用户积分查询接口
	public static final String Url_bindLogin=IP+"/duzhe/api/uid_member.php";	//绑定第三方用户信息
	public static final String URL_FUFEI=IP+"/ebookreader/dzzbuy/paylist";//免费书期刊付费列表
	public static final String URL_USER_POINT_BDJF=IP+"/ebookreader/apijf/bdjf"; // 用户积分查询接口
	public static final String URL_PLATFORM_UNBIND = IP+"/ebookreader/apiuser/unbd"; // 平台用户解除绑定
	public static final String URL_PLATFORM_LOGIN=IP+"/ebookreader/apiuser/login";//积分墙用户登录
	public static final String URL_PLATFORM_BIND =IP+"/ebookreader/apiuser/bding";//平台用户绑定接口
	public static final String URL_VIP_DAY=IP+"/ebookreader/dzzqk/getvip";//vip时间
	public static final String URL_UPDATE_LOGIN = IP+"/kefu/apituser/login"; // 版本升级登录接口
	public static final String URL_UPDATE_LOGIN_2 = IP+"/ebookreader/apiuser/usrlogin";//书架的登录
	public static final String URL_UPDATE_bind = IP+"/kefu/apituser/bding"; // 第三方登录绑定
	public static final String URL_UPDATE_unbind = IP+"/kefu/apituser/unbd"; // 解除绑定
	public static final String URL_UPDATE_getuserinfo = IP+"/kefu/apituser/userinfo"; // 第三方登录绑定后获取用户信息
	public static final String URL_USER_SHARE = IP+"/ebookreader/apijf/sharejf"; // 用户分享积分添加
	public static final String URL_FREE_APP = IP+"/ebookreader/apijf/app"; // 分享APP积分添加
	public static final String URL_POINT_FREE_APP = IP+"/ebookreader/apijf/appjf"; // 积分墙是积分添加
	public static final String URL_POINT_WALL = IP+"/ebookreader/apijf/threejf"; // 积分墙接口
	public static final String URL_MYDONG=IP+"/ebookreader/msg/dt";//阅读动态
	/**
	 * Unlike its neighbours this value ends with a slash, so it is a prefix: text appended to it
	 * becomes the last path segment.
	 */
	public static final String URL_XITONG =IP+"/ebookreader/msg/";//系统公告的内容
	public static final String URL_VIPQIKAN=IP+"/ebookreader/dzzbuy/channel";// 支付宝购买vip期刊
	public static final String URL_SOUZAIX=IP+ "/ebookreader/dzz/search";//搜索
	public static final String URL_VIPBUYDING=IP+"/ebookreader/dzzbuy/getoid";//vip支付宝查询订单
	public static final String URL_SHUJIALIE=IP+"/ebookreader/local/book";//书架接口
	public static final String URL_SHUJIAQIKAN=IP+"/ebookreader/local/qk";//期刊书架接口
	public static final String URL_SHUJIA=IP+ "/ebookreader/local/add";//添加书架接口
	public static final String URL_SHUJIADEL=IP+ "/ebookreader/local/del";//删除书架接口
	public static final String URL_reg=IP+"/ebookreader/apiuser/reg";//注册自己的用户系统
	public static final String URL_HUI_READ =IP+"/ebookreader/apigz/read";//阅读书架接口
    /**
     * Same path as the add and delete entries just below, which each extend it by one more
     * segment.
     */
    public static final String URL_HUI_QUXGU=IP+"/ebookreader/apigz";//取消关注接口
    public static final  String URL_HUI_QUXGUANZHU=IP+"/ebookreader/apigz/del";//取消关注接口
    public static final String URL_HUI_GUANZHU=IP+"/ebookreader/apigz/add";//关注接口
    public static final String URL_GET_USERINFO=IP+"/ebookreader/apiuser/userinfo";// 用户信息
    public static final String URL_DUIHUANMA=IP+"/ebookreader/dhcode";//兑换码
    public static final String URL_mulu=IP+"/kefu/apidz/mulu";//书籍目录
    public static final String URL_booklist=IP+"/kefu/apidz/books";//购买书籍的列表
    public static final String URL_bookdy=IP+"/kefu/apidz/yd";//订阅购买书籍
    public static final String URL_bookcheck=IP+"/kefu/apidz/ydcheck";//订阅购买书籍的哪些
    public static final String URL_VIPBUY=IP+"/ebookreader/dzzbuy/book";//购买电子报纸
    public static final String URL_DINGYUE=IP+"/ebookreader/dzzbuy/list";//购买书籍的哪些
    public static final String URL_GETDAYJF=IP+"/ebookreader/apijf/dayjf";//每日积分
    public static final String URL_fenleiqikan=IP+"/ebookreader/dzz/typeqk";//分类的期刊
   	public static final String URL_fenlei=IP+"/ebookreader/dzz/type";//分类的小图标接口
   	public static final String URL_fenleiaikli=IP+"/ebookreader/dzzqk/qkbook";//分类期刊查看期刊书名
   	public static final String URL_tuijian=IP+"/ebookreader/dzz/list";//推荐接口(三个)
   	public static final String URL_xiangqing=IP+"/ebookreader/dzzqk/book";//查看书籍的期刊
   	public static final String URL_VIP=IP+"/ebookreader/dzzqk/vip";//全站vip接口
   	public static final String URL_GUANG=IP+"/ebookreader/dzzad";//广告画面
   	
	
	/**
	 * Ends with a slash so the entries below can append a bare file name. Url_BuyBook,
	 * Url_BuyBook_Check and Url_BuyRecord depend on it, and without the slash their file names
	 * would merge into the last directory name.
	 */
	public static final String Url_Main = IP+"/duzhe/api/";// 主Url
	public static final String Url_Shujia = IP+"/duzhe/api/books.php"; // 书架
	public static final String Url_Dire = IP+"/duzhe/api/book_mulu_android_new.php"; // 目录
	public static final String Url_Register = IP+"/duzhe/api/reg_member.php"; // 注册
	public static final String Url_Login = IP+"/duzhe/api/log_member.php"; // 登录
	/**
	 * The trailing slash makes this a directory prefix rather than a complete address.
	 */
	public static final String Url_Download_Top = IP+"/duzhe/upload/books/"; // 下载路径
	/**
	 * Already carries a query string, so any further parameter must be joined with an ampersand,
	 * not a question mark.
	 */
	public static final String Url_Recommend = IP+"/kefu/gekan/android?appid=4"; // 相关推荐
	public static final String Url_BuyBook = Url_Main + "yuding_duzhe.php"; // 购买图书
	public static final String Url_BuyBook_Check = Url_Main + "yuding_duzhe_flog.php"; // 购买图书
	public static final String Url_BuyRecord = Url_Main + "buy_log.php"; // 用户购买记录
	/**
	 * Uses its own host and carries a query string, so it does not change when IP changes.
	 */
	public static final String Url_CheckVersion = "http://www.appversion.example/version_zwzz.php?action=getversion"; // 检测版本
	public static final String Url_PayUrl = IP+"/ebookreader/zfbtrade/channel";//支付宝支付购买vip期刊
	public static final String Url_PayUrl_Book = IP+"/ebookreader/zfbtrade/book";//支付宝支付购买电子期刊
	public static final String Url_Sys_Install = IP+"/integralwall/API/SysMachineInstall.php";// 系统app 安装接口
	public static final String Url_Sys_Point_Product = IP+"/integralwall/API/SysProductList.php";// 手动积分墙接口
	/**
	 * Written out in full instead of being built on IP, so a change to IP leaves it untouched.
	 */
	public static final String Url_Sys_Get_Share = "http://bookapi.example/integralwall/API/SysProductByPackAge.php";// 自动积分墙接口
	public static final String Url_Sys_Share = IP+"/integralwall/API/SysShare.php";// 系统分享接口链接
	public static final String Url_FeedBack = IP+"/kefu/api/addly"; // 提交反馈
	/**
	 * These three advertising addresses share a host written out in full rather than taken from
	 * IP. The display and click entries repeat this base by hand, so changing the base alone does
	 * not move them.
	 */
	public static final String Url_GG = "http://bookapi.example/ad3/public/api"; // 广告接口地址
	public static final String Url_Show_Num = "http://bookapi.example/ad3/public/api/index/onadshow";// 广告显示
	public static final String Url_Click_Num = "http://bookapi.example/ad3/public/api/index/onadclick";// 广告点击
	/**
	 * The last values in this group are local path fragments, not web addresses. Each starts and
	 * ends with a slash, so joining one between a directory and a file name needs no extra
	 * separator.
	 */
	public static final String DISK_CACHE_PATH="/web_image_cache/";
	public static final String BOOK_MIAN="/shidutemp/";
	public static final String BOOK_PATH = "/book/";
	   /**
	    * Built on IP like the web addresses above, even though it sits after the local paths.
	    */
	   public static final String URL_BOOKZIP=IP+"/tuwen/apizipurl";//书的解压的地址

}
