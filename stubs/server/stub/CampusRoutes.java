// Stand-in for the school's job-portal server (the real one can't be had): routes of teach-ins, job fairs, campus notices, lectures, bookmarks, calendar (issue 9).
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stub.Call.obj;
import static stub.StubServer.route;

/**
 * The school's items by idtype (2 job fair, 3 teach-in, 4 campus notice, 5 lecture, 6 guide), each kind from its
 * seed file; an item's date is today + its day, at its time of day. Lists filter by city, range and time (within that many
 * days of today, before or after) and come newest first. Each user's bookmarks ("idtype/id", newest first) start
 * from stubs/data/bookmarks.json; the calendar holds the booked dated kinds (job fairs, teach-ins, lectures) by date.
 */
final class CampusRoutes {
	private static final String[] FILES = { null, null, "jobfairs.json", "teachins.json", "campus.json", "lectures.json",
			"guides.json" };
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	static void register() {
		route("GET", "/api/campus/list", c -> c.json(c.page(rows(c, 4))));
		route("GET", "/api/teachin/list", c -> c.json(c.page(rows(c, 3))));
		route("GET", "/api/jobfair/list", c -> c.json(c.page(rows(c, 2))));
		route("GET", "/api/campus/view", c -> view(c, 4));
		route("GET", "/api/teachin/view", c -> view(c, 3));
		route("GET", "/api/jobfair/view", c -> view(c, 2));
		route("GET", "/api/lecture/view", c -> view(c, 5));
		// 1115 / 1112: whether the user booked an item, and booking as a toggle
		route("GET", "/api/bookmark/getstatus", c -> {
			List<String> marks = bookmarks(c.user());
			c.json(obj("status", marks.contains(key(c)) ? 1 : 0));
		});
		route("POST", "/api/bookmark/collect", c -> {
			List<String> marks = bookmarks(c.user());
			String key = key(c);
			boolean dated = dated(type(key));
			synchronized (marks) {
				if (marks.remove(key)) {
					c.json(obj("code", 200, "msg", dated ? "已取消预约" : "已取消关注", "status", 0));
				} else {
					marks.add(0, key);
					c.json(obj("code", 200, "msg", dated ? "预约成功" : "关注成功", "status", 1));
				}
			}
		});
		// 1116: every booked item; 1119: the booked dated items by date, dateline in unix seconds
		route("GET", "/api/bookmark/list", c -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (String key : marked(c.user())) {
				JSONObject it = item(key);
				String date = it.containsKey("dateline") ? it.getString("dateline")
						: at(it).format(dated(type(key)) ? TIME : DAY);
				out.add(obj("id", it.get("id"), "title", it.get("title"), "dateline", date, "id_type", type(key)));
			}
			c.json(c.page(out));
		});
		route("GET", "/api/bookmark/calendar", c -> {
			List<String> keys = marked(c.user());
			keys.removeIf(k -> !dated(type(k)));
			keys.sort(Comparator.comparing(k -> at(item(k))));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (String key : keys) {
				JSONObject it = item(key);
				out.add(obj("id", it.get("id"), "title", it.get("title"), "dateline",
						at(it).atZone(ZoneId.systemDefault()).toEpochSecond(), "id_type", type(key)));
			}
			c.json(c.page(out));
		});
	}

	/** The seed items of a kind. */
	static List<JSONObject> items(int type) {
		if (type < 2 || type >= FILES.length) {
			throw new Call.Fail(400, "不支持的类型: " + type);
		}
		try {
			List<JSONObject> items = Data.seed(FILES[type]).getJSONArray(type == 6 ? "articles" : "items")
					.toJavaList(JSONObject.class);
			for (JSONObject it : items) {
				it.putIfAbsent("title", it.get("name"));// 职业辅导文章（guides.json）
			}
			return items;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static JSONObject find(int type, String id) {
		for (JSONObject it : items(type)) {
			if (it.getString("id").equals(id)) {
				return it;
			}
		}
		throw new Call.Fail(404, "没有这一项: " + id);
	}

	private static boolean dated(int type) {
		return type == 2 || type == 3 || type == 5;
	}

	private static int type(String key) {
		return Integer.parseInt(key.split("/")[0]);
	}

	private static JSONObject item(String key) {
		return find(type(key), key.split("/")[1]);
	}

	static LocalDateTime at(JSONObject it) {
		return LocalDate.now().plusDays(it.getIntValue("day")).atTime(LocalTime.parse(it.getString("at")));
	}

	/** A kind's list: the items the city, range and time parameters select, newest first, as its decoder reads them. */
	static List<JSONObject> rows(Call c, int type) throws IOException {
		c.user();
		int city = c.intParam("city", 0), range = c.intParam("range", 0), days = c.intParam("time", 0);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject it : items(type)) {
			long off = Math.abs(ChronoUnit.DAYS.between(LocalDate.now(), at(it).toLocalDate()));
			if ((city <= 0 || it.getIntValue("city") == city) && (range <= 0 || it.getIntValue("range") == range)
					&& (days <= 0 || off < days)) {
				out.add(it);
			}
		}
		out.sort(Comparator.comparing(CampusRoutes::at).reversed());
		for (int i = 0; i < out.size(); i++) {
			JSONObject v = detail(type, out.get(i));
			out.set(i, type == 4 ? pick(v, "pid", "title", "dateline") : type == 3
					? pick(v, "id", "company_name", "college", "city", "time")
					: pick(v, "zid", "name", "type", "address").fluentPut("time", v.get("begin_time")));
		}
		return out;
	}

	private static void view(Call c, int type) throws IOException {
		Accounts.User u = c.user();
		JSONObject it = find(type, c.require("id"));
		MessageRoutes.markRead(u, type, it.getString("id"));
		c.json(detail(type, it));
	}

	/** An item as its detail decoder reads it (1004, 1011, 1012, 1118). */
	static JSONObject detail(int type, JSONObject it) throws IOException {
		String when = at(it).format(TIME), city = name("DataDistrict", it.getIntValue("city"));
		long updated = at(it).minusDays(10).atZone(ZoneId.systemDefault()).toEpochSecond();
		switch (type) {
		case 2:
			return obj("zid", it.get("id"), "name", it.get("title"), "type", name("DataJobFairsType", it.getIntValue("type")),
					"address", it.get("address"), "updatetime", updated, "begin_time", when, "city", city,
					"description", it.get("text"));
		case 3:
			return obj("id", it.get("id"), "company_name", it.get("title"), "city", city, "address", it.get("address"),
					"updatetime", updated, "time", when, "college", it.get("college"), "mark", it.get("text"));
		case 4:
			return obj("pid", it.get("id"), "title", it.get("title"), "d_industry", it.get("d_industry"), "city", city,
					"dateline", at(it).format(DAY), "content", it.get("text"));
		default:
			return obj("id", it.get("id"), "name", it.get("title"), "organizers", it.get("organizers"), "talker",
					it.get("talker"), "address", it.get("address"), "begin_time", when, "description", it.get("text"));
		}
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = obj();
		for (String k : keys) {
			o.put(k, from.get(k));
		}
		return o;
	}

	/** The name of an id (or value) in one of the app's library files of {data:[...]}. */
	static String name(String library, int id) throws IOException {
		for (Object o : JSON.parseObject(Data.library(library)).getJSONArray("data")) {
			JSONObject e = (JSONObject) o;
			if (e.getIntValue(e.containsKey("id") ? "id" : "value") == id) {
				return e.getString("name");
			}
		}
		return "";
	}

	/** "idtype/id" of the request's item, which must exist. */
	private static String key(Call c) {
		int type = c.intParam("idtype", 0);
		return type + "/" + find(type, c.require("id")).getString("id");
	}

	@SuppressWarnings("unchecked")
	static List<String> bookmarks(Accounts.User u) throws IOException {
		synchronized (u) {
			List<String> marks = (List<String>) u.state.get("bookmarks");
			if (marks == null) {
				JSONArray seed = Data.seed("bookmarks.json").getJSONObject("users").getJSONArray(u.account);
				marks = new ArrayList<String>(seed == null ? new ArrayList<String>() : seed.toJavaList(String.class));
				u.state.put("bookmarks", marks);
			}
			return marks;
		}
	}

	private static List<String> marked(Accounts.User u) throws IOException {
		List<String> marks = bookmarks(u);
		synchronized (marks) {
			return new ArrayList<String>(marks);
		}
	}
}
