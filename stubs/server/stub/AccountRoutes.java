// Stand-in for the school's job-portal server (the real one can't be had): first-run registration and password change.
package stub;

import static stub.Call.obj;
import static stub.StubServer.route;

final class AccountRoutes {
	static void register() {
		// 1023: the intention registration; afterwards login reports the user as registered (status 1)
		route("POST", "/api/user/first", c -> {
			Accounts.User u = c.user();
			String tel = c.require("tel"), email = c.require("email");
			if (!tel.matches("\\d{11}") || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				throw new Call.Fail(400, "手机号码或邮箱格式不正确");
			}
			u.state.put("tel", tel);
			u.state.put("email", email);
			u.state.put("d_jyyx", c.param("d_jyyx", ""));
			u.registered = true;
			c.json(obj("code", 200, "msg", "登记成功"));
		});
		// 1018: password = the old one, confirm_password = the new one
		route("POST", "/api/user/updatepassword", c -> {
			Accounts.User u = c.user();
			String old = c.require("password"), now = c.require("confirm_password");
			if (!u.password.equals(old)) {
				throw new Call.Fail(400, "原密码不正确");
			}
			if (now.length() < 6) {
				throw new Call.Fail(400, "新密码至少6位");
			}
			u.password = now;
			c.json(obj("msg", "密码修改成功，请重新登录"));
		});
	}
}
