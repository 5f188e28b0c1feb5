// Stand-in for the school's job-portal server (the real one can't be had): routes of recommended jobs, job intention, search, job detail, company (issue 8).
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stub.Call.obj;
import static stub.StubServer.route;

/**
 * Jobs of stubs/data/jobs.json. Per user (User.state): "job.intention" (the seed's until saved),
 * "job.applied" and "job.collected" (job ids, newest first). The company's profile comes inside 1105
 * (JobDetailScreen hands it to CompDetailScreen); the app never sends 1013 (company/view).
 */
final class JobRoutes {
	static void register() {
		// 1104: the column's list; type/<n> gives one job type, no type the jobs the user's intention recommends
		route("GET", "/api/job/list", c -> {
			Accounts.User u = c.user();
			JSONObject in = c.param("type") == null ? intention(u) : null;
			if (c.param("type") == null && in == null) {
				throw new Call.Fail(400, "您还没有设置求职意向");
			}
			c.json(c.page(select(c.params, in)));
		});
		// 1120: the search, with the same filters
		route("GET", "/api/job/search", c -> {
			c.user();
			c.json(c.page(select(c.params, null)));
		});
		// 1105: the job and its company, with names for the ids; viewing it marks its messages read
		route("GET", "/api/job/view2", c -> {
			Accounts.User u = c.user();
			JSONObject j = job(c.intParam("id", -1)), co = company(j);
			MessageRoutes.markRead(u, 1, j.getString("id"));
			c.json(obj("id", j.getIntValue("id"), "job_name", j.getString("job_name"),
					"companyid", co.getString("id"), "company_name", co.getString("company_name"),
					"dateline", dateline(j), "d_jobtype", name("DataCategory", j, "d_category"),
					"d_skill", name("DataSkill", j, "d_skill"), "city", name("DataDistrict", j, "city"),
					"d_salary", name("DataSalary", j, "d_salary"), "num", j.getString("num"),
					"d_degree", j.getString("d_degree"), "d_age", j.getString("d_age"),
					"description", j.getString("description"),
					"company", obj("d_industry", name("DataIndustry", co, "d_industry"),
							"company_name", co.getString("company_name"), "d_nature", name("DataNature", co, "d_nature"),
							"d_scale", name("DataScale", co, "d_scale"), "address", co.getString("address"),
							"zipcode", co.getString("zipcode"), "company_info", co.getString("company_info"),
							"company_website", co.getString("company_website"), "link_tel", co.getString("link_tel"))));
		});
		// 1114: whether the user applied for and collected the job
		route("GET", "/api/job/getstatus", c -> {
			Accounts.User u = c.user();
			int id = job(c.intParam("id", -1)).getIntValue("id");
			synchronized (u) {
				c.json(obj("is_apply", ids(u, "job.applied").contains(id) ? 1 : 0,
						"is_collect", ids(u, "job.collected").contains(id) ? 1 : 0));
			}
		});
		// 1110: once per job, and only when the Chinese resume has its basic information
		route("POST", "/api/job/apply", c -> {
			Accounts.User u = c.user();
			int id = job(c.intParam("jid", -1)).getIntValue("id");
			synchronized (u) {
				if (ids(u, "job.applied").contains(id)) {
					throw new Call.Fail(400, "您已申请过该职位，请勿重复申请");
				}
				if (!ResumeRoutes.baseFull(u)) {
					throw new Call.Fail(400, "简历尚未完善");
				}
				ids(u, "job.applied").add(0, id);
			}
			c.json(obj("msg", "申请成功", "status", 1));
		});
		// 1111: a toggle; status 1 = collected now
		route("POST", "/api/job/collect", c -> {
			Accounts.User u = c.user();
			Integer id = job(c.intParam("jid", -1)).getIntValue("id");
			boolean now;
			synchronized (u) {
				List<Integer> collected = ids(u, "job.collected");
				now = !collected.remove(id);
				if (now) {
					collected.add(0, id);
				}
			}
			c.json(obj("msg", now ? "收藏成功" : "已取消收藏", "status", now ? 1 : 0));
		});
		// 1016: the user's collected (type 1) or applied (type 2) jobs, newest first
		route("GET", "/api/job/bookjoblist", c -> {
			Accounts.User u = c.user();
			String key = "1".equals(c.param("type")) ? "job.collected" : "2".equals(c.param("type")) ? "job.applied" : null;
			if (key == null) {
				throw new Call.Fail(400, "type 只能是 1（收藏）或 2（申请）");
			}
			List<JSONObject> items = new ArrayList<JSONObject>();
			synchronized (u) {
				for (int id : ids(u, key)) {
					items.add(item(job(id)));
				}
			}
			c.json(c.page(items));
		});
		// 1108: the intention; without one an answer the app's decoder passes over quietly
		route("POST", "/api/intention/view", c -> {
			JSONObject in = intention(c.user());
			c.json(in != null ? in : obj("msg", "您还没有设置求职意向"));
		});
		// 1109: changes the keys sent; city (up to three), industry and skill must then be set
		route("POST", "/api/intention/update", c -> {
			Accounts.User u = c.user();
			JSONObject in = intention(u);
			in = in == null ? obj() : (JSONObject) in.clone();
			String[][] keys = { { "d_city", "DataDistrict" }, { "d_industry", "DataIndustry" },
					{ "d_skill", "DataSkill" }, { "d_category", "DataCategory" } };
			for (String[] k : keys) {
				String v = c.param(k[0]);
				if (v != null) {
					for (String id : v.split(",")) {
						if (!names(k[1]).containsKey(id.trim())) {
							throw new Call.Fail(400, "意向选项无效: " + k[0] + "=" + v);
						}
					}
					in.put(k[0], v.replace(" ", ""));
				}
			}
			if (!in.containsKey("d_city") || !in.containsKey("d_industry") || !in.containsKey("d_skill")) {
				throw new Call.Fail(400, "请选择意向城市、行业和职位");
			}
			if (in.getString("d_city").split(",").length > 3) {
				throw new Call.Fail(400, "意向城市最多三个");
			}
			u.state.put("job.intention", in);
			c.json(in);
		});
	}

	/** The user's intention, the seed's until one is saved, or null. */
	static JSONObject intention(Accounts.User u) throws IOException {
		if (!u.state.containsKey("job.intention")) {
			JSONObject seed = Data.seed("jobs.json").getJSONObject("intentions").getJSONObject(u.account);
			u.state.put("job.intention", seed);
		}
		return (JSONObject) u.state.get("job.intention");
	}

	@SuppressWarnings("unchecked")
	static List<Integer> ids(Accounts.User u, String key) {
		return (List<Integer>) u.state.computeIfAbsent(key, k -> new ArrayList<Integer>());
	}

	/**
	 * The jobs the filters select, newest first: title (in the job or company name), city (a province
	 * takes its cities), d_industry, d_skill (comma ids), d_category, d_type or type (a list type),
	 * nature, scale, time (posted fewer days ago); with an intention (in), also its city and category,
	 * and its industry or skill.
	 */
	static List<JSONObject> select(Map<String, String> f, JSONObject in) throws IOException {
		JSONObject seed = Data.seed("jobs.json");
		Map<String, Integer> pid = new HashMap<String, Integer>();
		for (Object o : JSON.parseObject(Data.library("DataDistrict")).getJSONArray("data")) {
			pid.put(((JSONObject) o).getString("id"), ((JSONObject) o).getIntValue("pid"));
		}
		String type = f.containsKey("d_type") ? f.get("d_type") : f.get("type");
		String category = type == null ? null : seed.getJSONObject("types").getString(type);
		String title = f.get("title") == null ? "" : f.get("title").trim().toLowerCase();
		int time = f.get("time") == null || !f.get("time").matches("\\d+") ? 0 : Integer.parseInt(f.get("time"));
		in = in == null ? new JSONObject() : in;
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : seed.getJSONArray("jobs")) {
			JSONObject j = (JSONObject) o, co = company(j);
			int city = j.getIntValue("city"), industry = co.getIntValue("d_industry"), skill = j.getIntValue("d_skill");
			Integer province = pid.get(String.valueOf(city));
			if ((j.getString("job_name") + co.getString("company_name")).toLowerCase().contains(title)
					&& any(f.get("city"), city, province) && any(f.get("d_industry"), industry) && any(f.get("d_skill"), skill)
					&& any(f.get("d_category"), j.getIntValue("d_category"))
					&& any(in.getString("d_city"), city, province) && any(in.getString("d_category"), j.getIntValue("d_category"))
					&& (in.isEmpty() || any(in.getString("d_industry"), industry) || any(in.getString("d_skill"), skill))
					&& (type == null || String.valueOf(j.getIntValue("d_category")).equals(category))
					&& any(f.get("nature"), co.getIntValue("d_nature")) && any(f.get("scale"), co.getIntValue("d_scale"))
					&& (time <= 0 || j.getIntValue("days") < time)) {
				out.add(j);
			}
		}
		out.sort((a, b) -> a.getIntValue("days") != b.getIntValue("days") ? a.getIntValue("days") - b.getIntValue("days")
				: b.getIntValue("id") - a.getIntValue("id"));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject j : out) {
			items.add(item(j));
		}
		return items;
	}

	/** True when ids (comma separated) is unset, empty or 0, or names one of the values. */
	private static boolean any(String ids, Integer... values) {
		if (ids == null || ids.trim().isEmpty() || "0".equals(ids.trim())) {
			return true;
		}
		List<String> list = Arrays.asList(ids.replace(" ", "").split(","));
		for (Integer v : values) {
			if (v != null && list.contains(String.valueOf(v))) {
				return true;
			}
		}
		return false;
	}

	/** A row of the job lists (1104, 1120, 1016). */
	static JSONObject item(JSONObject j) throws IOException {
		return obj("id", j.getIntValue("id"), "company_name", company(j).getString("company_name"),
				"job_name", j.getString("job_name"), "city", name("DataDistrict", j, "city"), "dateline", dateline(j));
	}

	static JSONObject job(int id) throws IOException {
		for (Object o : Data.seed("jobs.json").getJSONArray("jobs")) {
			if (((JSONObject) o).getIntValue("id") == id) {
				return (JSONObject) o;
			}
		}
		throw new Call.Fail(404, "职位不存在或已下线");
	}

	static JSONObject company(JSONObject job) throws IOException {
		for (Object o : Data.seed("jobs.json").getJSONArray("companies")) {
			if (((JSONObject) o).getIntValue("id") == job.getIntValue("cid")) {
				return (JSONObject) o;
			}
		}
		throw new Call.Fail(404, "单位不存在");
	}

	private static String dateline(JSONObject j) {
		return LocalDate.now().minusDays(j.getIntValue("days")).toString();
	}

	/** The id -> name map of a library file (id 0 = 不限 or 面议). */
	private static Map<String, String> names(String library) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (Object o : StartupRoutes.libraryValues(library)) {
			m.put(((JSONObject) o).getString("id"), ((JSONObject) o).getString("name"));
		}
		return m;
	}

	private static String name(String library, JSONObject o, String key) throws IOException {
		return names(library).get(o.getString(key));
	}
}
