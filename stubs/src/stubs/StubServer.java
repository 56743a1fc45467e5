package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welveza.bet.plug.constant.ManagerContant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * TEST STAND-IN for the three backends the app talks to, none of which is available: the app's own server
 * (com.dorreno.zhongcaibao.constant.HttpConstant.HOST, "*.do"), and the plug-in's dealer agent (getHost(), "*.app"
 * under /aafaWebAppAgent/) and bet service (getLottoHost(), "*.app"). One in-memory HTTP server on 127.0.0.1.
 *
 * Envelope (both directions): {"head":{..},"body":"<Base64 AES text>"}. The AES key is
 * MD5(base + head.deviceId).substring(8, 24), with the same bases the client's request/response utils use; the
 * project's own MD5/BackAES do the work. Answers are {"head":{"result":n,"message":s},"body":AES(JSON text)}.
 * Routing is by the last path segment, so the check-version path is matched by its ending and served as it arrives.
 */
public final class StubServer {

	/** Which client utils talk to an endpoint: decides the key bases and which MD5/BackAES pair to use. */
	enum Side {
		MAIN("YOUR_APP_KEY", "LKEY_PLACEHOLDER"),
		DEALER(null, null),
		LOTTO("YOUR_LOTTO_AES_KEY", "YOUR_LOTTO_AES_KEY");

		private final String requestBase, responseBase;

		Side(String requestBase, String responseBase) {
			this.requestBase = requestBase;
			this.responseBase = responseBase;
		}

		private String key(String base, String deviceId) {
			if (this == DEALER) { // plug RequestJsonUtil/ResponseJsonUtil pick the base by ManagerContant
				base = ManagerContant.ismMode() ? "YOUR_TEST_AES_KEY" : "YOUR_PROD_AES_KEY";
			}
			return (this == MAIN ? com.dorreno.zhongcaibao.encrypt.MD5.GetMD5Code(base + deviceId, true)
					: com.welveza.bet.plug.enercy.MD5.GetMD5Code(base + deviceId, true)).substring(8, 24);
		}

		String decrypt(String text, String deviceId) throws Exception {
			String key = key(requestBase, deviceId);
			return this == MAIN ? com.dorreno.zhongcaibao.encrypt.BackAES.decrypt(text, key, 0)
					: com.welveza.bet.plug.enercy.BackAES.decrypt(text, key, 0);
		}

		String encrypt(String text, String deviceId) throws Exception {
			String key = key(responseBase, deviceId);
			return new String(this == MAIN ? com.dorreno.zhongcaibao.encrypt.BackAES.encrypt(text, key, 0)
					: com.welveza.bet.plug.enercy.BackAES.encrypt(text, key, 0), StandardCharsets.US_ASCII);
		}
	}

	/** An endpoint: gets the decrypted request body, and the session's user where the route needs one. */
	interface Endpoint {
		Answer handle(JSONObject body, MainBackend.User user) throws Exception;
	}

	/** head.result, head.message and the plaintext body (JSONObject or JSONArray). */
	static final class Answer {
		final int result;
		final String message;
		final Object body;

		Answer(int result, String message, Object body) {
			this.result = result;
			this.message = message;
			this.body = body;
		}
	}

	static Answer ok(Object body) {
		return new Answer(0, "成功", body);
	}

	static Answer fail(int result, String message) {
		return new Answer(result, message, new JSONObject());
	}

	/** {k1: v1, k2: v2, ...}; a Java null becomes JSON null. */
	static JSONObject obj(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
		}
		return o;
	}

	/** rows[startIndex, startIndex + pageSize) as a JSON array. */
	static JSONArray page(List<JSONObject> rows, JSONObject body) {
		int from = Math.min(Math.max(body.optInt("startIndex", 0), 0), rows.size());
		int to = Math.min(from + Math.max(body.optInt("pageSize", 20), 0), rows.size());
		return new JSONArray(rows.subList(from, to));
	}

	private static final class Route {
		final Side side;
		final boolean session;
		final Endpoint endpoint;

		Route(Side side, boolean session, Endpoint endpoint) {
			this.side = side;
			this.session = session;
			this.endpoint = endpoint;
		}
	}

	static final String UPDATE_PATH = "/update/zhongcaibao.apk";
	private static final byte[] UPDATE_FILE = "stub update file\n".getBytes(StandardCharsets.US_ASCII);
	private static StubServer running;

	private final HttpServer http;
	private final String base;
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>(); // scope:phone -> code still valid
	private final Map<String, String> lastCodes = new HashMap<>(); // phone -> last code sent
	private final SecureRandom random = new SecureRandom();
	private long nextId = 1;
	final MainBackend main;
	final PlugBackend plug;

	private StubServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		main = new MainBackend(this);
		plug = new PlugBackend(this, main);
		main.routes(this);
		plug.routes(this);
		String version = System.getProperty("stubs.version");
		if (version != null) {
			setVersion(version.split(",", 6));
		}
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** Starts this class loader's server on an ephemeral port (once) and points the three host settings at it. */
	public static synchronized StubServer start() throws Exception {
		if (running == null) {
			running = new StubServer(0);
			System.setProperty("zhongcaibao.host", running.base);
			System.setProperty("plug.host", running.base + "/aafaWebAppAgent/");
			System.setProperty("plug.lottoHost", running.base + "/");
		}
		return running;
	}

	/** Manual run: port [versionNumber versionName minNumber minVersion tipEverytime description]. */
	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		if (args.length >= 7) {
			s.setVersion(java.util.Arrays.copyOfRange(args, 1, 7));
		}
		System.out.println("stub serving; run the app with -Dzhongcaibao.host=" + s.base + " -Dplug.host=" + s.base
				+ "/aafaWebAppAgent/ -Dplug.lottoHost=" + s.base + "/");
	}

	public synchronized void stop() {
		http.stop(0);
		if (running == this) {
			running = null;
		}
	}

	public String baseUrl() {
		return base;
	}

	void route(Side side, String name, boolean session, Endpoint endpoint) {
		routes.put(name, new Route(side, session, endpoint));
	}

	private Route find(String segment) {
		Route r = routes.get(segment);
		if (r == null) {
			for (Map.Entry<String, Route> e : routes.entrySet()) {
				if (segment.endsWith(e.getKey())) {
					return e.getValue();
				}
			}
		}
		return r;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		byte[] out;
		int status = 200;
		try {
			if (path.equals(UPDATE_PATH)) {
				out = UPDATE_FILE;
			} else {
				Route route = find(path.substring(path.lastIndexOf('/') + 1));
				if (route == null) {
					throw new IllegalArgumentException("no such endpoint: " + path);
				}
				JSONObject request = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
				String deviceId = request.getJSONObject("head").getString("deviceId");
				Object body = new JSONTokener(route.side.decrypt(request.getString("body"), deviceId)).nextValue();
				JSONObject in = body instanceof JSONObject ? (JSONObject) body : new JSONObject();
				Answer a;
				synchronized (this) {
					MainBackend.User user = route.session ? main.sessionUser(in) : null;
					a = route.session && user == null ? fail(401, "登录已失效，请重新登录")
							: route.endpoint.handle(in, user);
				}
				System.out.println("[stub] " + path + " " + request.getJSONObject("head").optString("businessId")
						+ " " + in + " -> " + a.result + " " + a.body);
				JSONObject answer = obj("head", obj("result", a.result, "message", a.message),
						"body", route.side.encrypt(a.body.toString(), deviceId));
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", path.equals(UPDATE_PATH)
				? "application/vnd.android.package-archive" : "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	// ---- shared helpers for the backends ----

	synchronized String newId(String prefix) {
		return prefix + String.format("%08d", nextId++);
	}

	synchronized String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** "Sends" a fresh 6-digit SMS code for phone: logs it and keeps it for one check in that scope. */
	synchronized void sendCode(String scope, String phone) {
		String code = digits(6);
		codes.put(scope + ":" + phone, code);
		lastCodes.put(phone, code);
		System.out.println("[stub] SMS code for " + phone + " (" + scope + "): " + code);
	}

	/** True, and used up, when code is the one last sent to phone in that scope. */
	synchronized boolean takeCode(String scope, String phone, String code) {
		return code.equals(codes.get(scope + ":" + phone)) && codes.remove(scope + ":" + phone) != null;
	}

	// ---- for tests ----

	/** The last SMS code the stub issued to phone (either backend), or null. */
	public synchronized String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	/** The version record checkversion serves; downloadUrl points at this server's update file. */
	public synchronized void setVersion(int versionNumber, String versionName, int minNumber, String minVersion,
			int tipEverytime, String description) {
		main.versionNumber = versionNumber;
		main.versionName = versionName;
		main.minNumber = minNumber;
		main.minVersion = minVersion;
		main.tipEverytime = tipEverytime;
		main.description = description;
	}

	private void setVersion(String[] f) {
		setVersion(Integer.parseInt(f[0].trim()), f[1].trim(), Integer.parseInt(f[2].trim()), f[3].trim(),
				Integer.parseInt(f[4].trim()), f[5]);
	}

	/** A registered app user; password is plain text or an MD5 hex as the client sends it. Returns userOid. */
	public synchronized String addUser(String phone, String password, String nickname, long balance) {
		return main.addUser(phone, md5(password), nickname, balance).oid;
	}

	/** A new session for a registered phone (as login would give), for tests that start logged in. */
	public synchronized String session(String phone) {
		return main.newSession(main.users.get(phone));
	}

	/** The user's bean balance (userBalance). */
	public synchronized long balance(String phone) {
		return main.users.get(phone).balance;
	}

	/** A points card; expiryDate "yyyy-MM-dd", the last day it can be redeemed. */
	public synchronized void addPointsCard(String serial, String code, int value, String expiryDate) {
		main.addCard(serial, code, value, expiryDate);
	}

	/** An unpaid one-line order (manual pick, 复式 when more than 7 balls); orderTime "yyyy-MM-dd HH:mm:ss" or null for now. Returns orderOid. */
	public synchronized String addOrder(String phone, String gameId, String code, int bet, int multiple, String orderTime)
			throws Exception {
		return main.addOrder(phone, gameId, code, bet, multiple, orderTime);
	}

	/** A plug-in channel account; betAccountId null for none; withCard relates a card held in the phone owner's name. */
	public synchronized void addChannelUser(String phone, String password, String betAccountId, boolean withCard)
			throws Exception {
		plug.addUser(phone, md5(password), betAccountId, withCard);
	}

	private static String md5(String password) {
		return password.matches("[0-9a-fA-F]{32}") ? password.toLowerCase()
				: com.dorreno.zhongcaibao.encrypt.MD5.GetMD5Code(password, true);
	}
}
