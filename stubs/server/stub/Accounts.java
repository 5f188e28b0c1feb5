// Stand-in for the school's job-portal server (the real one can't be had): accounts and their tokens, in memory.
package stub;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed accounts from stubs/data/users.json. Login issues an access and a refresh token ([A-Za-z0-9]);
 * an access token lives stub.tokenTtl seconds (default 7200) or until {@link #expire}; a refresh token
 * is swapped once for a new pair.
 */
public final class Accounts {
	public static final class User {
		public String account, password, realname, school;
		public boolean registered;
		public long avatarTime;
		/** push switches by msg_type (1 on, 0 off), and the polling interval in seconds */
		public final Map<String, Integer> push = new LinkedHashMap<String, Integer>();
		public int interval;
		/** anything later routes keep per user (intention, resume, bookmarks ...) */
		public final Map<String, Object> state = new HashMap<String, Object>();
	}

	private static final class Session {
		final User user;
		volatile long expiresAt;

		Session(User user, long expiresAt) {
			this.user = user;
			this.expiresAt = expiresAt;
		}
	}

	public static final long TTL_SECONDS = Long.getLong("stub.tokenTtl", 7200L);
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private static Map<String, User> sUsers = new LinkedHashMap<String, User>();
	private static final Map<String, Session> ACCESS = new HashMap<String, Session>();
	private static final Map<String, User> REFRESH = new HashMap<String, User>();
	private static final Map<String, User> DEVICES = new HashMap<String, User>();
	static String sDomain, sClientId, sClientSecret;

	/** Reloads the seed accounts and forgets every token. */
	public static synchronized void reset() throws Exception {
		JSONObject seed = Data.seed("users.json");
		sDomain = seed.getString("domain");
		sClientId = seed.getString("client_id");
		sClientSecret = seed.getString("client_secret");
		JSONObject nav = Data.seed("nav.json").getJSONObject("msg");
		Map<String, User> users = new LinkedHashMap<String, User>();
		for (Object o : seed.getJSONArray("users")) {
			JSONObject j = (JSONObject) o;
			User u = new User();
			u.account = j.getString("account");
			u.password = j.getString("password");
			u.realname = j.getString("realname");
			u.school = j.getString("school");
			u.registered = j.getBooleanValue("registered");
			u.avatarTime = j.getLongValue("avatar_time");
			u.interval = seed.getIntValue("interval");
			for (Object c : nav.getJSONArray("columns")) {
				u.push.put(((JSONObject) c).getString("msg_type"), 1);
			}
			users.put(u.account, u);
		}
		sUsers = users;
		ACCESS.clear();
		REFRESH.clear();
		DEVICES.clear();
	}

	public static synchronized User find(String account) {
		return account == null ? null : sUsers.get(account);
	}

	public static synchronized List<User> all() {
		return new ArrayList<User>(sUsers.values());
	}

	/** The user of a live access token, or null. */
	public static synchronized User byAccessToken(String token) {
		Session s = token == null ? null : ACCESS.get(token);
		return s == null || s.expiresAt <= System.currentTimeMillis() ? null : s.user;
	}

	/** A new token pair for the user: {"access_token","refresh_token","expires_in"}. */
	public static synchronized JSONObject issue(User u) {
		String access = token(), refresh = token();
		ACCESS.put(access, new Session(u, System.currentTimeMillis() + TTL_SECONDS * 1000));
		REFRESH.put(refresh, u);
		return Call.obj("access_token", access, "refresh_token", refresh, "expires_in", TTL_SECONDS);
	}

	/** Swaps a valid refresh token for a new pair (the old access tokens of that login stay as they are), or null. */
	public static synchronized JSONObject refresh(String refreshToken) {
		User u = refreshToken == null ? null : REFRESH.remove(refreshToken);
		return u == null ? null : issue(u);
	}

	/** Expires every access token of the account; returns how many. */
	public static synchronized int expire(String account) {
		int n = 0;
		for (Session s : ACCESS.values()) {
			if (s.user.account.equals(account)) {
				s.expiresAt = 0;
				n++;
			}
		}
		return n;
	}

	/** The server's id for a user's device (device_post.dtoken, sent back later as dto), from the account and the device id. */
	public static synchronized String deviceUid(User u, String deviceId) {
		String uid = Data.md5(u.account + ":" + deviceId).substring(0, 16);
		DEVICES.put(uid, u);
		return uid;
	}

	public static synchronized User byDeviceUid(String uid) {
		return uid == null ? null : DEVICES.get(uid);
	}

	private static String token() {
		StringBuilder sb = new StringBuilder(32);
		for (int i = 0; i < 32; i++) {
			sb.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
		}
		return sb.toString();
	}
}
