// Stand-in for the school's job-portal server (the real one can't be had): routes of the resume editor and the avatar (issue 11).
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stub.Call.obj;
import static stub.StubServer.route;

/**
 * Each user has a Chinese (type 0) and an English (type 1) resume in User.state "resumes", made on first use from
 * stubs/data/resume.json (or empty). A resume: resumeid, type, updatetime, base, a list per item section, and the
 * certificate and inter id lists ("id,id"). The avatar is kept in User.state "avatar".
 */
final class ResumeRoutes {
	/** item sections: path, fields saved ('?' = may be empty), the time a list is sorted on, newest first (null: by id) */
	private static final String[][] SECTIONS = {
			{ "education", "college,degree,major,starttime,endtime", "starttime" },
			{ "train", "train_name,organization,content,starttime,endtime", "starttime" },
			{ "work", "company_name,job_name,job_type,city,description,starttime,endtime", "starttime" },
			{ "language", "language,listening,reading,rating_certificate?,score?", null },
			{ "reward", "reward_name,reward_time,college,description", "reward_time" },
			{ "items", "item_name,duties,description,starttime,endtime", "starttime" },
			{ "append", "type,description", null } };
	private static final List<String> NUMBERS = Arrays.asList("degree", "job_type", "city", "language",
			"rating_certificate", "listening", "reading", "starttime", "endtime", "reward_time");
	/** the index's sections and their names in the index answer */
	private static final String[] INDEX = { "education", "train", "work", "language", "inter", "certificate", "reward",
			"items", "append" };
	private static final String[] BASE = { "name", "gender", "birthday", "area_now", "domicile_place", "email", "tel" };
	private static final int MAX_APPEND = 6, MAX_PICKED = 10;
	/** resume and item ids */
	private static final AtomicInteger IDS = new AtomicInteger(1000);

	static void register() {
		// 1210-1212: the label files: the ones the app ships, with the server's newer edits
		route("GET", "/api/library/mui_time", c -> {
			JSONObject mui = Data.seed("resume.json").getJSONObject("mui");
			c.json(obj("zh", mui.getLongValue("zh_time"), "en", mui.getLongValue("en_time")));
		});
		route("GET", "/api/library/mui", c -> {
			int type = c.intParam("type", 0);
			if (type != 1 && type != 2) {
				throw new Call.Fail(400, "type 只能是 1（中文）或 2（英文）");
			}
			JSONObject labels = JSON.parseObject(Data.library(type == 1 ? "MUI" : "MUI_EN"), Feature.OrderedField);
			labels.putAll(Data.seed("resume.json").getJSONObject("mui").getJSONObject(type == 1 ? "zh" : "en"));
			c.json(labels);
		});
		// 1006: the resume of a type, what each section holds and the completeness
		route("GET", "/api/resume/index", c -> {
			Accounts.User u = c.user();
			int type = c.intParam("type", -1);
			if (type != 0 && type != 1) {
				throw new Call.Fail(400, "简历类型只能是 0（中文）或 1（英文）");
			}
			synchronized (u) {
				JSONObject r = resumes(u).get(type), base = r.getJSONObject("base");
				JSONObject out = obj("resumeid", r.get("resumeid"), "name", base.getString("name"), "type", type,
						"updatetime", r.get("updatetime"), "avatar_time", u.avatarTime);
				int done = full(base) ? 1 : 0;
				out.put("base", done);
				for (String s : INDEX) {
					Object v = r.get(s);
					int filled = v instanceof JSONArray ? (((JSONArray) v).isEmpty() ? 0 : 1) : (v.toString().isEmpty() ? 0 : 1);
					out.put(s, filled);
					done += filled;
				}
				out.put("avatar_url", avatarUrl(u));
				out.put("integrity", done * 100 / (INDEX.length + 1));
				c.json(out);
			}
		});
		// 1005 / 1009: the basic information
		route("GET", "/api/resume/base", c -> {
			Accounts.User u = c.user();
			synchronized (u) {
				c.json(base(own(u, c)));
			}
		});
		route("POST", "/api/resume/base", c -> {
			Accounts.User u = c.user();
			submitted(c);
			synchronized (u) {
				JSONObject r = own(u, c), base = new JSONObject(true);
				for (String f : BASE) {
					base.put(f, c.require(f).trim());
				}
				if (!base.getString("tel").matches("\\d{11}")) {
					throw new Call.Fail(400, "手机号码应为11位数字");
				}
				if (!base.getString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
					throw new Call.Fail(400, "邮箱格式不正确");
				}
				for (String f : new String[] { "gender", "birthday", "area_now", "domicile_place" }) {
					base.put(f, number(f, base.getString(f)));
				}
				checkIn("DataDistrict", base.getLongValue("area_now"), "area_now");
				checkIn("DataDistrict", base.getLongValue("domicile_place"), "domicile_place");
				base.put("show_avatar", c.intParam("show_avatar", 0));
				r.put("base", base);
				touch(r);
				c.json(base(r));
			}
		});
		for (String[] s : SECTIONS) {
			final String name = s[0];
			final String[] fields = s[1].split(",");
			final String sortOn = s[2];
			// 1200-1208: a section's list
			route("GET", "/api/resume/" + name, c -> {
				Accounts.User u = c.user();
				synchronized (u) {
					JSONArray list = new JSONArray(own(u, c).getJSONArray(name));
					list.sort(sortOn == null ? Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("id"))
							: Comparator.comparingLong(o -> -((JSONObject) o).getLongValue(sortOn)));
					c.json(list);
				}
			});
			// 1250-1258 (no submit): one item; 1300-1308 (submit=true): create it (no id) or update it
			route("POST", "/api/resume/" + name, c -> {
				Accounts.User u = c.user();
				synchronized (u) {
					JSONObject r = own(u, c);
					JSONArray list = r.getJSONArray(name);
					int id = c.intParam("id", 0);
					JSONObject item = id > 0 ? find(list, id) : null;
					if (id > 0 && item == null) {
						throw new Call.Fail(404, "没有这一条");
					}
					if (!"true".equals(c.param("submit"))) {
						if (item == null) {
							throw new Call.Fail(400, "缺少参数 id");
						}
						c.json(item);
						return;
					}
					JSONObject saved = obj("id", id > 0 ? id : 0, "uid", Integer.parseInt(u.account), "resumeid",
							r.get("resumeid"), "resume_type", r.get("type"));
					for (String f : fields) {
						boolean optional = f.endsWith("?");
						f = optional ? f.substring(0, f.length() - 1) : f;
						String v = optional ? c.param(f, "").trim() : c.require(f).trim();
						saved.put(f, NUMBERS.contains(f) && !v.isEmpty() ? number(f, v) : v);
					}
					check(name, r, saved);
					if (item == null) {
						saved.put("id", IDS.incrementAndGet());
						list.add(saved);
					} else {
						item.putAll(saved);
					}
					touch(r);
					c.json(saved);
				}
			});
			// 1350-1358
			route("POST", "/api/resume/delete_" + name, c -> {
				Accounts.User u = c.user();
				submitted(c);
				int id = Integer.parseInt(c.require("id"));
				synchronized (u) {
					for (JSONObject r : resumes(u).values()) {
						JSONObject item = find(r.getJSONArray(name), id);
						if (item != null) {
							r.getJSONArray(name).remove(item);
							touch(r);
							c.json(obj("code", 200, "msg", "删除成功"));
							return;
						}
					}
				}
				throw new Call.Fail(404, "没有这一条");
			});
		}
		// 1203 / 1204 and 1303 / 1304: the certificates and IT skills, picked from DataCert / DataItskill
		for (final String key : new String[] { "certificate", "inter" }) {
			route("GET", "/api/resume/" + key, c -> {
				Accounts.User u = c.user();
				synchronized (u) {
					JSONObject r = own(u, c);
					c.json(obj("resume_type", r.get("type"), key, r.get(key)));
				}
			});
			route("POST", "/api/resume/" + key, c -> {
				Accounts.User u = c.user();
				submitted(c);
				synchronized (u) {
					JSONObject r = own(u, c);
					String ids = c.param(key, "").trim();
					String[] picked = ids.isEmpty() ? new String[0] : ids.split(",");
					if (picked.length > MAX_PICKED) {
						throw new Call.Fail(400, "最多选择" + MAX_PICKED + "项");
					}
					for (String id : picked) {
						checkIn(key.equals("inter") ? "DataItskill" : "DataCert", number(key, id), key);
					}
					r.put(key, ids);
					touch(r);
					c.json(obj("code", 200, "msg", "更新成功"));
				}
			});
		}
		// 1209: the schools of the resume's education, for the school picker
		route("GET", "/api/resume/colleges", c -> {
			Accounts.User u = c.user();
			synchronized (u) {
				JSONArray out = new JSONArray();
				for (Object o : own(u, c).getJSONArray("education")) {
					String college = ((JSONObject) o).getString("college");
					if (!out.contains(college)) {
						out.add(college);
					}
				}
				c.json(out);
			}
		});
		// 1215: the additional information titles not yet used in the resume (item id keeps its own)
		route("GET", "/api/resume/append_title", c -> {
			Accounts.User u = c.user();
			synchronized (u) {
				JSONObject r = own(u, c);
				c.json(freeTitles(r, c.intParam("id", 0)));
			}
		});
		// the avatar upload (multipart: submit, avatar), and the avatar image
		route("POST", "/api/user/avatar", c -> {
			Accounts.User u = c.user();
			Map<String, byte[]> parts = multipart(c);
			byte[] avatar = parts.get("avatar");
			if (avatar != null) {
				if (ImageIO.read(new ByteArrayInputStream(avatar)) == null) {
					throw new Call.Fail(400, "头像不是图片");
				}
				synchronized (u) {
					u.state.put("avatar", avatar);
					u.avatarTime = Math.max(System.currentTimeMillis() / 1000, u.avatarTime + 1);
				}
			}
			c.json(obj("avatar_time", u.avatarTime, "avatar_url", avatarUrl(u)));
		});
		route("GET", "/static/avatar", c -> {
			Accounts.User u = Accounts.find(c.rest.isEmpty() ? null : c.rest.get(0).replaceFirst("\\.png$", ""));
			byte[] avatar = u == null ? null : (byte[]) u.state.get("avatar");
			c.send(200, "image/png", avatar != null ? avatar : Data.iconPng(0.6f));
		});
	}

	/** The user's resumes by type, made from the seed on first use. */
	@SuppressWarnings("unchecked")
	private static Map<Integer, JSONObject> resumes(Accounts.User u) throws IOException {
		Map<Integer, JSONObject> all = (Map<Integer, JSONObject>) u.state.get("resumes");
		if (all == null) {
			all = new HashMap<Integer, JSONObject>();
			JSONObject seed = Data.seed("resume.json").getJSONObject("resumes").getJSONObject(u.account);
			for (int type = 0; type < 2; type++) {
				JSONObject s = seed == null ? null : seed.getJSONObject(String.valueOf(type));
				s = s == null ? new JSONObject() : s;
				int rid = IDS.incrementAndGet();
				JSONObject r = obj("resumeid", rid, "type", type, "updatetime", System.currentTimeMillis() / 1000);
				JSONObject base = s.getJSONObject("base");
				r.put("base", base != null ? base : obj("name", u.realname, "gender", 0, "birthday", 0, "area_now", 0,
						"domicile_place", 0, "email", "", "tel", "", "show_avatar", 0));
				for (String[] sec : SECTIONS) {
					JSONArray items = new JSONArray();
					for (Object o : s.getJSONArray(sec[0]) == null ? new JSONArray() : s.getJSONArray(sec[0])) {
						JSONObject item = obj("id", IDS.incrementAndGet(), "uid", Integer.parseInt(u.account),
								"resumeid", rid, "resume_type", type);
						item.putAll((JSONObject) o);
						items.add(item);
					}
					r.put(sec[0], items);
				}
				r.put("certificate", s.getString("certificate") == null ? "" : s.getString("certificate"));
				r.put("inter", s.getString("inter") == null ? "" : s.getString("inter"));
				all.put(type, r);
			}
			u.state.put("resumes", all);
		}
		return all;
	}

	/** The resume of the request's resumeid, if it is the user's; else 404. */
	private static JSONObject own(Accounts.User u, Call c) throws IOException {
		int rid = c.intParam("resumeid", 0);
		for (JSONObject r : resumes(u).values()) {
			if (r.getIntValue("resumeid") == rid) {
				return r;
			}
		}
		throw new Call.Fail(404, "简历不存在");
	}

	private static JSONObject base(JSONObject r) {
		JSONObject out = obj("resume_type", r.get("type"));
		out.putAll(r.getJSONObject("base"));
		if (out.getLongValue("birthday") == 0) {
			out.put("birthday", null);
		}
		return out;
	}

	/** Whether the user's Chinese resume has its basic information, as the index counts it (JobRoutes' apply). */
	static boolean baseFull(Accounts.User u) throws IOException {
		synchronized (u) {
			return full(resumes(u).get(0).getJSONObject("base"));
		}
	}

	private static boolean full(JSONObject base) {
		for (String f : BASE) {
			Object v = base.get(f);
			if (v == null || v.toString().isEmpty() || !f.equals("gender") && "0".equals(v.toString())) {
				return false;
			}
		}
		return true;
	}

	/** The rules of an item before it is saved. */
	private static void check(String section, JSONObject r, JSONObject item) throws IOException {
		long end = item.getLongValue("endtime");
		if (end != 0 && item.getLongValue("starttime") > end) {
			throw new Call.Fail(400, "开始时间不能晚于结束时间");
		}
		if (section.equals("education")) {
			checkIn(r.getIntValue("type") == 0 ? "DataEducation" : "DataEducation_en", item.getLongValue("degree"), "degree");
		} else if (section.equals("work")) {
			checkIn("DataDistrict", item.getLongValue("city"), "city");
		} else if (section.equals("language")) {
			checkIn("DataLanguagerank", item.getLongValue("language"), "language");
		} else if (section.equals("append")) {
			boolean added = item.getIntValue("id") == 0;
			if (added && r.getJSONArray("append").size() >= MAX_APPEND) {
				throw new Call.Fail(400, "附加信息最多" + MAX_APPEND + "项");
			}
			if (!freeTitles(r, item.getIntValue("id")).contains(item.getString("type"))) {
				throw new Call.Fail(400, "信息类别不可用: " + item.getString("type"));
			}
		}
	}

	private static JSONArray freeTitles(JSONObject r, int id) throws IOException {
		JSONArray titles = JSON.parseArray(Data.library(r.getIntValue("type") == 0 ? "DataAppendInfoType" : "DataAppendInfoType_en"));
		for (Object o : r.getJSONArray("append")) {
			if (((JSONObject) o).getIntValue("id") != id) {
				titles.remove(((JSONObject) o).getString("type"));
			}
		}
		return titles;
	}

	/** 400 unless the id is one of the library file's ids. */
	private static void checkIn(String library, long id, String field) throws IOException {
		for (Object o : StartupRoutes.libraryValues(library)) {
			if (id != 0 && ((JSONObject) o).getLongValue("id") == id) {
				return;
			}
		}
		throw new Call.Fail(400, field + " 不是有效的选项: " + id);
	}

	private static JSONObject find(JSONArray list, int id) {
		for (Object o : list) {
			if (((JSONObject) o).getIntValue("id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static long number(String field, String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			throw new Call.Fail(400, field + " 应为数字: " + v);
		}
	}

	private static void submitted(Call c) {
		if (!"true".equals(c.param("submit"))) {
			throw new Call.Fail(400, "缺少参数 submit");
		}
	}

	private static void touch(JSONObject r) {
		r.put("updatetime", System.currentTimeMillis() / 1000);
	}

	static String avatarUrl(Accounts.User u) {
		return "http://jobapp.school.example/static/avatar/" + u.account + ".png";
	}

	/** The parts of a multipart/form-data body by name. */
	private static Map<String, byte[]> multipart(Call c) throws IOException {
		String type = c.ex.getRequestHeaders().getFirst("Content-Type");
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(type));
		if (type == null || !type.startsWith("multipart/form-data") || !b.find()) {
			throw new Call.Fail(400, "需要 multipart/form-data");
		}
		String body = new String(Data.readAll(c.ex.getRequestBody()), StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		for (String part : body.split(Pattern.quote("--" + b.group(1)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
			if (name.find()) {
				parts.put(name.group(1), part.substring(head + 4, part.lastIndexOf("\r\n")).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		if (!"true".equals(parts.containsKey("submit") ? new String(parts.get("submit"), StandardCharsets.US_ASCII) : null)) {
			throw new Call.Fail(400, "缺少参数 submit");
		}
		return parts;
	}
}
