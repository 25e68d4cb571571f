// Stand-in content server for tests and the start command. It replaces the app's content server:
// every request reaches it through the http.proxyHost/http.proxyPort settings and is routed on its
// path alone. Parameters are DES-decrypted with whichever of the app's key strings fits. The
// catalogue comes from the data file (ContentData); users, points, follows, shelf, favourites,
// orders and purchases live in memory and are computed from the requests. Payment is a stand-in:
// an order is only paid when a test calls confirmPayment.
package com.telribex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.telribex.stub.ContentData.Article;
import com.telribex.stub.ContentData.Issue;
import com.telribex.stub.ContentData.Magazine;
import com.telribex.stub.ContentData.Plan;

/**
 * Each request runs through handle, which merges the query and body form fields into one map (a
 * name repeated in the body overwrites the query's value) and lets decrypt replace the fields that
 * decrypt. It then tries file for paths under img, zip, share and app, and otherwise takes the
 * handler that the route table holds for the exact path. Route handlers run while holding the
 * server's lock, and reset, setVersion, lastOrderId and confirmPayment take the same lock, so the
 * user, bind and order maps see one change at a time. A map or list answer is written as JSON, a
 * Reply goes out as its own bytes, a null answer gives 404 and a thrown exception gives 500. The
 * server answers only after start, and stop closes both the listener and its thread pool.
 */
public final class ContentServer {

	/** The key strings the app passes to Des.encryptDES. */
	static final String[] KEYS = { "CHANGEME", "YOUR_DES_KEY", "DES_KEY_PLACEHOLDER", "YOUR_KEY", "KEY_HERE", "20130908" };
	static final Path DEFAULT_DATA = Path.of("stubs/server/content.json");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter TIME = ContentData.TIME;
	private static final int TRIAL_ARTICLES = 6;

	private final ContentData data;
	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();

	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> deviceAccount = new HashMap<>(); // devid -> uid
	private final Map<String, String> binds = new HashMap<>(); // type:uuid -> uid
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private int nextUid = 1000, nextRow = 1, nextOrder = 1;
	private String version;
	private String lastOrderId;

	public ContentServer(int port) throws IOException {
		this(DEFAULT_DATA, port);
	}

	public ContentServer(Path dataFile, int port) throws IOException {
		data = new ContentData(dataFile);
		version = (String) data.version.get("version");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "content-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		routes();
	}

	public ContentServer start() {
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Forgets every user, bind and order, and the version set by a test (each test starts anew). */
	public synchronized void reset() {
		users.clear();
		deviceAccount.clear();
		binds.clear();
		orders.clear();
		lastOrderId = null;
		version = (String) data.version.get("version");
	}

	/** The version the update check answers (the app's own, from the data file, until set). */
	public synchronized void setVersion(String version) {
		this.version = version;
	}

	/** The id of the last order created (dzzbuy/getoid, zfbtrade/channel, zfbtrade/book). */
	public synchronized String lastOrderId() {
		return lastOrderId;
	}

	/**
	 * Records the payment of an order, as the payment platform's notification would. Takes the
	 * order id or the order info string handed to the payment SDK (its out_trade_no). Returns
	 * false for an unknown or already paid order.
	 */
	public synchronized boolean confirmPayment(String orderIdOrInfo) {
		String id = orderIdOrInfo;
		int at = id.indexOf("out_trade_no=\"");
		if (at >= 0) {
			id = id.substring(at + 14, id.indexOf('"', at + 14));
		}
		Order o = orders.get(id);
		if (o == null || o.paid) return false;
		User u = users.get(o.uid);
		if (u == null) return false;
		o.paid = true;
		if (o.issue != null) {
			u.bought.add(o.issue.id);
			pay(u, "2", o.issue, null, o.price, "1");
		} else {
			extend(u, o.plan, "1");
		}
		return true;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		Path file = args.length > 1 ? Path.of(args[1]) : DEFAULT_DATA;
		ContentServer s = new ContentServer(file, port).start();
		System.out.println(s.port());
	}

	// ------------------------------------------------------------------ state

	static final class User {
		final String uid;
		String username = "", password = "", sendjf = "0";
		int points;
		final Set<String> devids = new HashSet<>();
		final List<Map<String, Object>> threeLogin = new ArrayList<>();
		final Set<String> bonuses = new HashSet<>();
		final TreeSet<LocalDate> signed = new TreeSet<>();
		final List<Follow> follows = new ArrayList<>();
		final List<Map<String, Object>> shelf = new ArrayList<>();
		final List<Map<String, Object>> favs = new ArrayList<>();
		final Set<String> bought = new HashSet<>();
		final Map<String, Sub> subs = new LinkedHashMap<>(); // qkid, or "vip"
		final List<Map<String, Object>> payments = new ArrayList<>();
		final List<Map<String, Object>> events = new ArrayList<>();

		User(String uid) {
			this.uid = uid;
		}

		Map<String, Object> json() {
			return obj("username", username, "uid", uid, "sendjf", sendjf, "status", "ok", "threeLogin", threeLogin);
		}
	}

	static final class Follow {
		int id;
		Magazine mag;
		LocalDateTime created, lastRead;
	}

	static final class Sub {
		Plan plan;
		String buytype;
		LocalDateTime end;
	}

	static final class Order {
		String id, uid, price, buytype;
		Plan plan;
		Issue issue;
		boolean paid;
	}

	private User user(Map<String, String> p) {
		return users.get(p.getOrDefault("uid", ""));
	}

	/** The user named by uid, else the account of the sending device. */
	private User userOrDevice(Map<String, String> p) {
		User u = user(p);
		return u != null ? u : users.get(deviceAccount.get(p.getOrDefault("devid", "")));
	}

	/** The device's own account; a guest is created on first sight of the device. */
	private User accountOf(String devid) {
		User u = users.get(deviceAccount.get(devid));
		if (u == null) {
			u = newUser(devid);
			int bonus = data.bonus("firstLogin");
			if (bonus > 0) {
				credit(u, bonus, "首次登录赠送" + bonus + "积分");
				u.sendjf = String.valueOf(bonus);
			}
		}
		return u;
	}

	private User newUser(String devid) {
		User u = new User(String.valueOf(++nextUid));
		users.put(u.uid, u);
		if (!devid.isEmpty()) {
			u.devids.add(devid);
			deviceAccount.putIfAbsent(devid, u.uid);
		}
		return u;
	}

	private void credit(User u, int points, String info) {
		u.points += points;
		u.events.add(0, obj("type", "1", "date", LocalDate.now().format(DAY), "info", info));
	}

	private static boolean active(User u, String key) {
		Sub s = u.subs.get(key);
		return s != null && s.end.isAfter(LocalDateTime.now());
	}

	/** The per-user price: "0" free, "#" bought, "+" subscribed or VIP, else the price. */
	private static String price(User u, Issue is) {
		if (is.free()) return "0";
		if (u != null && u.bought.contains(is.id)) return "#";
		if (u != null && (active(u, "vip") || active(u, is.mag.qkid))) return "+";
		return is.price;
	}

	private static boolean entitled(User u, Issue is) {
		return is.free() || !price(u, is).equals(is.price);
	}

	private boolean deviceMayRead(String devid, Article a) {
		if (a.index < TRIAL_ARTICLES || a.issue.free()) return true;
		for (User u : users.values()) {
			if (u.devids.contains(devid) && entitled(u, a.issue)) return true;
		}
		return false;
	}

	private void extend(User u, Plan plan, String buytype) {
		String key = plan.mag() == null ? "vip" : plan.mag().qkid;
		Sub s = u.subs.computeIfAbsent(key, k -> new Sub());
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime base = s.end != null && s.end.isAfter(now) ? s.end : now;
		s.end = base.plusDays(Integer.parseInt(plan.days()));
		s.plan = plan;
		s.buytype = buytype;
		pay(u, plan.mag() == null ? "3" : "1", null, plan, plan.price(), buytype);
	}

	private void pay(User u, String type, Issue is, Plan plan, String price, String buytype) {
		Magazine m = is != null ? is.mag : plan.mag();
		Map<String, Object> row = obj("id", is != null ? is.id : String.valueOf(nextRow++), "type", type,
				"paytime", LocalDateTime.now().format(TIME), "title", m != null ? m.title : "VIP会员",
				"days", plan != null ? plan.days() : "0", "channel_id", plan != null ? plan.channelId() : "0",
				"price", price, "buytype", buytype, "bookid", is != null ? is.id : "", "bookno", is != null ? is.bookno : "",
				"qkid", m != null ? m.qkid : "0", "bid", m != null ? m.bid : "0", "num", m != null ? String.valueOf(m.issues.size()) : "0");
		u.payments.add(0, row);
		String what = is != null ? "购买《" + m.title + "》" + is.btitle : (m != null ? "订阅《" + m.title + "》" : "开通VIP会员") + plan.days() + "天";
		u.events.add(0, obj("type", "2", "date", LocalDate.now().format(DAY), "info", what));
	}

	private Order order(User u, Plan plan, Issue is, String price, String buytype) {
		Order o = new Order();
		o.id = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", nextOrder++);
		o.uid = u.uid;
		o.plan = plan;
		o.issue = is;
		o.price = price;
		o.buytype = buytype;
		orders.put(o.id, o);
		lastOrderId = o.id;
		return o;
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new LinkedHashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			form(new String(body, UTF_8), p);
			decrypt(p);
			Object answer = file(path);
			if (answer == null) {
				Function<Map<String, String>, Object> route = routes.get(path);
				if (route != null) {
					synchronized (this) {
						answer = route.apply(p);
					}
				}
			}
			if (answer == null) {
				send(ex, 404, "text/plain; charset=utf-8", "error".getBytes(UTF_8));
			} else if (answer instanceof Reply r) {
				send(ex, 200, r.type, r.body);
			} else {
				send(ex, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", "error".getBytes(UTF_8));
		}
	}

	record Reply(String type, byte[] body) {
		static Reply text(String type, String s) {
			return new Reply(type + "; charset=utf-8", s.getBytes(UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			// packages go out at a mobile network's pace (about 400 KB/s)
			int step = type.startsWith("application/vnd.android") ? 16384 : body.length;
			for (int at = 0; at < body.length; at += step) {
				os.write(body, at, Math.min(step, body.length - at));
				if (step < body.length) sleep(40);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) continue;
			p.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	/** Decrypts every parameter that decrypts under the key fitting most of the request's parameters. */
	static void decrypt(Map<String, String> p) {
		Map<String, String> best = Map.of();
		for (String key : KEYS) {
			Map<String, String> got = new HashMap<>();
			for (Map.Entry<String, String> e : p.entrySet()) {
				String v = decrypt(e.getValue(), key);
				if (v != null) got.put(e.getKey(), v);
			}
			if (got.size() > best.size()) best = got;
		}
		p.putAll(best);
	}

	static String decrypt(String value, String key) {
		try {
			byte[] in = java.util.Base64.getDecoder().decode(value.replace(' ', '+').replace('-', '+').replace('_', '/')
					.replace("\n", "").replace("\r", ""));
			if (in.length == 0 || in.length % 8 != 0) return null;
			byte[] k = Arrays.copyOf(key.getBytes(UTF_8), 8);
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
			String s = UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(c.doFinal(in))).toString();
			for (int i = 0; i < s.length(); i++) {
				if (Character.isISOControl(s.charAt(i))) return null;
			}
			return s;
		} catch (Exception e) {
			return null;
		}
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> status(String s) {
		return obj("status", s);
	}

	private static int num(Map<String, String> p, String k, int def) {
		try {
			return Integer.parseInt(p.getOrDefault(k, ""));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// ------------------------------------------------------------------ files

	/** Images, article zips, share pages and app downloads at the URLs the answers hand out. */
	private Object file(String path) throws IOException {
		String[] s = path.split("/");
		if (s.length < 3) return null;
		String name = s[s.length - 1];
		String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
		switch (s[1]) {
		case "img":
			return new Reply("image/png", png(s[2], id));
		case "zip": {
			Article a = data.article(id);
			if (a == null) return null;
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(bo)) {
				z.putNextEntry(new ZipEntry(a.issue.bookno.contains("GK") ? "index.html" : "info.html"));
				z.write(page(a).getBytes(UTF_8));
				z.closeEntry();
			}
			return new Reply("application/zip", bo.toByteArray());
		}
		case "share": {
			Article a = data.article(id);
			return a == null ? null : Reply.text("text/html", page(a));
		}
		case "app": {
			if (!name.endsWith(".apk")) return Reply.text("text/html", "<html><body><h1>" + esc(id) + "</h1></body></html>");
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(bo)) {
				z.putNextEntry(new ZipEntry("README.txt"));
				z.write(("stand-in package " + id + "\n").getBytes(UTF_8));
				z.closeEntry();
				// a package of a real size (1 MB that does not compress), so a download takes a while
				byte[] pad = new byte[1 << 20];
				new java.util.Random(id.hashCode()).nextBytes(pad);
				z.putNextEntry(new ZipEntry("assets/data.bin"));
				z.write(pad);
				z.closeEntry();
			}
			return new Reply("application/vnd.android.package-archive", bo.toByteArray());
		}
		default:
			return null;
		}
	}

	private static String page(Article a) {
		String color = a.section.color();
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(a.title) + "</title>"
				+ "<style>body{font-family:sans-serif;margin:16px;line-height:1.7;color:#222}"
				+ "h1{font-size:1.4em;color:" + color + "}.sec{color:" + color + ";font-size:.9em}.info{color:#666}</style>"
				+ "</head><body><div class=\"sec\">" + esc(a.issue.mag.title + " " + a.issue.btitle + " · " + a.section.title())
				+ "</div><h1>" + esc(a.title) + "</h1><p class=\"info\">" + esc(a.info) + "</p>");
		for (String para : a.text) {
			b.append("<p>").append(esc(para)).append("</p>");
		}
		return b.append("</body></html>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private byte[] png(String kind, String id) throws IOException {
		String color = null;
		int w = 150, h = 200;
		switch (kind) {
		case "logo": {
			Magazine m = data.magazine(id);
			if (m != null) color = m.color;
			break;
		}
		case "cover": {
			Issue is = data.issue(id);
			if (is != null) color = is.mag.color;
			break;
		}
		case "thumb": {
			Article a = data.article(id);
			if (a != null) color = a.section.color();
			w = 160;
			h = 120;
			break;
		}
		case "ad":
			for (Map<String, Object> ad : data.ads) {
				if (((String) ad.get("adpic")).endsWith("/" + id + ".png")) color = (String) ad.get("color");
			}
			w = 480;
			break;
		case "app": {
			Map<String, Object> app = data.app(id);
			if (app != null) color = (String) app.get("color");
			w = h = 72;
			break;
		}
		default:
			w = h = 100;
		}
		int rgb = color != null ? Integer.parseInt(color.substring(1), 16) : (kind + id).hashCode() & 0x7f7f7f;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, o = 0; y < h; y++) {
			raw[o++] = 0;
			for (int x = 0; x < w; x++) {
				raw[o++] = (byte) (rgb >> 16);
				raw[o++] = (byte) (rgb >> 8);
				raw[o++] = (byte) rgb;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		d.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0)
				.put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF_8));
		crc.update(body);
		out.write(ByteBuffer.allocate(4).putInt(body.length).array());
		out.write(type.getBytes(UTF_8));
		out.write(body);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ------------------------------------------------------------------ routes

	private void routes() {
		// account
		routes.put("/ebookreader/apiuser/userinfo", this::userinfo);
		routes.put("/ebookreader/apiuser/reg", this::register);
		routes.put("/ebookreader/apiuser/usrlogin", this::login);
		routes.put("/ebookreader/apiuser/login", this::platformLogin);
		routes.put("/ebookreader/apiuser/bding", this::bind);
		routes.put("/ebookreader/apiuser/unbd", this::unbind);
		// points
		routes.put("/ebookreader/apijf/point", p -> points(user(p)));
		routes.put("/ebookreader/apijf/bdjf", this::bonus);
		routes.put("/ebookreader/apijf/sharejf", this::shareBonus);
		routes.put("/ebookreader/apijf/appjf", this::appBonus);
		routes.put("/ebookreader/apijf/day", this::calendar);
		routes.put("/ebookreader/apijf/dayjf", this::signIn);
		routes.put("/ebookreader/dhcode", p -> status(p.getOrDefault("code", "").isEmpty() ? "faild" : "nocode"));
		// catalogue
		routes.put("/ebookreader/dzz/type", this::categories);
		routes.put("/ebookreader/dzz/list", this::list);
		routes.put("/ebookreader/dzz/typeqk", this::category);
		routes.put("/ebookreader/dzz/search", this::search);
		routes.put("/ebookreader/dzzad", p -> strip(data.ads, "adtitle", "adpic", "adurl"));
		routes.put("/ebookreader/dzzqk/qkbook", this::issues);
		routes.put("/ebookreader/dzzqk/book", this::issue);
		// reading
		routes.put("/tuwen/api/lm", this::directory);
		routes.put("/tuwen/apizipurl", this::zipUrl);
		routes.put("/kefu/apifx/t", p -> Reply.text("text/plain", data.shareLink(p.getOrDefault("bookno", ""), p.getOrDefault("wzid", ""))));
		// follow
		routes.put("/ebookreader/apigz", this::follows);
		routes.put("/ebookreader/apigz/add", this::follow);
		routes.put("/ebookreader/apigz/del", this::unfollow);
		routes.put("/ebookreader/apigz/read", this::followRead);
		// shelf
		routes.put("/ebookreader/local/add", this::shelfAdd);
		routes.put("/ebookreader/local/qk", this::shelfMagazines);
		routes.put("/ebookreader/local/book", this::shelfIssues);
		routes.put("/ebookreader/local/del", this::shelfDel);
		// favourites
		routes.put("/tuwen/apisc/list", this::favourites);
		routes.put("/tuwen/apisc/add", this::favouriteAdd);
		routes.put("/tuwen/apisc/del", this::favouriteDel);
		// VIP, orders, purchases
		routes.put("/ebookreader/dzzqk/vip", p -> plans(data.vip));
		routes.put("/ebookreader/dzzqk/getvip", this::vipDays);
		routes.put("/ebookreader/dzzbuy/getoid", this::orderId);
		routes.put("/ebookreader/zfbtrade/channel", this::payChannel);
		routes.put("/ebookreader/zfbtrade/book", this::payBook);
		routes.put("/ebookreader/dzzbuy/channel", this::buyVipWithPoints);
		routes.put("/ebookreader/dzzbuy/book", this::buyIssueWithPoints);
		routes.put("/ebookreader/dzzbuy/list", this::subscriptions);
		routes.put("/ebookreader/dzzbuy/paylist", this::paylist);
		// messages, app wall, version, share
		routes.put("/ebookreader/msg", p -> strip(data.messages, "type", "date", "info", "url"));
		routes.put("/ebookreader/msg/dt", p -> {
			User u = user(p);
			return u == null ? List.of() : u.events;
		});
		routes.put("/ebookreader/apijf/app", p -> strip(data.apps, "appname", "apkpath", "point", "pic", "packageName"));
		routes.put("/version_zwzz.php", p -> obj("name", data.version.get("name"), "showname", version, "version", version,
				"downloadurl", data.host + "/app/update.apk"));
		routes.put("/integralwall/API/SysProductByPackAge.php", p -> strip(List.of(data.share), "sharedes", "shareimg", "sharelinkurl").get(0));
	}

	private static List<Map<String, Object>> strip(List<Map<String, Object>> rows, String... keys) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : rows) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (String k : keys) {
				m.put(k, r.get(k));
			}
			out.add(m);
		}
		return out;
	}

	// account -----------------------------------------------------------

	private Object userinfo(Map<String, String> p) {
		User u = user(p);
		String devid = p.getOrDefault("devid", "");
		if (u == null && !devid.isEmpty()) u = accountOf(devid);
		if (u == null) return obj("status", "faild", "data", obj());
		Map<String, Object> json = u.json();
		u.sendjf = "0";
		return obj("status", "ok", "data", json);
	}

	private User byName(String name) {
		for (User u : users.values()) {
			if (u.username.equals(name)) return u;
		}
		return null;
	}

	private Object register(Map<String, String> p) {
		String name = p.getOrDefault("username", ""), password = p.getOrDefault("password", "");
		String devid = p.getOrDefault("devid", "");
		if (name.isEmpty() || password.isEmpty()) return status("faild");
		if (byName(name) != null) return status("had");
		User dev = users.get(deviceAccount.get(devid));
		if (dev != null && !dev.username.isEmpty()) return obj("status", "reged", "data", dev.json());
		User u = user(p);
		if (u == null || !u.username.isEmpty()) u = dev != null ? dev : newUser(devid);
		u.username = name;
		u.password = password;
		if (!devid.isEmpty()) u.devids.add(devid);
		return obj("status", "ok", "data", u.json());
	}

	private Object login(Map<String, String> p) {
		String name = p.getOrDefault("username", ""), password = p.getOrDefault("password", "");
		if (name.isEmpty() || password.isEmpty()) return obj("status", "faild", "uid", "0");
		User u = byName(name);
		if (u == null) return obj("status", "nouser", "uid", "0");
		if (!u.password.equals(password)) return obj("status", "passwordError", "uid", "0");
		if (!p.getOrDefault("devid", "").isEmpty()) u.devids.add(p.get("devid"));
		return obj("status", "ok", "uid", u.uid, "data", u.json());
	}

	private Object platformLogin(Map<String, String> p) {
		User u = users.get(binds.get(p.getOrDefault("uutype", "") + ":" + p.getOrDefault("uuid", "")));
		if (u == null) return obj("status", "ok", "uid", "0");
		if (!p.getOrDefault("devid", "").isEmpty()) u.devids.add(p.get("devid"));
		return obj("status", "ok", "uid", u.uid, "data", u.json());
	}

	private Object bind(Map<String, String> p) {
		String uuid = p.getOrDefault("uuid", ""), type = p.getOrDefault("type", "");
		if (uuid.isEmpty() || type.isEmpty()) return obj("status", "faild", "uid", "0");
		User u = userOrDevice(p);
		if (u == null) u = accountOf(p.getOrDefault("devid", ""));
		String owner = binds.get(type + ":" + uuid);
		if (owner != null) return obj("status", owner.equals(u.uid) ? "had" : "uhad", "uid", owner);
		u.threeLogin.removeIf(t -> {
			boolean same = t.get("type").equals(type);
			if (same) binds.remove(type + ":" + t.get("uuid"));
			return same;
		});
		u.threeLogin.add(obj("uuid", uuid, "type", type, "necheng", p.getOrDefault("necheng", "")));
		binds.put(type + ":" + uuid, u.uid);
		if (!p.getOrDefault("devid", "").isEmpty()) u.devids.add(p.get("devid"));
		return obj("status", "ok", "uid", u.uid, "data", u.json());
	}

	private Object unbind(Map<String, String> p) {
		String key = p.getOrDefault("type", "") + ":" + p.getOrDefault("uuid", "");
		User u = user(p);
		if (u == null || !u.uid.equals(binds.get(key))) return status("faild");
		binds.remove(key);
		u.threeLogin.removeIf(t -> t.get("type").equals(p.get("type")) && t.get("uuid").equals(p.get("uuid")));
		return status("ok");
	}

	// points ------------------------------------------------------------

	private static Object points(User u) {
		return u == null ? status("faild") : obj("status", "ok", "point", String.valueOf(u.points));
	}

	/** bdjf: type 5 = registration bonus, 1..4 = bonus for binding that platform; each once. */
	private Object bonus(Map<String, String> p) {
		User u = userOrDevice(p);
		String type = p.getOrDefault("type", "");
		if (u == null) return status("faild");
		boolean earned = type.equals("5") ? !u.username.isEmpty()
				: u.threeLogin.stream().anyMatch(t -> t.get("type").equals(type));
		if (!earned) return status("faild");
		if (!u.bonuses.add("bdjf" + type)) return status("had");
		int pts = data.bonus(type.equals("5") ? "register" : "bind");
		credit(u, pts, (type.equals("5") ? "注册赠送" : "绑定账号赠送") + pts + "积分");
		return points(u);
	}

	private Object shareBonus(Map<String, String> p) {
		User u = userOrDevice(p);
		if (u == null) return status("faild");
		if (!u.bonuses.add("share")) return status("had");
		credit(u, data.bonus("share"), "分享赠送" + data.bonus("share") + "积分");
		return points(u);
	}

	private Object appBonus(Map<String, String> p) {
		User u = userOrDevice(p);
		Map<String, Object> app = data.app(p.getOrDefault("packageName", ""));
		if (u == null || app == null) return status("faild");
		if (!u.bonuses.add("app:" + app.get("packageName"))) return status("had");
		int pts = Integer.parseInt((String) app.get("point"));
		credit(u, pts, "安装" + app.get("appname") + "赠送" + pts + "积分");
		return points(u);
	}

	/** Index of today in the 7-day sign-in cycle. */
	private static int signDay(User u) {
		LocalDate today = LocalDate.now();
		boolean signed = u.signed.contains(today);
		int run = 0;
		for (LocalDate d = signed ? today : today.minusDays(1); u.signed.contains(d); d = d.minusDays(1)) {
			run++;
		}
		return signed ? (run - 1) % 7 : run % 7;
	}

	private Object calendar(Map<String, String> p) {
		User u = user(p);
		List<Object> days = new ArrayList<>();
		if (u == null) return days;
		LocalDate start = LocalDate.now().minusDays(signDay(u));
		for (int i = 0; i < 7; i++) {
			LocalDate d = start.plusDays(i);
			days.add(obj("day", String.valueOf(i + 1), "title", "第" + (i + 1) + "天", "point", String.valueOf(data.signinPoints(i)),
					"status", u.signed.contains(d) ? "1" : "0", "date", d.format(DAY)));
		}
		return days;
	}

	private Object signIn(Map<String, String> p) {
		User u = user(p);
		if (u == null) return status("faild");
		if (u.signed.contains(LocalDate.now())) return status("had");
		int pts = data.signinPoints(signDay(u));
		u.signed.add(LocalDate.now());
		credit(u, pts, "签到赠送" + pts + "积分");
		return points(u);
	}

	// catalogue ---------------------------------------------------------

	private Object categories(Map<String, String> p) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> c : data.categories) {
			int mags = 0, books = 0;
			for (Magazine m : data.magazines) {
				if (m.tid.equals(c.get("id"))) {
					mags++;
					books += m.issues.size();
				}
			}
			out.add(obj("id", c.get("id"), "title", c.get("title"), "num", String.valueOf(mags), "booknum", String.valueOf(books)));
		}
		return out;
	}

	/** The magazines of list type 1 (recommended), 2 (best selling), 4 (free) or 5 (newest). */
	private List<Magazine> ranked(String type) {
		List<Magazine> l = new ArrayList<>();
		for (Magazine m : data.magazines) {
			if (!type.equals("4") || m.issues.stream().anyMatch(Issue::free)) l.add(m);
		}
		switch (type) {
		case "1":
			l.sort(Comparator.comparingInt(m -> m.recommend));
			break;
		case "2":
			l.sort(Comparator.comparingInt(m -> m.hot));
			break;
		case "4":
			l.sort(Comparator.comparing((Magazine m) -> m.issues.stream().filter(Issue::free).findFirst().get().date).reversed());
			break;
		case "5":
			l.sort(Comparator.comparing((Magazine m) -> m.issues.get(0).date).reversed());
			break;
		default:
			l.clear();
		}
		return l;
	}

	/** The next num items after the seq cursor; seq is the 1-based position in the list. */
	private List<Object> page(List<Magazine> l, Map<String, String> p, boolean full) {
		List<Object> out = new ArrayList<>();
		int after = num(p, "seq", 0), n = num(p, "num", 9);
		for (int i = after; i < l.size() && out.size() < n; i++) {
			Magazine m = l.get(i);
			Map<String, Object> row = obj("num", String.valueOf(m.issues.size()), "title", m.title, "logo", data.logo(m),
					"qkid", m.qkid, "bid", m.bid, "seq", String.valueOf(i + 1));
			if (full) {
				row.put("btitle", m.issues.get(0).btitle);
				row.put("info", m.info);
			}
			out.add(row);
		}
		return out;
	}

	private Object list(Map<String, String> p) {
		return page(ranked(p.getOrDefault("type", "")), p, true);
	}

	private Object category(Map<String, String> p) {
		List<Magazine> l = new ArrayList<>();
		for (Magazine m : data.magazines) {
			if (m.tid.equals(p.get("tid"))) l.add(m);
		}
		return page(l, p, false);
	}

	private Object search(Map<String, String> p) {
		String word = p.getOrDefault("word", "").trim().toLowerCase();
		List<Magazine> l = new ArrayList<>();
		for (Magazine m : data.magazines) {
			if (!word.isEmpty() && (m.title.toLowerCase().contains(word) || m.info.toLowerCase().contains(word))) l.add(m);
		}
		return page(l, Map.of("num", p.getOrDefault("num", "50")), false);
	}

	private Map<String, Object> issueRow(User u, Issue is) {
		Magazine m = is.mag;
		return obj("id", is.id, "bookno", is.bookno, "btitle", is.btitle, "logo", data.cover(is), "price", price(u, is),
				"year", is.year, "title", m.title, "qkid", m.qkid, "bid", m.bid, "num", String.valueOf(m.issues.size()));
	}

	private Object issues(Map<String, String> p) {
		Magazine m = data.magazine(p.get("qkid"), p.get("bid"));
		List<Object> out = new ArrayList<>();
		if (m == null) return out;
		for (Issue is : m.issues) {
			out.add(issueRow(user(p), is));
		}
		return out;
	}

	private Issue findIssue(Map<String, String> p) {
		Issue is = data.issue(p.get("id"));
		if (is == null) is = data.issueByNo(data.magazine(p.get("qkid"), p.get("bid")), p.getOrDefault("bookno", ""));
		return is;
	}

	private static List<Object> plans(List<Plan> plans) {
		List<Object> out = new ArrayList<>();
		for (Plan pl : plans) {
			out.add(pl.json());
		}
		return out;
	}

	private Object issue(Map<String, String> p) {
		Issue is = findIssue(p);
		if (is == null) return obj();
		User u = user(p);
		Magazine m = is.mag;
		Sub sub = u == null ? null : u.subs.get(m.qkid);
		String end = sub != null && sub.end.isAfter(LocalDateTime.now()) ? sub.end.format(DAY) : "0";
		Map<String, Object> bdata = obj("id", is.id, "qkid", m.qkid, "bookno", is.bookno, "btitle", is.btitle, "logo", data.cover(is),
				"price", price(u, is), "info", is.info, "bid", m.bid, "jifen", is.jifen, "endtime", end);
		List<Object> qlist = new ArrayList<>();
		for (Issue other : m.issues) {
			if (other != is) qlist.add(issueRow(u, other));
		}
		return obj("bdata", bdata, "qlist", qlist, "plist", plans(m.plans));
	}

	// reading -----------------------------------------------------------

	private Object directory(Map<String, String> p) {
		Issue is = data.issue(p.get("book_id"));
		if (is == null) is = data.issueByNo(null, p.getOrDefault("book_no", ""));
		if (is == null) return obj();
		List<Object> lanmu = new ArrayList<>();
		for (ContentData.Section s : is.sections) {
			List<Object> content = new ArrayList<>();
			for (Article a : s.articles()) {
				content.add(obj("id", a.id, "title", a.title, "info", a.info, "thumb", data.thumb(a),
						"zip", a.issue.id + "/" + a.id + ".zip", "pageindex", String.valueOf(a.index + 1)));
			}
			lanmu.add(obj("title", s.title(), "color", s.color(), "content", content));
		}
		return obj("bookNO", is.bookno, "bookName", is.mag.title + " " + is.btitle, "bookDir", data.bookDir(is.mag), "lanmu", lanmu);
	}

	/** The download URL of an article; past the trial, paid articles only for an entitled device. */
	private Object zipUrl(Map<String, String> p) {
		Article a = data.article(p.get("id"));
		if (a == null) return obj();
		if (!deviceMayRead(p.getOrDefault("devid", ""), a)) return status("nobuy");
		return obj("url", data.zip(a));
	}

	// follow ------------------------------------------------------------

	private Object follows(Map<String, String> p) {
		User u = user(p);
		List<Object> out = new ArrayList<>();
		if (u == null) return out;
		int n = num(p, "num", 30);
		for (Follow f : u.follows) {
			if (out.size() >= n) break;
			Issue latest = f.mag.issues.get(0);
			long fresh = f.mag.issues.stream().filter(is -> is.date.isAfter(f.lastRead)).count();
			out.add(obj("id", String.valueOf(f.id), "bid", f.mag.bid, "qkid", f.mag.qkid, "flag", "1",
					"isread", fresh > 0 ? "0" : "1", "createtime", f.created.format(TIME), "updatetime", latest.date.format(TIME),
					"qktitle", f.mag.title, "num", String.valueOf(f.mag.issues.size()), "newnum", String.valueOf(fresh),
					"logo", data.logo(f.mag), "btitle", latest.btitle));
		}
		return out;
	}

	private Object follow(Map<String, String> p) {
		User u = user(p);
		Magazine m = data.magazine(p.get("bid"), p.get("qkid"));
		if (u == null || m == null) return status("faild");
		if (u.follows.stream().anyMatch(f -> f.mag == m)) return status("had");
		Follow f = new Follow();
		f.id = nextRow++;
		f.mag = m;
		f.created = LocalDateTime.now();
		// the latest issue counts as new until the follow is opened
		f.lastRead = m.issues.size() > 1 ? m.issues.get(1).date : m.issues.get(0).date.minusSeconds(1);
		u.follows.add(0, f);
		return status("ok");
	}

	private Object unfollow(Map<String, String> p) {
		User u = user(p);
		Magazine m = data.magazine(p.get("bid"), p.get("qkid"));
		if (u == null || m == null || !u.follows.removeIf(f -> f.mag == m)) return status("faild");
		return status("ok");
	}

	private Object followRead(Map<String, String> p) {
		User u = user(p);
		if (u == null) return status("faild");
		Magazine m = data.magazine(p.get("bid"));
		for (Follow f : u.follows) {
			if (String.valueOf(f.id).equals(p.get("id")) || f.mag == m) f.lastRead = LocalDateTime.now();
		}
		return status("ok");
	}

	// shelf -------------------------------------------------------------

	private Object shelfAdd(Map<String, String> p) {
		User u = user(p);
		Issue is = data.issue(p.get("bookid"));
		if (u == null || is == null || !entitled(u, is)) return status("faild");
		if (u.shelf.stream().anyMatch(r -> r.get("bookid").equals(is.id))) return status("had");
		u.shelf.add(0, obj("id", String.valueOf(nextRow++), "qkid", is.mag.qkid, "bookid", is.id, "bookno", is.bookno,
				"logo", p.getOrDefault("logo", data.cover(is)), "booktitle", p.getOrDefault("booktitle", is.btitle),
				"qkname", p.getOrDefault("qkname", is.mag.title)));
		return status("ok");
	}

	private Object shelfMagazines(Map<String, String> p) {
		User u = user(p);
		Map<String, Map<String, Object>> byMag = new LinkedHashMap<>();
		if (u == null) return new ArrayList<>(byMag.values());
		for (Map<String, Object> r : u.shelf) {
			Map<String, Object> row = byMag.get(r.get("qkid"));
			if (row == null) {
				Magazine m = data.magazine((String) r.get("qkid"));
				byMag.put((String) r.get("qkid"), obj("qkid", r.get("qkid"), "qkname", r.get("qkname"), "logo", data.logo(m),
						"booktitle", r.get("booktitle"), "num", "1"));
			} else {
				row.put("num", String.valueOf(Integer.parseInt((String) row.get("num")) + 1));
			}
		}
		return new ArrayList<>(byMag.values());
	}

	private Object shelfIssues(Map<String, String> p) {
		User u = user(p);
		List<Object> out = new ArrayList<>();
		if (u == null) return out;
		for (Map<String, Object> r : u.shelf) {
			if (r.get("qkid").equals(p.get("qkid"))) {
				out.add(obj("id", r.get("id"), "bookid", r.get("bookid"), "bookno", r.get("bookno"), "logo", r.get("logo"),
						"booktitle", r.get("booktitle")));
			}
		}
		return out;
	}

	private Object shelfDel(Map<String, String> p) {
		User u = user(p);
		if (u == null || !u.shelf.removeIf(r -> r.get("id").equals(p.get("id")))) return status("faild");
		return status("ok");
	}

	// favourites --------------------------------------------------------

	private Object favourites(Map<String, String> p) {
		User u = user(p);
		List<Object> out = new ArrayList<>();
		if (u == null) return out;
		int before = num(p, "id", 0), n = num(p, "num", 20);
		for (Map<String, Object> f : u.favs) {
			if (out.size() >= n) break;
			if (before == 0 || Integer.parseInt((String) f.get("id")) < before) out.add(f);
		}
		return out;
	}

	private Object favouriteAdd(Map<String, String> p) {
		User u = user(p);
		Article a = data.article(p.get("id"));
		if (u == null || a == null) return status("faild");
		if (u.favs.stream().anyMatch(f -> f.get("wid").equals(a.id))) return status("had");
		u.favs.add(0, obj("id", String.valueOf(nextRow++), "book_no", a.issue.bookno, "bookdir", p.getOrDefault("bookdir", data.bookDir(a.issue.mag)),
				"wid", a.id, "zip", p.getOrDefault("zip", data.zip(a)), "title", a.title, "subtitle", a.info, "thumb", data.thumb(a),
				"booktitle", p.getOrDefault("booktitle", a.issue.mag.title)));
		return status("ok");
	}

	private Object favouriteDel(Map<String, String> p) {
		User u = user(p);
		if (u == null || !u.favs.removeIf(f -> f.get("wid").equals(p.get("id")))) return status("faild");
		return status("ok");
	}

	// VIP, orders, purchases --------------------------------------------

	private Object vipDays(Map<String, String> p) {
		User u = user(p);
		if (u == null) return status("faild");
		Sub vip = u.subs.get("vip");
		long days = vip == null ? -1 : Math.max(0, (java.time.Duration.between(LocalDateTime.now(), vip.end).toHours() + 23) / 24);
		return obj("status", "ok", "vipday", String.valueOf(days));
	}

	private Object orderId(Map<String, String> p) {
		User u = user(p);
		Plan plan = data.plan(p.get("channel_id"));
		if (u == null || plan == null) return status("faild");
		String buytype = p.getOrDefault("buytype", "1");
		if (buytype.equals("2") && u.points < Integer.parseInt(plan.price())) return status("nojf");
		return obj("status", "ok", "orderid", order(u, plan, null, plan.price(), buytype).id);
	}

	private static Reply alipay(Order o, String subject) {
		String content = o == null ? ""
				: "out_trade_no=\"" + o.id + "\"&subject=\"" + subject + "\"&total_fee=\"" + o.price + "\"&notify_url=\"http://pay.example/notify\"";
		return Reply.text("text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><result><is_success>" + (o == null ? "F" : "T")
				+ "</is_success><content>" + esc(content) + "</content></result>");
	}

	private Object payChannel(Map<String, String> p) {
		User u = user(p);
		Order o = orders.get(p.getOrDefault("oid", ""));
		if (u != null && (o == null || o.paid || !o.uid.equals(u.uid))) {
			Plan plan = data.plan(p.get("channel_id"));
			o = plan == null ? null : order(u, plan, null, plan.price(), "1");
		}
		return alipay(u == null ? null : o, p.getOrDefault("subject", ""));
	}

	private Object payBook(Map<String, String> p) {
		User u = user(p);
		Issue is = findIssue(p);
		Order o = u == null || is == null || is.free() ? null : order(u, null, is, is.price, "1");
		return alipay(o, p.getOrDefault("subject", ""));
	}

	/** The trial membership (first VIP plan) bought with points. */
	private Object buyVipWithPoints(Map<String, String> p) {
		User u = user(p);
		Plan plan = data.plan(p.get("channel_id"));
		if (u == null || plan != data.vip.get(0)) return status("faild");
		int cost = Integer.parseInt(plan.price());
		if (u.points < cost) return status("nojf");
		u.points -= cost;
		Order o = orders.get(p.getOrDefault("oid", ""));
		if (o != null) o.paid = true;
		extend(u, plan, "2");
		return status("buyOk");
	}

	private Object buyIssueWithPoints(Map<String, String> p) {
		User u = user(p);
		Issue is = findIssue(p);
		if (u == null || is == null || is.jifen.equals("0")) return status("faild");
		if (entitled(u, is)) return status("hadBuy");
		int cost = Integer.parseInt(is.jifen);
		if (u.points < cost) return status("nojf");
		u.points -= cost;
		u.bought.add(is.id);
		pay(u, "2", is, null, is.jifen, "2");
		return status("buyOk");
	}

	private Object subscriptions(Map<String, String> p) {
		User u = user(p);
		List<Object> out = new ArrayList<>();
		if (u == null) return out;
		for (Sub s : u.subs.values()) {
			Magazine m = s.plan.mag();
			out.add(obj("qkid", m != null ? m.qkid : "0", "bid", m != null ? m.bid : "0", "title", m != null ? m.title : "VIP会员",
					"days", s.plan.days(), "price", s.plan.price(), "type", m != null ? "1" : "2",
					"info", m != null ? m.info : "全场期刊畅读", "buytype", s.buytype, "channel_id", s.plan.channelId(),
					"endtime", s.end.format(TIME)));
		}
		return out;
	}

	private Object paylist(Map<String, String> p) {
		User u = user(p);
		List<Object> out = new ArrayList<>();
		if (u == null) return out;
		int n = num(p, "num", 50);
		for (Map<String, Object> row : u.payments) {
			if (out.size() >= n) break;
			out.add(row);
		}
		return out;
	}
}
