package stubs;

import static stubs.StubServer.Side.MAIN;
import static stubs.StubServer.fail;
import static stubs.StubServer.obj;
import static stubs.StubServer.ok;
import static stubs.StubServer.page;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * TEST STAND-IN for the app's own backend (com.dorreno.zhongcaibao HttpConstant.HOST, the 17 "*.do" endpoints),
 * kept in memory and served by StubServer. Users, sessions, SMS codes, bet orders (2 beans a note) and points cards.
 */
final class MainBackend {

	/** The plug-in channel and points merchant this backend hands to the app with a paid order. */
	static final String CHANNEL_ID = "C11000";
	static final String MERCHANT_CODE = "M0000001";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static final class User {
		String oid, phone, password, nickName;
		long balance;
	}

	static final class Order {
		String oid, id, time, gameId, issue, payTime;
		User user;
		JSONArray lines = new JSONArray(), tickets = new JSONArray();
		int notes, selectType, payStatus; // payStatus: 0 unpaid, 1 paid, 2 cancelled
		Integer betStatus; // null until paid; 0 betting, 1 placed, 3 cancelled by the bet service
	}

	static final class Card {
		String serial, code, expiry, usedAt;
		int value;
		User user;
	}

	private final StubServer srv;
	final Map<String, User> users = new HashMap<>(); // by phone
	private final Map<String, User> sessions = new HashMap<>();
	private final Map<String, String> resets = new HashMap<>(); // requestOid -> phone
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final Map<String, Card> cards = new HashMap<>();
	private final List<Card> redeemed = new ArrayList<>();
	int versionNumber = 1, minNumber = 1, tipEverytime = 0;
	String versionName = "1.0", minVersion = "1.0", description = "当前版本";

	MainBackend(StubServer srv) {
		this.srv = srv;
	}

	void routes(StubServer s) {
		s.route(MAIN, "getverifycode.do", false, this::getVerifyCode);
		s.route(MAIN, "userregister.do", false, this::register);
		s.route(MAIN, "validateresetpwdcode.do", false, this::validateResetCode);
		s.route(MAIN, "resetpwd.do", false, this::resetPassword);
		s.route(MAIN, "userlogin.do", false, this::login);
		s.route(MAIN, "checkversion.do", false, this::checkVersion);
		s.route(MAIN, "modifyuserloginpwd.do", true, this::modifyPassword);
		s.route(MAIN, "userinfo.do", true, (b, u) -> ok(userBody(u)));
		s.route(MAIN, "modifyuserinfo.do", true, this::modifyUserInfo);
		s.route(MAIN, "userlogout.do", true, this::logout);
		s.route(MAIN, "betorderlist.do", true, this::orderList);
		s.route(MAIN, "exchangelist.do", true, this::exchangeList);
		s.route(MAIN, "betorderdetail.do", true, this::orderDetail);
		s.route(MAIN, "cancelbetorder.do", true, this::cancelOrder);
		s.route(MAIN, "createbetorder.do", true, this::createOrder);
		s.route(MAIN, "paybetorder.do", true, this::payOrder);
		s.route(MAIN, "exchangepoint.do", true, this::exchangePoint);
	}

	// ---- state helpers ----

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	User addUser(String phone, String password, String nickName, long balance) {
		User u = new User();
		u.oid = srv.newId("U");
		u.phone = phone;
		u.password = password;
		u.nickName = nickName;
		u.balance = balance;
		users.put(phone, u);
		return u;
	}

	String newSession(User u) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, u);
		return id;
	}

	/** The user the body's sessionId belongs to, if it is the body's userOid; else null (answered 401). */
	User sessionUser(JSONObject b) {
		User u = sessions.get(b.optString("sessionId"));
		return u != null && u.oid.equals(b.optString("userOid")) ? u : null;
	}

	void addCard(String serial, String code, int value, String expiry) {
		Card c = new Card();
		c.serial = serial;
		c.code = code;
		c.value = value;
		c.expiry = expiry;
		cards.put(serial, c);
	}

	String addOrder(String phone, String gameId, String code, int bet, int multiple, String time) throws Exception {
		String type = code.split("[,|]").length > 7 ? "102" : "101";
		JSONArray items = new JSONArray().put(obj("bet", bet, "bet_multiple", multiple, "bet_type", type,
				"select_type", 2, "code", code));
		return newOrder(users.get(phone), gameId, items, time == null ? now() : time).oid;
	}

	private Order newOrder(User u, String gameId, JSONArray items, String time) throws Exception {
		Order o = new Order();
		o.oid = srv.newId("ORD");
		o.id = srv.newId(time.substring(0, 10).replace("-", ""));
		o.user = u;
		o.gameId = gameId;
		o.time = time;
		o.selectType = 1;
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			o.notes += it.getInt("bet") * it.getInt("bet_multiple");
			o.selectType = it.optInt("select_type", 2) == 1 ? o.selectType : 2;
			o.lines.put(obj("bet_type", it.getInt("bet_type"), "bet", it.getInt("bet"),
					"bet_multiple", it.getInt("bet_multiple"), "select_type", it.optInt("select_type", 2),
					"code", it.getString("code")));
		}
		orders.put(o.oid, o);
		return o;
	}

	private Order order(User u, JSONObject b) {
		Order o = orders.get(b.optString("orderOid"));
		return o != null && o.user == u ? o : null;
	}

	/** The bet service's word on a paid order: placed (tickets issued) or cancelled (beans refunded). */
	void betResult(String orderOid, boolean placed) throws Exception {
		Order o = orders.get(orderOid);
		if (o == null || o.betStatus == null || o.betStatus != 0) {
			return;
		}
		if (!placed) {
			o.betStatus = 3;
			o.user.balance += o.notes * 2L;
			return;
		}
		o.betStatus = 1;
		LocalDate day = LocalDate.now();
		o.issue = day.getYear() + String.format("%03d", day.getDayOfYear());
		for (int i = 0; i < o.lines.length(); i++) {
			JSONObject l = o.lines.getJSONObject(i);
			o.tickets.put(obj("betType", l.getInt("bet_type"), "ticketId", srv.newId("T"), "count", l.getInt("bet"),
					"multiple", l.getInt("bet_multiple"), "betArray", new JSONArray().put(obj("betDetail", l.getString("code")))));
		}
	}

	private JSONObject userBody(User u) throws Exception {
		boolean hasOrder = false;
		for (Order o : orders.values()) {
			hasOrder |= o.user == u;
		}
		return obj("userOid", u.oid, "userPhone", u.phone, "nickName", u.nickName, "userBalance", u.balance,
				"hasBetOrder", hasOrder ? 1 : 0);
	}

	private StubServer.Answer loggedIn(User u) throws Exception {
		return ok(userBody(u).put("sessionId", newSession(u)));
	}

	private JSONObject row(Order o) throws Exception {
		return obj("gameId", o.gameId, "orderAmount", o.notes, "issueNumber", o.issue, "orderId", o.id,
				"orderOid", o.oid, "payStatus", o.payStatus, "betStatus", o.betStatus);
	}

	// ---- endpoints ----

	private StubServer.Answer getVerifyCode(JSONObject b, User none) {
		String phone = b.optString("receiveNo");
		boolean reset = b.optInt("codeType") == 1;
		if (!reset && users.containsKey(phone)) {
			return fail(1000, "该手机号已注册");
		}
		if (reset && !users.containsKey(phone)) {
			return fail(1001, "该手机号尚未注册");
		}
		srv.sendCode(reset ? "reset" : "register", phone);
		return ok(new JSONObject());
	}

	private StubServer.Answer register(JSONObject b, User none) throws Exception {
		String phone = b.optString("userPhone");
		if (users.containsKey(phone)) {
			return fail(1001, "该手机号已注册");
		}
		if (!srv.takeCode("register", phone, b.optString("verifyCode"))) {
			return fail(1000, "验证码错误或已失效");
		}
		return loggedIn(addUser(phone, b.optString("password"), b.optString("nickName"), 0));
	}

	private StubServer.Answer validateResetCode(JSONObject b, User none) throws Exception {
		String phone = b.optString("userPhone");
		if (!srv.takeCode("reset", phone, b.optString("verifyCode"))) {
			return fail(1000, "验证码错误或已失效");
		}
		String requestOid = srv.newId("R");
		resets.put(requestOid, phone);
		return ok(obj("requestOid", requestOid));
	}

	private StubServer.Answer resetPassword(JSONObject b, User none) {
		String phone = b.optString("userPhone");
		if (!phone.equals(resets.remove(b.optString("requestOid")))) {
			return fail(1001, "重置请求无效或已使用");
		}
		users.get(phone).password = b.optString("password");
		return ok(new JSONObject());
	}

	private StubServer.Answer login(JSONObject b, User none) throws Exception {
		User u = users.get(b.optString("userPhone"));
		if (u == null || !u.password.equalsIgnoreCase(b.optString("password"))) {
			return fail(1000, "用户名或密码错误");
		}
		return loggedIn(u);
	}

	private StubServer.Answer checkVersion(JSONObject b, User none) throws Exception {
		return ok(obj("versionNumber", versionNumber, "versionName", versionName, "description", description,
				"downloadUrl", srv.baseUrl() + StubServer.UPDATE_PATH, "tipEverytime", tipEverytime,
				"minVersion", minVersion, "minNumber", minNumber));
	}

	private StubServer.Answer modifyPassword(JSONObject b, User u) {
		if (!u.password.equalsIgnoreCase(b.optString("oldPassword"))) {
			return fail(1000, "原密码错误");
		}
		u.password = b.optString("newPassword");
		return ok(new JSONObject());
	}

	private StubServer.Answer modifyUserInfo(JSONObject b, User u) throws Exception {
		u.nickName = b.optString("nickName");
		return ok(userBody(u));
	}

	private StubServer.Answer logout(JSONObject b, User u) {
		sessions.remove(b.optString("sessionId"));
		return ok(new JSONObject());
	}

	/** The user's orders made on days beginTime..endTime (inclusive), newest first, one page. */
	private StubServer.Answer orderList(JSONObject b, User u) throws Exception {
		List<Order> mine = new ArrayList<>();
		for (Order o : orders.values()) {
			String day = o.time.substring(0, 10);
			if (o.user == u && day.compareTo(b.optString("beginTime")) >= 0 && day.compareTo(b.optString("endTime")) <= 0) {
				mine.add(0, o);
			}
		}
		mine.sort((x, y) -> y.time.compareTo(x.time));
		List<JSONObject> rows = new ArrayList<>();
		for (Order o : mine) {
			rows.add(row(o));
		}
		return ok(page(rows, b));
	}

	/** Points cards the user redeemed, newest first, one page. */
	private StubServer.Answer exchangeList(JSONObject b, User u) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (Card c : redeemed) {
			if (c.user == u) {
				rows.add(0, obj("exchangeTime", c.usedAt, "serialNo", c.serial, "exchangeAmount", c.value));
			}
		}
		return ok(page(rows, b));
	}

	private StubServer.Answer orderDetail(JSONObject b, User u) throws Exception {
		Order o = order(u, b);
		if (o == null) {
			return fail(1003, "订单不存在");
		}
		return ok(row(o).put("orderTime", o.time).put("orderStatus", o.payStatus).put("betAmount", o.notes * 2)
				.put("betDetailList", o.lines).put("ticketDetailList", o.tickets));
	}

	private StubServer.Answer cancelOrder(JSONObject b, User u) {
		Order o = order(u, b);
		if (o == null) {
			return fail(1003, "订单不存在");
		}
		if (o.payStatus != 0) {
			return fail(1004, o.payStatus == 1 ? "订单已支付，不能取消" : "订单已取消");
		}
		o.payStatus = 2;
		return ok(new JSONObject());
	}

	private StubServer.Answer createOrder(JSONObject b, User u) throws Exception {
		Order o = newOrder(u, b.optString("gameId"), b.getJSONArray("betDetailList"), now());
		return ok(obj("orderId", o.id, "orderOid", o.oid));
	}

	/** Takes 2 beans a note; the answer carries what the app hands to the plug-in's PlugBet. */
	private StubServer.Answer payOrder(JSONObject b, User u) throws Exception {
		Order o = order(u, b);
		if (o == null) {
			return fail(1003, "订单不存在");
		}
		if (o.payStatus == 1) {
			return fail(2000, "订单已支付");
		}
		if (o.payStatus == 2) {
			return fail(2001, "订单已取消");
		}
		if (u.balance < o.notes * 2L) {
			return fail(1000, "彩豆余额不足");
		}
		u.balance -= o.notes * 2L;
		o.payStatus = 1;
		o.betStatus = 0;
		o.payTime = now();
		return ok(obj("channelId", CHANNEL_ID, "payTime", o.payTime, "orderOid", o.oid, "merchantCode", MERCHANT_CODE,
				"selectType", o.selectType, "orderAmount", o.notes, "gameId", o.gameId, "betDetailList", o.lines,
				"userBalance", u.balance));
	}

	private StubServer.Answer exchangePoint(JSONObject b, User u) throws Exception {
		Card c = cards.get(b.optString("serialNo"));
		if (c == null || !c.code.equals(b.optString("verifyCode"))) {
			return fail(1000, "卡号或验证码错误");
		}
		if (c.user != null) {
			return fail(1002, "积分卡已兑换过");
		}
		if (LocalDate.now().isAfter(LocalDate.parse(c.expiry))) {
			return fail(1001, "积分卡已过期");
		}
		c.user = u;
		c.usedAt = now();
		redeemed.add(c);
		u.balance += c.value;
		return ok(obj("userBalance", u.balance));
	}
}
