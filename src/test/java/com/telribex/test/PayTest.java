/*
 * Robolectric tests walk the purchase flows through the app's own screens against the stub
 * ContentServer: buying an issue with money or points, subscription plans, the VIP plans, purchase
 * records and redeem codes. setUp clears the paid flag, the signed-in user and the points, so
 * every test that needs an account logs in afresh through logIn, which leaves 150 points. The
 * helpers reach popups through the screens' private PopupWindow fields, read the latest dialog
 * message and toast, and confirm a dialog returning the screen it opens, while setPaid decides
 * whether a money payment reports as completed.
 */
package com.telribex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorribex.alipay.AlipayUtil;
import com.lorribex.dazhuzai.Thread.DingyueThread;
import com.lorribex.dazhuzai.Thread.FufeiThread;
import com.telribex.Magazine.R;
import com.telribex.stub.ContentServer;
import com.telribex.tabhost.MyThostACt1;
import com.telribex.tabhost.MyThostAct;
import com.telribex.tabhost.MyTabyhosAct;
import com.telribex.utils.MyApp;
import com.telribex.utils.User;
import com.telribex.zaixianshuc.LoginActivity;
import com.telribex.zaixianshuc.VipActivity;
import com.telribex.zaixianshuc.ZhazhiDingyueAct;
import com.telribex.zaixianshuc.ZhazhiliebiaoAct1;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J25-J31: buy an issue with Alipay or points, subscribe, VIP, records, redeem a code. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Fields in the order open reads them: open passes indexes 0, 1, 2 and 4 to App.issue and
	 * skips index 3.
	 */
	private static final String[] CAIJING = { "10101", "GK101202611", "101", "1101", "财经视野" };
	private static final String[] JIAHE = { "10301", "GK103202611", "103", "1103", "家和生活" };
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = App.start();
		// The paid flag is set through a static call, so it is cleared before and after each test
		// to keep one test's payment out of the next.
		AlipayUtil.setPaid(false);
		// A new guest user with 0 points means logIn's wait for 150 can only be met by its own
		// registration and login.
		MyApp.user = new User();
		MyApp.points = 0;
	}

	@After
	public void tearDown() {
		AlipayUtil.setPaid(false);
	}

	@Test
	public void guestIsSentToLogInBeforeBuyingOrSubscribing() throws Exception {
		App.home();
		Activity issue = open(CAIJING);
		issue.findViewById(R.id.tvyuedu).performClick();
		Activity plans = App.next();
		// The plan buttons get their text from the server; clicking one earlier would test an
		// empty page.
		App.waitFor(() -> ((TextView) plans.findViewById(R.id.button1)).length() > 0);
		plans.findViewById(R.id.button1).performClick();
		// All three routes, plan, points and money, must show the same login prompt, and
		// confirming the last one opens LoginActivity.
		assertEquals("请先注册登录！！", message());
		issue.findViewById(R.id.butjifen).performClick();
		assertEquals("请先注册登录！！", message());
		issue.findViewById(R.id.butjiag1).performClick();
		assertEquals("请先注册登录！！", message());
		assertTrue(confirm() instanceof LoginActivity);
	}

	@Test
	public void j25AlipayIsReportedUnpaidAndOnlyAPaidOrderBuysTheIssue() throws Exception {
		logIn();
		Activity issue = open(CAIJING);
		issue.findViewById(R.id.butjiag1).performClick();
		// The money popup shows ¥5.00; with the paid flag false the payment reports as unfinished,
		// and a reopened issue page still offers the purchase.
		View pop = pop(issue, "menuWindow");
		assertEquals("金额:¥5.00", text(pop, R.id.textView2));
		pop.findViewById(R.id.delate1).performClick();
		toast("支付未完成");
		assertEquals(View.VISIBLE, open(CAIJING).findViewById(R.id.butjiag1).getVisibility());

		// With the flag set, the same popup completes the order; the server must confirm the last
		// order id, and the reopened page shows download in place of the price button.
		AlipayUtil.setPaid(true);
		pop.findViewById(R.id.delate1).performClick();
		App.waitFor(() -> "您已成功订阅".equals(message()));
		assertTrue(server.confirmPayment(server.lastOrderId()));
		Activity again = loaded(confirm());
		assertEquals(View.VISIBLE, again.findViewById(R.id.butxiazai).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.butjiag1).getVisibility());
	}

	@Test
	public void j26PointsBuyAnIssueAndTooFewPointsAreRefused() throws Exception {
		logIn();
		// buyWithPoints expects 150 available; after the purchase the page shows download and
		// hides the points button.
		Activity bought = buyWithPoints(App.issue("10202", "GK102202608", "102", "商道月刊"), "可用积分:150");
		assertEquals(View.VISIBLE, bought.findViewById(R.id.butxiazai).getVisibility());
		assertEquals(View.GONE, bought.findViewById(R.id.butjifen).getVisibility());

		// This issue costs more than the points left, so the server refuses it.
		Activity issue = open(JIAHE);
		issue.findViewById(R.id.butjifen).performClick();
		pop(issue, "menuWindow1").findViewById(R.id.delate1).performClick();
		toast("您的积分不足");
		assertFalse("the server's refusal closes the loading dialog", ShadowDialog.getLatestDialog().isShowing());
		Activity person = person();
		// The person screen reports the points left, and the next popup must show that same figure
		// as available.
		App.waitFor(() -> "积分：70".equals(text(person, R.id.tvjifen)));
		issue = open(JIAHE);
		issue.findViewById(R.id.butjifen).performClick();
		View pop = pop(issue, "menuWindow1");
		assertEquals("可用积分:70", text(pop, R.id.textView4));
		// Toasts are reset so the refusal toast must come from this tap; it is read without
		// waiting, so it has to be shown during the click itself.
		ShadowToast.reset();
		pop.findViewById(R.id.delate1).performClick();
		assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j27SubscriptionPlansComeFromTheIssueAndPaymentIsReportedUnpaid() throws Exception {
		logIn();
		open(CAIJING).findViewById(R.id.tvyuedu).performClick();
		Activity plans = App.next();
		assertTrue(plans instanceof ZhazhiDingyueAct);
		App.waitFor(() -> ((TextView) plans.findViewById(R.id.button1)).length() > 0);
		assertEquals("30天/¥5.00", text(plans, R.id.button1));
		assertEquals("365天/¥48.00", text(plans, R.id.button4));
		plans.findViewById(R.id.button1).performClick();
		View pop = pop(plans, "menuWindow");
		assertEquals("您即将消费5.00订阅30天的财经视野杂志", text(pop, R.id.textView1));
		// The start time must begin with today's date in yyyy-M-d form, without zero padding.
		assertTrue(text(pop, R.id.textView2).startsWith("时间从" + new SimpleDateFormat("yyyy-M-d").format(new Date())));
		pop.findViewById(R.id.butque).performClick();
		toast("支付未完成");
		// Even the unpaid attempt leaves an order on the server.
		assertNotNull(server.lastOrderId());
		// the strip of back issues leads to the magazine's issue list
		AdapterView<?> strip = (AdapterView<?>) plans.findViewById(R.id.gridView1);
		// The strip holds two back issues; building the first item's view and clicking it opens
		// the magazine's issue list.
		assertEquals(2, strip.getCount());
		strip.performItemClick(strip.getAdapter().getView(0, null, strip), 0, 0);
		assertTrue(App.next() instanceof ZhazhiliebiaoAct1);
		// The issue still shows its price button, so nothing was bought.
		assertEquals(View.VISIBLE, open(CAIJING).findViewById(R.id.butjiag1).getVisibility());
	}

	@Test
	public void j27WithoutANetworkThePlansPageSaysSoAndItsButtonsDoNothing() throws Exception {
		logIn();
		Activity issue = open(CAIJING);
		// The network is off only for the plans page; finally turns it back on even when an
		// assertion fails, so later steps and tests are not left offline.
		App.network(false);
		try {
			issue.findViewById(R.id.tvyuedu).performClick();
			Activity plans = App.next();
			toast("请求超时");
			plans.findViewById(R.id.button1).performClick();
			// No dialog is showing after the tap, so the plan buttons of a page that failed to
			// load do nothing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			App.network(true);
		}
	}

	@Test
	public void j27AnOrderIdTheServerRefusesOpensNoPayment() throws Exception {
		logIn();
		open(CAIJING).findViewById(R.id.tvyuedu).performClick();
		Activity plans = App.next();
		App.waitFor(() -> text(plans, R.id.button1).contains("天"));
		server.reset(); // the server forgets the user, so it answers the order-id request "faild"
		plans.findViewById(R.id.button1).performClick();
		toast("订单获取失败");
		App.settle(200);
		// menuWindow stays null, so no payment popup was ever made for the refused order.
		Field pop = ZhazhiDingyueAct.class.getDeclaredField("menuWindow");
		pop.setAccessible(true);
		assertNull(pop.get(plans));
	}

	@Test
	public void j28TrialVipIsBoughtWithPointsAndAMoneyPlanIsReportedUnpaid() throws Exception {
		logIn();
		// The trial VIP costs 100 of the 150 points, which leaves 50 points and 1 day.
		trialVip();
		Activity person = person();
		App.waitFor(() -> "剩余天数:1天".equals(text(person, R.id.tvtianshu)));
		App.waitFor(() -> "积分：50".equals(text(person, R.id.tvjifen)));
		assertEquals(View.VISIBLE, person.findViewById(R.id.imvp).getVisibility());

		person.findViewById(R.id.tvxufei).performClick();
		Activity vip = App.next();
		// relay1 picks the plan whose price reads ¥10.00 before the choice is confirmed.
		App.waitFor(() -> text(vip, R.id.tvjiag1).equals("¥10.00"));
		vip.findViewById(R.id.relay1).performClick();
		vip.findViewById(R.id.butqueding).performClick();
		View pop = pop(vip, "menuWindow");
		assertEquals("订阅1个月会员-杂志阅读", text(pop, R.id.textView1));
		pop.findViewById(R.id.butque).performClick();
		toast("支付未完成");
	}

	@Test
	public void j29SubscriptionStatusListsTheVipAndRenewReachesPayment() throws Exception {
		logIn();
		trialVip();
		Activity list = records("订阅状态");
		View row = row(list, R.id.listdin);
		assertEquals("VIP会员杂志", text(row, R.id.textView2));
		assertEquals("(1天)", text(row, R.id.textView7));
		row.findViewById(R.id.button2).performClick();
		View pop = pop(list, "menuWindow");
		assertEquals("您将再次订阅VIP会员杂志1天", text(pop, R.id.textView1));
		// Opening the renew popup also toasts that the points do not cover it, so only the money
		// payment is left.
		assertEquals("您的积分还不够兑换", ShadowToast.getTextOfLatestToast());
		pop.findViewById(R.id.butque).performClick();
		toast("支付未完成");
	}

	@Test
	public void j30PaymentHistoryListsPurchasesAndOpensTheBoughtIssue() throws Exception {
		logIn();
		// The points purchase creates the record the payment history lists.
		buyWithPoints(open(CAIJING), "可用积分:150");
		Activity list = records("付费信息");
		View row = row(list, R.id.listdin1);
		assertEquals("订阅财经视野杂志", text(row, R.id.textView4));
		assertEquals("50积分", text(row, R.id.textView8));
		assertEquals("查看详情", text(row, R.id.button2));
		row.findViewById(R.id.button2).performClick();
		Activity issue = loaded(App.next());
		assertEquals("2026年第11期", text(issue, R.id.tv2));
		assertEquals(View.VISIBLE, issue.findViewById(R.id.butxiazai).getVisibility());
	}

	@Test
	public void j31EveryCodeIsRefused() throws Exception {
		logIn();
		person().findViewById(R.id.duihuanm).performClick();
		Activity redeem = App.next();
		((EditText) redeem.findViewById(R.id.edtxduihuan)).setText("ABCD-1234");
		redeem.findViewById(R.id.but).performClick();
		toast("无此码");
		((EditText) redeem.findViewById(R.id.edtxduihuan)).setText("");
		redeem.findViewById(R.id.but).performClick();
		toast("参数错误");
	}

	// ---------------------------------------------------------------- helpers (private to this class)

	/** A guest (50 points) registers (100 more) and logs in through the app's own screens. */
	private static void logIn() throws Exception {
		// Login opens over the home screen; tv_account leads to registration, whose submit leads
		// back to a login form, and the final wait on 150 points confirms that both credits
		// reached MyApp.
		Activity login = App.launch(new Intent(App.home(), LoginActivity.class));
		login.findViewById(R.id.tv_account).performClick();
		Activity zhuche = App.next();
		((EditText) zhuche.findViewById(R.id.account_user)).setText("payer@mail.example");
		((EditText) zhuche.findViewById(R.id.edmima)).setText("pw1");
		((EditText) zhuche.findViewById(R.id.edqueren)).setText("pw1");
		zhuche.findViewById(R.id.butTjia).performClick();
		Activity denglu = App.next();
		((EditText) denglu.findViewById(R.id.edzhuanghu)).setText("payer@mail.example");
		((EditText) denglu.findViewById(R.id.edmima)).setText("pw1");
		denglu.findViewById(R.id.radenglu).performClick();
		App.next();
		App.waitFor(() -> MyApp.points == 150);
	}

	/** The issue page as the magazine's issue list opens it. */
	private static Activity open(String... is) throws Exception {
		return App.issue(is[0], is[1], is[2], is[4]);
	}

	private static Activity loaded(Activity issue) throws Exception {
		// layout2 becomes visible once the issue page has loaded its details.
		App.waitFor(() -> issue.findViewById(R.id.layout2).getVisibility() == View.VISIBLE);
		return issue;
	}

	/** 积分 on the issue page, confirmed; returns the issue page it reopens. */
	private static Activity buyWithPoints(Activity issue, String available) throws Exception {
		// The popup's available figure is compared to the caller's text, so a purchase starting
		// from a wrong balance fails here.
		issue.findViewById(R.id.butjifen).performClick();
		View pop = pop(issue, "menuWindow1");
		assertEquals(available, text(pop, R.id.textView4));
		pop.findViewById(R.id.delate1).performClick();
		App.waitFor(() -> "您已成功订阅".equals(message()));
		return loaded(confirm());
	}

	/** Home, tab 关注, 开通VIP; the trial plan (chosen at first) is confirmed and paid with 100 points. */
	private static void trialVip() throws Exception {
		// After the points exchange the app starts MyTabyhosAct; only the started intent is
		// checked, and the activity is not built.
		App.tab(home(), "关注").findViewById(R.id.imvip).performClick();
		Activity vip = App.next();
		assertTrue(vip instanceof VipActivity);
		App.waitFor(() -> text(vip, R.id.tvjiag5).equals("100积分"));
		vip.findViewById(R.id.butqueding).performClick();
		pop(vip, "menuWindow").findViewById(R.id.butque).performClick();
		toast("积分兑换成功");
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyTabyhosAct.class.getName(), next.getComponent().getClassName());
	}

	private static MyThostAct home() throws Exception {
		return (MyThostAct) App.launch(new Intent(RuntimeEnvironment.getApplication(), MyThostAct.class));
	}

	/** The personal centre from the 关注 tab's person entry. */
	private static Activity person() throws Exception {
		App.tab(home(), "关注").findViewById(R.id.lin1).performClick();
		return App.next();
	}

	/** 订阅记录 in the personal centre, showing the tab with this tag. */
	private static Activity records(String tag) throws Exception {
		person().findViewById(R.id.dingyuejil).performClick();
		// The records screen must be a MyThostACt1, and App.tab shows the tab with the given tag.
		return App.tab((MyThostACt1) App.next(), tag);
	}

	/** The first row of the list as the list shows it, once loaded. */
	private static View row(Activity a, int list) throws Exception {
		ListView lv = (ListView) a.findViewById(list);
		// The wait needs a non-empty adapter; the row is then built by getView with no
		// convertView, so it reflects the first item without the list laying out.
		App.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return lv.getAdapter().getView(0, null, lv);
	}

	/** The content of the popup the screen keeps in this field, once it shows. */
	private static View pop(Object owner, String field) throws Exception {
		// The field is read again on every poll because the screen sets it only when it makes the
		// popup; the condition cannot throw the checked exception, so it is rethrown as an
		// AssertionError.
		Field f = owner.getClass().getDeclaredField(field);
		f.setAccessible(true);
		App.waitFor(() -> {
			try {
				return f.get(owner) != null && ((PopupWindow) f.get(owner)).isShowing();
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		return ((PopupWindow) f.get(owner)).getContentView();
	}

	private static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null before any AlertDialog exists, so a wait that compares a text to message()
		// just keeps waiting.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private static void toast(String text) throws InterruptedException {
		App.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The dialog's positive button; returns the screen it opens. */
	private static Activity confirm() throws Exception {
		// The 100 ms settle lets the click start its screen before App.next takes it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle(100);
		return App.next();
	}

	private static String text(Object v, int id) {
		// Takes either an Activity, searched from its window's decor view, or any View.
		View root = v instanceof Activity ? ((Activity) v).getWindow().getDecorView() : (View) v;
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A payment or subscription record whose time is not in the server's pattern keeps its text; the list goes on. */
	@Test
	public void recordsWithATimeOutOfPatternKeepItsText() {
		// The record is single-quoted JSON with an empty paytime and an endtime that is a bare
		// number, both outside the server's time pattern.
		String rec = "{'id':'1','type':'1','title':'财经视野','days':'30','channel_id':'1','price':'50','buytype':'2','qkid':'101',"
				+ "'bid':'1101','info':'','paytime':'','endtime':'1767225600'}";
		// Two records are parsed so the second one's empty paytime shows the list goes on and the
		// text stays empty; endtime is kept exactly as sent.
		assertEquals("", FufeiThread.getjson("[" + rec + "," + rec + "]").get(1).getPaytime());
		assertEquals("1767225600", DingyueThread.getjson("[" + rec + "]").get(0).getEndtime());
	}
}
