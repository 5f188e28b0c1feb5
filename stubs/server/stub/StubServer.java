// Stand-in for the school's job-portal server (the real one can't be had): routes, start-up and test controls.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1:80 and routes on method and path only (the host is ignored).
 * A route is a path prefix; the rest of the path is read as /name/value pairs (see {@link Call}).
 * Each issue adds its routes with {@link #route} from a register() method called in the static block.
 */
public final class StubServer {
	public interface Handler {
		void handle(Call c) throws Exception;
	}

	public static final int PORT = 80;
	private static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();
	private static final List<String> REQUESTS = new ArrayList<String>();
	/** path prefixes whose requests get no answer (test control) */
	private static final List<String> DROPPED = new ArrayList<String>();
	private static HttpServer sServer;
	// the app's next request under this path is answered with this status (a server error), or with 0 cut off
	// midway as by a dropped connection (a network error)
	private static volatile String sFailPath;
	private static volatile int sFailCode;
	static boolean sVerbose = Boolean.getBoolean("stub.verbose");

	static {
		route("GET", "/_stub/ping", c -> c.json(Call.obj("stub", "jobexpress")));
		route("GET", "/_stub/expire", c -> c.json(Call.obj("expired", Accounts.expire(c.require("account")))));
		route("GET", "/_stub/reset", c -> {
			Accounts.reset();
			StartupRoutes.sVersion = null;
			sFailPath = null;
			synchronized (DROPPED) {
				DROPPED.clear();
			}
			c.json(Call.obj("reset", true));
		});
		// requests whose path starts with this one get no answer, as when the network fails, until the next reset
		route("GET", "/_stub/drop", c -> {
			synchronized (DROPPED) {
				DROPPED.add(c.require("path"));
			}
			c.json(Call.obj("dropped", c.require("path")));
		});
		// the version the server offers, until the next reset
		route("GET", "/_stub/version", c -> {
			StartupRoutes.sVersion = Data.seed("version.json");
			StartupRoutes.sVersion.put("version", c.require("version"));
			StartupRoutes.sVersion.put("type", Integer.parseInt(c.require("type")));
			c.json(StartupRoutes.sVersion);
		});
		// the app's next request under ?path= fails with this status (0: the connection drops), once
		route("GET", "/_stub/fail", c -> {
			sFailCode = Integer.parseInt(c.require("code"));
			sFailPath = c.require("path");
			c.json(Call.obj("fail", sFailCode, "path", sFailPath));
		});
		// the app's requests since the last call, one "METHOD /path" a line
		route("GET", "/_stub/requests", c -> {
			synchronized (REQUESTS) {
				c.json(Call.obj("requests", new ArrayList<String>(REQUESTS)));
				REQUESTS.clear();
			}
		});
		StartupRoutes.register();
		AccountRoutes.register();
		SettingRoutes.register();
		JobRoutes.register();
		CampusRoutes.register();
		MessageRoutes.register();
		ResumeRoutes.register();
	}

	/** method: "GET", "POST" or "*" (both); path: the route prefix, e.g. "/api/job/list". */
	public static void route(String method, String path, Handler handler) {
		synchronized (ROUTES) {
			ROUTES.put(method + " " + path, handler);
		}
	}

	public static void main(String[] args) throws Exception {
		sVerbose = true;
		start();
		System.out.println("stub server (stand-in for the school's server) on http://127.0.0.1:" + PORT);
		Thread.currentThread().join();
	}

	/** For tests: reuse the server if 127.0.0.1:80 already answers, else start it here on daemon threads. */
	public static synchronized void ensureStarted() {
		if (sServer != null || ping()) {
			return;
		}
		final Exception[] failure = new Exception[1];
		Thread starter = new Thread(() -> {
			try {
				start(); // threads created here inherit daemon status
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null && !ping()) {
			throw new IllegalStateException("cannot start the stub server on 127.0.0.1:" + PORT, failure[0]);
		}
	}

	/** Makes every access token of the account expired, wherever the server runs (test control). */
	public static int expireAccessTokens(String account) {
		return Integer.parseInt(control("/_stub/expire/account/" + account).replaceAll("\\D", ""));
	}

	/** Makes the server offer this app version (type 1 compulsory, 0 optional) until the next reset (test control). */
	public static void offerVersion(String version, int type) {
		control("/_stub/version/version/" + version + "/type/" + type);
	}

	/**
	 * Answers the app's next request under path with this status (a server error), or with code 0 drops the
	 * connection midway through the answer (a network error), instead of serving it (test control).
	 */
	public static void failNext(String path, int code) {
		control("/_stub/fail/code/" + code + "?path=" + path);
	}

	/** The app's requests ("METHOD /path") since the last call (test control). */
	public static String requests() {
		return control("/_stub/requests");
	}

	/** Requests whose path starts with {@code path} get no answer (a network failure) until the next reset (test control). */
	public static void dropRequests(String path) {
		control("/_stub/drop?path=" + path);
	}

	/** Forgets all tokens and reloads the seed accounts (test control). */
	public static void reset() {
		control("/_stub/reset");
	}

	private static void start() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-http");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", StubServer::dispatch);
		Accounts.reset();
		server.start();
		sServer = server;
	}

	private static boolean ping() {
		try {
			return control("/_stub/ping").contains("jobexpress");
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static String control(String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection();
			conn.setConnectTimeout(1000);
			conn.setReadTimeout(5000);
			try (InputStream in = conn.getInputStream()) {
				return new String(Data.readAll(in), "UTF-8");
			}
		} catch (Exception e) {
			throw new IllegalStateException("stub server control " + path + " failed: " + e, e);
		}
	}

	private static void dispatch(HttpExchange ex) {
		String method = ex.getRequestMethod();
		String[] segs = ex.getRequestURI().getRawPath().split("/", -1);
		if (!ex.getRequestURI().getRawPath().startsWith("/_stub/")) {
			synchronized (REQUESTS) {
				REQUESTS.add(method + " " + ex.getRequestURI().getRawPath());
			}
			synchronized (DROPPED) {
				for (String path : DROPPED) {
					if (ex.getRequestURI().getRawPath().startsWith(path)) {
						ex.close();
						return;
					}
				}
			}
		}
		Call call = null;
		try {
			String failPath = sFailPath;
			if (failPath != null && ex.getRequestURI().getRawPath().startsWith(failPath)) {
				sFailPath = null;
				call = new Call(ex, "", new String[0]);
				if (sFailCode == 0) {
					// promises more than it sends: closing the exchange then drops the connection
					ex.sendResponseHeaders(200, 1000);
					ex.getResponseBody().write("{\"maxpage\"".getBytes("UTF-8"));
					return;
				}
				throw new Call.Fail(sFailCode, "服务器繁忙，请稍后再试");
			}
			for (int n = segs.length; n > 1 && call == null; n--) {
				String path = String.join("/", java.util.Arrays.copyOfRange(segs, 0, n));
				Handler h;
				synchronized (ROUTES) {
					h = ROUTES.get(method + " " + path);
					if (h == null) {
						h = ROUTES.get("* " + path);
					}
				}
				if (h != null) {
					call = new Call(ex, path, java.util.Arrays.copyOfRange(segs, n, segs.length));
					h.handle(call);
				}
			}
			if (call == null) {
				call = new Call(ex, "", new String[0]);
				throw new Call.Fail(404, "没有这个接口: " + method + " " + ex.getRequestURI().getRawPath());
			}
		} catch (Call.Fail f) {
			call.error(f.code, f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			if (call != null) {
				call.error(500, "服务器内部错误: " + e);
			}
		} finally {
			if (sVerbose) {
				System.out.println(method + " " + ex.getRequestURI() + " -> " + (call == null ? "?" : call.status));
			}
			ex.close();
		}
	}
}
