// Stand-in content server for tests and the start command: the catalogue read from its one plain
// data file (categories, magazines, issues, article text, plans, ads, app wall, messages, share text).
package com.telribex.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ContentData {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	record Plan(String channelId, String days, String price, Magazine mag) {
		Map<String, Object> json() {
			return ContentServer.obj("channel_id", channelId, "days", days, "price", price);
		}
	}

	record Section(String title, String color, List<Article> articles) {}

	static final class Magazine {
		String qkid, bid, title, info, tid, color;
		int recommend, hot;
		final List<Plan> plans = new ArrayList<>();
		final List<Issue> issues = new ArrayList<>(); // newest first
	}

	static final class Issue {
		String id, bookno, btitle, year, price, jifen, info;
		LocalDateTime date;
		Magazine mag;
		final List<Section> sections = new ArrayList<>();
		final List<Article> articles = new ArrayList<>();

		boolean free() {
			return price.equals("0");
		}
	}

	static final class Article {
		String id, title, info;
		List<String> text;
		Issue issue;
		Section section;
		int index; // position in the issue, from 0
	}

	final String host;
	final List<Map<String, Object>> categories, ads, apps, messages;
	final Map<String, Object> share, bonus, version;
	final List<Magazine> magazines = new ArrayList<>();
	final List<Plan> vip = new ArrayList<>();
	private final Map<String, Magazine> magById = new LinkedHashMap<>();
	private final Map<String, Issue> issueById = new LinkedHashMap<>();
	private final Map<String, Article> articleById = new LinkedHashMap<>();
	private final Map<String, Plan> planById = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	ContentData(Path file) throws IOException {
		Map<String, Object> d = (Map<String, Object>) Json.parse(Files.readString(file, StandardCharsets.UTF_8));
		host = (String) d.get("host");
		categories = (List<Map<String, Object>>) d.get("categories");
		ads = (List<Map<String, Object>>) d.get("ads");
		apps = (List<Map<String, Object>>) d.get("apps");
		messages = (List<Map<String, Object>>) d.get("messages");
		share = (Map<String, Object>) d.get("share");
		bonus = (Map<String, Object>) d.get("bonus");
		version = (Map<String, Object>) d.get("version");
		for (Map<String, Object> p : (List<Map<String, Object>>) d.get("vip")) {
			vip.add(plan(p, null));
		}
		for (Map<String, Object> m : (List<Map<String, Object>>) d.get("magazines")) {
			Magazine mag = new Magazine();
			mag.qkid = (String) m.get("qkid");
			mag.bid = (String) m.get("bid");
			mag.title = (String) m.get("title");
			mag.info = (String) m.get("info");
			mag.tid = (String) m.get("tid");
			mag.color = (String) m.get("color");
			mag.recommend = Integer.parseInt((String) m.get("recommend"));
			mag.hot = Integer.parseInt((String) m.get("hot"));
			for (Map<String, Object> p : (List<Map<String, Object>>) m.get("plans")) {
				mag.plans.add(plan(p, mag));
			}
			for (Map<String, Object> is : (List<Map<String, Object>>) m.get("issues")) {
				Issue issue = new Issue();
				issue.id = (String) is.get("id");
				issue.bookno = (String) is.get("bookno");
				issue.btitle = (String) is.get("btitle");
				issue.year = (String) is.get("year");
				issue.price = (String) is.get("price");
				issue.jifen = (String) is.get("jifen");
				issue.info = (String) is.get("info");
				issue.date = LocalDateTime.parse((String) is.get("date"), TIME);
				issue.mag = mag;
				for (Map<String, Object> sec : (List<Map<String, Object>>) is.get("sections")) {
					Section section = new Section((String) sec.get("title"), (String) sec.get("color"), new ArrayList<>());
					for (Map<String, Object> a : (List<Map<String, Object>>) sec.get("articles")) {
						Article art = new Article();
						art.id = (String) a.get("id");
						art.title = (String) a.get("title");
						art.info = (String) a.get("info");
						art.text = (List<String>) (List<?>) a.get("text");
						art.issue = issue;
						art.section = section;
						art.index = issue.articles.size();
						section.articles().add(art);
						issue.articles.add(art);
						articleById.put(art.id, art);
					}
					issue.sections.add(section);
				}
				mag.issues.add(issue);
				issueById.put(issue.id, issue);
			}
			mag.issues.sort(Comparator.comparing((Issue x) -> x.date).reversed());
			magazines.add(mag);
			magById.put(mag.qkid, mag);
			magById.putIfAbsent(mag.bid, mag);
		}
	}

	private Plan plan(Map<String, Object> p, Magazine mag) {
		Plan plan = new Plan((String) p.get("channel_id"), (String) p.get("days"), (String) p.get("price"), mag);
		planById.put(plan.channelId(), plan);
		return plan;
	}

	/** A magazine by qkid or bid (the app sends both back; either finds it). */
	Magazine magazine(String... ids) {
		for (String id : ids) {
			if (id != null && magById.containsKey(id)) return magById.get(id);
		}
		return null;
	}

	Issue issue(String id) {
		return id == null ? null : issueById.get(id);
	}

	/** An issue by its number, within the magazine when one is given. */
	Issue issueByNo(Magazine mag, String bookno) {
		for (Issue is : issueById.values()) {
			if (is.bookno.equals(bookno) && (mag == null || is.mag == mag)) return is;
		}
		return null;
	}

	Article article(String id) {
		return id == null ? null : articleById.get(id);
	}

	Plan plan(String channelId) {
		return channelId == null ? null : planById.get(channelId);
	}

	Map<String, Object> app(String packageName) {
		for (Map<String, Object> a : apps) {
			if (a.get("packageName").equals(packageName)) return a;
		}
		return null;
	}

	int bonus(String name) {
		return Integer.parseInt((String) bonus.get(name));
	}

	@SuppressWarnings("unchecked")
	int signinPoints(int day) {
		List<String> l = (List<String>) bonus.get("signin");
		return Integer.parseInt(l.get(day % l.size()));
	}

	String logo(Magazine m) {
		return host + "/img/logo/" + m.qkid + ".png";
	}

	String cover(Issue i) {
		return host + "/img/cover/" + i.id + ".png";
	}

	String thumb(Article a) {
		return host + "/img/thumb/" + a.id + ".png";
	}

	String zip(Article a) {
		return host + "/zip/" + a.issue.id + "/" + a.id + ".zip";
	}

	String shareLink(String bookno, String wzid) {
		return host + "/share/" + bookno + "/" + wzid + ".html";
	}

	String bookDir(Magazine m) {
		return "qk" + m.qkid;
	}
}
