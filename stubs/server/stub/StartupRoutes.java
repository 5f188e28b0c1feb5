// Stand-in for the school's job-portal server (the real one can't be had): start-up and account routes
// (InitScreen, LibraryService, LoginScreen, InvalidAccessTokenHandler, IconLoadUtil, the update download).
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import static stub.Call.obj;
import static stub.StubServer.route;

final class StartupRoutes {
	/** JobHelperContract.CacheEntry.NAMES: the library files the app checks in 2100 */
	static final String[] LIBRARIES = { "DataIndustry", "DataNature", "DataSalary", "DataDistrict", "DataDistrict_en",
			"DataScale", "DataSkill", "DataEducation", "DataEducation_en", "DataCategory", "DataLanguage",
			"DataLanguagerank", "DataLanguagerank_en", "DataCert", "DataCert_en", "DataItskill", "DataItskill_en",
			"DataJyyx", "DataDistrict_hot" };
	static final String[] NAV_KINDS = { "msg", "chance", "server" };
	/** the version offered instead of the seed's (test control), or null */
	static volatile JSONObject sVersion;

	static void register() {
		// 1218, and SettingScreen's query-string form on jobapp.campus.example
		route("GET", "/api/version/getversion", c -> {
			String version = c.require("version");
			checkDomain(c.require("domain"));
			JSONObject v = sVersion != null ? sVersion : Data.seed("version.json");
			boolean newer = compareVersions(v.getString("version"), version) > 0;
			c.json(obj("update", newer ? 1 : 0, "type", v.getIntValue("type"), "version", v.getString("version"),
					"url", v.getString("url")));
		});
		route("*", "/down/file/client_android", c -> {
			byte[] apk = Data.bytes(Data.seed("version.json").getString("package"));
			if (apk == null) {
				throw new Call.Fail(404, "安装包不存在");
			}
			c.ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=client_android.apk");
			c.send(200, "application/vnd.android.package-archive", apk);
		});
		// 1216 / 2030: the style sheet; its update time is the file's modification time
		route("GET", "/api/library/style_time",
				c -> c.json(obj("updatetime", Data.file(Data.SEED + "style.css").lastModified() / 1000)));
		route("GET", "/api/library/style", c -> c.json(obj("css", Data.text(Data.SEED + "style.css"))));
		// 2100: the md5 of each library file the app ships; 2052: the files asked for, as JSON strings
		route("GET", "/api/library/update", c -> {
			JSONObject out = obj();
			for (String name : LIBRARIES) {
				String text = Data.library(name);
				if (text == null) {
					System.err.println("stub: library file missing: " + Data.LIBRARY + name + ".json");
				}
				out.put(name, obj("md5", Data.md5(text == null ? "" : text)));
			}
			c.json(out);
		});
		route("POST", "/api/library/get", c -> {
			JSONObject out = obj();
			for (String name : c.require("name").split(",")) {
				String text = Data.library(name.trim());
				if (text != null) {
					out.put(name.trim(), text);
				}
			}
			c.json(out);
		});
		// 1027 login: checks client, school and password, issues a token pair
		route("POST", "/api/auth/login4", c -> {
			checkClient(c, true);
			checkDomain(c.param("domain", ""));
			String name = c.param("username", "").trim(), pwd = c.param("password", "");
			if (name.isEmpty() || pwd.isEmpty()) {
				throw new Call.Fail(400, "请输入帐号和密码");
			}
			Accounts.User u = Accounts.find(name);
			if (u == null || !u.password.equals(pwd)) {
				throw new Call.Fail(400, "帐号或密码错误");
			}
			JSONObject login = Accounts.issue(u);
			login.put("status", u.registered ? 1 : 0);
			JSONObject out = obj("user_login", login);
			out.putAll(profile(u, c.param("dtoken", "")));
			c.json(out);
		});
		// 1106 auto-login with the stored access token
		route("POST", "/api/user/post1", c -> c.json(profile(c.user(), c.param("dtoken", ""))));
		// 4010000+N: a valid refresh token for a new pair, else 400 (the app goes to LoginScreen)
		route("GET", "/api/auth/refresh", c -> {
			checkClient(c, false);
			JSONObject pair = Accounts.refresh(c.param("refresh_token"));
			if (pair == null) {
				throw new Call.Fail(400, "refresh_token 无效，请重新登录");
			}
			c.json(pair);
		});
		// 3003: the nav kinds whose menus changed (an array), or an object when none did
		route("GET", "/api/config/all", c -> {
			c.user();
			JSONObject nav = Data.seed("nav.json");
			JSONArray changed = new JSONArray();
			for (String kind : NAV_KINDS) {
				JSONObject n = nav.getJSONObject(kind);
				String md5 = Data.md5(n.getJSONArray("columns").toJSONString());
				if (!upToDate(c.param(kind), n.getLongValue("updatetime"), md5)) {
					changed.add(obj("type", kind, "url", n.getString("url"), "md5", md5, "updatetime", n.getLongValue("updatetime")));
				}
			}
			c.json(changed.isEmpty() ? obj("msg", "导航配置无更新") : changed);
		});
		// 3004-3006: the columns of one nav kind (no "code" key: the app reads a code as "cached")
		route("GET", "/api/config/menu", c -> {
			c.user();
			String kind = c.require("type");
			if (!Arrays.asList(NAV_KINDS).contains(kind)) {
				throw new Call.Fail(404, "没有这个导航: " + kind);
			}
			JSONObject n = Data.seed("nav.json").getJSONObject(kind);
			c.json(obj("updatetime", n.getLongValue("updatetime"), "data", n.getJSONArray("columns")));
		});
		// 3007 / 3002: the search config's version, and the config itself
		route("POST", "/api/config/updatetime",
				c -> { c.user(); c.json(obj("search", Data.seed("search.json").getLongValue("updatetime"))); });
		route("POST", "/api/config/search", c -> {
			c.user();
			JSONObject seed = Data.seed("search.json");
			JSONObject data = seed.getJSONObject("data");
			for (Object group : data.values()) {
				for (Object item : ((JSONObject) group).values()) {
					JSONObject it = (JSONObject) item;
					if (it.get("values") instanceof String) {
						it.put("values", libraryValues(it.getString("values")));
					}
				}
			}
			c.json(obj("updatetime", seed.getLongValue("updatetime"), "data", data));
		});
		// column icons and avatars: a PNG of one solid colour each
		route("*", "/static", c -> {
			if (c.rest.isEmpty() || !c.rest.get(c.rest.size() - 1).endsWith(".png")) {
				throw new Call.Fail(404, "没有这个文件");
			}
			c.send(200, "image/png", Data.iconPng(iconHue(c.rest.get(c.rest.size() - 1))));
		});
	}

	/** A column icon's hue: the column's place among the columns of its kind, so that the icons of one tab differ. */
	static float iconHue(String file) throws IOException {
		for (Object kind : Data.seed("nav.json").values()) {
			JSONArray columns = kind instanceof JSONObject ? ((JSONObject) kind).getJSONArray("columns") : new JSONArray();
			for (int i = 0; i < columns.size(); i++) {
				if (columns.getJSONObject(i).getString("image").endsWith("/" + file)) {
					return (float) i / columns.size();
				}
			}
		}
		return 0f;
	}

	/** What 1027 and 1106 tell about the user: the device id, the push settings and the profile. */
	static JSONObject profile(Accounts.User u, String deviceId) {
		JSONObject receive = obj("interval", String.valueOf(u.interval));
		receive.putAll(u.push);
		return obj("device_post", obj("dtoken", Accounts.deviceUid(u, deviceId)), "client_receive", receive,
				"user_top", obj("realname", u.realname, "school", u.school, "avatar_time", u.avatarTime,
						"avatar_url", "http://jobapp.school.example/static/avatar/" + u.account + ".png"));
	}

	static void checkDomain(String domain) {
		if (!domain.equals(Accounts.sDomain)) {
			throw new Call.Fail(400, "未知的学校: " + domain);
		}
	}

	static void checkClient(Call c, boolean withSecret) {
		if (!Accounts.sClientId.equals(c.param("client_id"))
				|| withSecret && !Accounts.sClientSecret.equals(c.param("client_secret"))) {
			throw new Call.Fail(400, "客户端未授权");
		}
	}

	/** The app's stamp of a nav kind (ConfigCheckPacket): up to date if it is the md5 or a time not before the kind's. */
	static boolean upToDate(String have, long updatetime, String md5) {
		if (have == null) {
			return false;
		}
		try {
			return have.equals(md5) || Long.parseLong(have.trim()) >= updatetime;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The {id,name} choices of a library file, "不限" (id 0) first: a numeric-key object ("999" = id 0),
	 * an array of {id,name}, or {"data":[{name,value}]} (DataTime, DataRange).
	 */
	static JSONArray libraryValues(String name) throws IOException {
		JSONArray out = new JSONArray();
		out.add(obj("id", 0, "name", "不限"));
		String text = Data.library(name);
		if (text == null) {
			System.err.println("stub: library file missing: " + Data.LIBRARY + name + ".json");
			return out;
		}
		Object parsed = JSON.parse(text, Feature.OrderedField);
		if (parsed instanceof JSONObject && ((JSONObject) parsed).get("data") instanceof JSONArray) {
			parsed = ((JSONObject) parsed).getJSONArray("data");
		}
		if (parsed instanceof JSONArray) {
			for (Object o : (JSONArray) parsed) {
				JSONObject e = (JSONObject) o;
				add(out, e.containsKey("id") ? e.getIntValue("id") : e.getIntValue("value"), e.getString("name"));
			}
		} else {
			for (Map.Entry<String, Object> e : ((JSONObject) parsed).entrySet()) {
				add(out, "999".equals(e.getKey()) ? 0 : Integer.parseInt(e.getKey()), String.valueOf(e.getValue()));
			}
		}
		return out;
	}

	private static void add(JSONArray out, int id, String name) {
		if (id == 0) {
			out.set(0, obj("id", 0, "name", name));
		} else {
			out.add(obj("id", id, "name", name));
		}
	}
}
