// Stand-in for the school's job-portal server (the real one can't be had): routes of home tabs, mine page, settings, web pages (issue 7).
package stub;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static stub.Call.obj;
import static stub.StubServer.route;

final class SettingRoutes {
	static void register() {
		// 1022: the polling interval (seconds: 600, 1200 or 1800) and a 1/0 switch per message column
		route("POST", "/api/user/clientreceive", c -> {
			Accounts.User u = c.user();
			int interval = c.intParam("interval", 0);
			if (interval != 600 && interval != 1200 && interval != 1800) {
				throw new Call.Fail(400, "推送间隔只能是10、20或30分钟");
			}
			for (String type : u.push.keySet()) {
				if (c.param(type) != null) {
					u.push.put(type, "1".equals(c.param(type)) ? 1 : 0);
				}
			}
			u.interval = interval;
			c.json(obj("code", 200, "msg", "推送设置已保存"));
		});
		// 1024: the feedback is kept with the user
		route("POST", "/api/user/feedback", c -> {
			Accounts.User u = c.user();
			String body = c.param("body", "").trim();
			if (body.isEmpty()) {
				throw new Call.Fail(400, "反馈内容不能为空");
			}
			@SuppressWarnings("unchecked")
			List<String> all = (List<String>) u.state.computeIfAbsent("feedback", k -> new ArrayList<String>());
			all.add(body);
			c.json(obj("msg", "感谢您的反馈，我们会尽快处理"));
		});
		// SettingScreen's web pages: about lists the articles; about/view/id/N is one of them
		route("GET", "/about", c -> {
			JSONObject pages = Data.seed("pages.json"), about = pages.getJSONObject("about");
			StringBuilder links = new StringBuilder(about.getString("body")).append("<ul>");
			for (Object o : pages.getJSONArray("articles")) {
				JSONObject a = (JSONObject) o;
				links.append("<li><a href=\"/about/view/id/").append(a.getIntValue("id")).append("\">")
						.append(a.getString("title")).append("</a></li>");
			}
			html(c, about.getString("title"), links.append("</ul>").toString());
		});
		route("GET", "/about/view", c -> {
			int id = c.intParam("id", 0);
			for (Object o : Data.seed("pages.json").getJSONArray("articles")) {
				JSONObject a = (JSONObject) o;
				if (a.getIntValue("id") == id) {
					html(c, a.getString("title"), a.getString("body"));
					return;
				}
			}
			throw new Call.Fail(404, "没有这篇文章");
		});
		// the web columns of the nav config (BrowserScreen with ?access_token=)
		for (String name : new String[] { "inquiry", "news" }) {
			route("GET", "/" + name, c -> {
				Accounts.User u = c.user();
				JSONObject page = Data.seed("pages.json").getJSONObject("columns").getJSONObject(name);
				html(c, page.getString("title"), page.getString("body").replace("{name}", u.realname));
			});
		}
	}

	private static void html(Call c, String title, String body) throws Exception {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
		c.send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}
}
