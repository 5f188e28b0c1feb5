// Stand-in for the school's job-portal server (the real one can't be had): routes of career guides, message columns, push polling, message centre (issue 10).
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stub.Call.obj;
import static stub.StubServer.route;

/**
 * Guides from stubs/data/guides.json, messages from stubs/data/messages.json. Per user (User.state): "msg.pushed",
 * the ids of the messages pushed to the user; "msg.read", the "idtype:id" keys of what the user has read (an item
 * viewed through its view route: a job, teach-in, job fair, campus notice, lecture or guide). A guide's bookmark
 * (1112/1115) is CampusRoutes'.
 */
final class MessageRoutes {
	/** MainConst.Type value of each template (web pages have none) */
	private static final List<String> IDTYPES = Arrays.asList("", "job", "jobfair", "teachin", "campus", "lecture");

	static void register() {
		// 1025: the guide categories, {"<cid>": "<title>"}
		route("GET", "/api/guide/category", c -> {
			c.user();
			c.json(Data.seed("guides.json").getJSONObject("categories"));
		});
		// 1103: the articles of a category, newest first
		route("GET", "/api/guide/list", c -> {
			c.user();
			int cid = c.intParam("cid", -1);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : newest(Data.seed("guides.json").getJSONArray("articles"))) {
				if (a.getIntValue("cid") == cid) {
					list.add(obj("id", a.get("id"), "cid", cid, "name", a.get("name"), "dateline", a.get("dateline")));
				}
			}
			c.json(c.page(list));
		});
		// 1003: an article; reading it marks its messages read
		route("GET", "/api/guide/view", c -> {
			Accounts.User u = c.user();
			String id = c.require("id");
			for (Object o : Data.seed("guides.json").getJSONArray("articles")) {
				if (id.equals(((JSONObject) o).getString("id"))) {
					markRead(u, 6, id);
					c.json(o);
					return;
				}
			}
			throw new Call.Fail(404, "文章不存在");
		});
		// 4005: the messages of a msg column (its url names the msg_type)
		route("GET", "/api/msg/column", c -> {
			Accounts.User u = c.user();
			String type = c.require("msg_type");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : messages(u)) {
				if (type.equals(m.getString("msg_type"))) {
					list.add(obj("id", m.get("id"), "from_idtype", m.get("template"), "type", m.get("type"),
							"from_id", m.getString("from_id"), "note", m.get("note"), "dateline", m.get("dateline"),
							"status", read(u, m) ? 1 : 0, "url", m.getString("url")));
				}
			}
			c.json(c.page(list));
		});
		// 1214: the message centre, the native messages pushed to the user, by idtype and words of the note
		route("GET", "/api/msg/list", c -> {
			Accounts.User u = c.user();
			int idtype = c.intParam("from_idtype", -1);
			String note = c.param("note", "");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : messages(u)) {
				if (idtype(m) > 0 && pushed(u).contains(m.getInteger("id")) && (idtype < 0 || idtype == idtype(m))
						&& m.getString("note").contains(note)) {
					list.add(obj("from_id", m.get("from_id"), "from_idtype", String.valueOf(idtype(m)),
							"note", m.get("note"), "dateline", m.get("dateline"), "status", read(u, m) ? 1 : 0));
				}
			}
			c.json(c.page(list));
		});
		// MsgPushService's poll: the user's messages not pushed yet, of the msg columns the user gets pushes of
		route("GET", "/api/msg/gettotal", c -> {
			Accounts.User u = c.user();
			List<JSONObject> items = new ArrayList<JSONObject>();
			List<JSONObject> all = messages(u);
			all.sort(Comparator.comparing(m -> m.getInteger("id")));
			for (JSONObject m : all) {
				if (Integer.valueOf(1).equals(u.push.get(m.getString("msg_type"))) && pushed(u).add(m.getInteger("id"))) {
					items.add(obj("value", m.get("template"), "app", m.get("type"), "id", m.getString("from_id"),
							"url", m.getString("url"), "msg_type", m.getString("msg_type")));
				}
			}
			c.json(obj("items", items));
		});
	}

	/** The messages for the user (to: these accounts only), newest first. */
	private static List<JSONObject> messages(Accounts.User u) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : newest(Data.seed("messages.json").getJSONArray("messages"))) {
			JSONArray to = m.getJSONArray("to");
			if (to == null || to.contains(u.account)) {
				list.add(m);
			}
		}
		return list;
	}

	private static List<JSONObject> newest(JSONArray items) {
		List<JSONObject> list = items.toJavaList(JSONObject.class);
		list.sort(Comparator.comparing((JSONObject m) -> m.getString("dateline")).thenComparing(m -> m.getInteger("id"))
				.reversed());
		return list;
	}

	private static int idtype(JSONObject m) {
		String t = m.getString("template");
		return m.getIntValue("type") == 1 ? 0 : t.matches("guide|article|news") ? 6 : IDTYPES.indexOf(t);
	}

	/** Viewing an item (idtype as MainConst.Type) marks its messages read. */
	static void markRead(Accounts.User u, int idtype, String id) {
		set(u, "msg.read").add(idtype + ":" + id);
	}

	private static boolean read(Accounts.User u, JSONObject m) {
		return m.getBooleanValue("read") || set(u, "msg.read").contains(idtype(m) + ":" + m.get("from_id"));
	}

	/** The ids of the messages pushed to the user: at first those the seed marks pushed. */
	private static Set<Integer> pushed(Accounts.User u) throws Exception {
		synchronized (u.state) {
			if (!u.state.containsKey("msg.pushed")) {
				Set<Integer> ids = new HashSet<Integer>();
				for (Object o : Data.seed("messages.json").getJSONArray("messages")) {
					if (((JSONObject) o).getBooleanValue("pushed")) {
						ids.add(((JSONObject) o).getInteger("id"));
					}
				}
				u.state.put("msg.pushed", Collections.synchronizedSet(ids));
			}
			return set(u, "msg.pushed");
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> Set<T> set(Accounts.User u, String key) {
		synchronized (u.state) {
			if (!u.state.containsKey(key)) {
				u.state.put(key, Collections.synchronizedSet(new HashSet<T>()));
			}
			return (Set<T>) u.state.get(key);
		}
	}
}
