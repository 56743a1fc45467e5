package stubs;

import static stubs.StubServer.Side.DEALER;
import static stubs.StubServer.Side.LOTTO;
import static stubs.StubServer.fail;
import static stubs.StubServer.obj;
import static stubs.StubServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/**
 * TEST STAND-IN for the betting plug-in's two backends, kept in memory and served by StubServer: the bet service
 * (getLottoHost(), channel accounts, SMS codes, channel orders) and the dealer agent (getHost(), bet accounts and
 * the bank card related to each). Provinces and banks come from the data file stubs/banks.json
 * (system property stubs.banks overrides the path).
 */
final class PlugBackend {

	static final class ChannelUser {
		String oid, phone, password, betAccountId;
	}

	static final class ChannelOrder {
		String oid, phone, orderNumber;
		int betTotalAmount, state; // state: 0 pending, 1 confirmed, 2 cancelled
	}

	private static final String[] NUMERALS = "零一二三四五六七八九".split("");
	private final StubServer srv;
	private final MainBackend main;
	private final JSONObject banks;
	private final Map<String, ChannelUser> users = new HashMap<>(); // by phone
	private final Map<String, JSONObject> accounts = new HashMap<>(); // betAccountId -> related card, or null
	private final Map<String, ChannelOrder> orders = new HashMap<>();

	PlugBackend(StubServer srv, MainBackend main) throws Exception {
		this.srv = srv;
		this.main = main;
		banks = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.banks",
				"stubs/banks.json"))), StandardCharsets.UTF_8));
	}

	void routes(StubServer s) {
		s.route(LOTTO, "checkPhoneRegister.app", false, this::checkPhoneRegister);
		s.route(LOTTO, "channelLogin.app", false, this::channelLogin);
		s.route(LOTTO, "channelRegister.app", false, this::channelRegister);
		s.route(LOTTO, "sendcode.app", false, this::sendCode);
		s.route(LOTTO, "channelRelateCard.app", false, this::channelRelateCard);
		s.route(LOTTO, "saveChannelOrder.app", false, this::saveChannelOrder);
		s.route(LOTTO, "confirmChannelOrder.app", false, this::confirmChannelOrder);
		s.route(LOTTO, "cancelChannelOrder.app", false, this::cancelChannelOrder);
		s.route(DEALER, "getProvinceBank.app", false, (b, u) -> ok(obj("bank", banks.get("bank"), "province", banks.get("province"))));
		s.route(DEALER, "relatedMsgDealer.app", false, this::relatedMsg);
		s.route(DEALER, "relateMsgDealer.app", false, (b, u) -> record(b.optString("betUserId")));
		s.route(DEALER, "relateBankCardDealer.app", false, this::relateBankCard);
		s.route(DEALER, "changeBankCardDealer.app", false, this::changeBankCard);
	}

	// ---- state helpers ----

	ChannelUser addUser(String phone, String password, String betAccountId, boolean withCard) throws Exception {
		ChannelUser cu = new ChannelUser();
		cu.oid = srv.newId("CU");
		cu.phone = phone;
		cu.password = password;
		cu.betAccountId = betAccountId;
		users.put(phone, cu);
		if (betAccountId != null) {
			accounts.put(betAccountId, withCard ? ownersCard(phone) : null);
		}
		return cu;
	}

	/** A card for a seeded account: name from the phone's last digits, an adult id, the first bank and province. */
	private JSONObject ownersCard(String phone) throws Exception {
		String tail = phone.substring(phone.length() - 3);
		String id17 = "11010119900101" + tail;
		JSONObject bank = banks.getJSONArray("bank").getJSONObject(0);
		JSONObject province = banks.getJSONArray("province").getJSONObject(0);
		return obj("realName", "张" + NUMERALS[tail.charAt(1) - '0'] + NUMERALS[tail.charAt(2) - '0'],
				"identityCode", id17 + checkDigit(id17), "bankCard", "62220000" + phone,
				"bankId", bank.getString("bankId"), "bankName", bank.getString("bankName"),
				"provinceId", province.getString("provinceId"), "provinceName", province.getString("provinceName"),
				"noneExpiryDate", 1, "beginTime", null, "endTime", null);
	}

	private ChannelUser byOid(String oid) {
		for (ChannelUser cu : users.values()) {
			if (cu.oid.equals(oid)) {
				return cu;
			}
		}
		return null;
	}

	private boolean hasCard(ChannelUser cu) {
		return cu != null && cu.betAccountId != null && accounts.get(cu.betAccountId) != null;
	}

	private String name(String list, String idKey, String id, String nameKey) throws Exception {
		JSONArray a = banks.getJSONArray(list);
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString(idKey).equals(id)) {
				return a.getJSONObject(i).getString(nameKey);
			}
		}
		return null;
	}

	private static char checkDigit(String id17) {
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id17.charAt(i) - '0') * w[i];
		}
		return "10X98765432".charAt(sum % 11);
	}

	/** 0 for a valid id of an adult; 1002 when the number does not check out; 1003 when under 18. */
	private static int idCheck(String id) {
		String birth;
		if (id.matches("\\d{15}")) {
			birth = "19" + id.substring(6, 12);
		} else if (id.matches("\\d{17}[\\dXx]") && Character.toUpperCase(id.charAt(17)) == checkDigit(id)) {
			birth = id.substring(6, 14);
		} else {
			return 1002;
		}
		try {
			return LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE).plusYears(18).isAfter(LocalDate.now())
					? 1003 : 0;
		} catch (Exception e) {
			return 1002;
		}
	}

	/** The bet account's related card, with betUserId, as relateMsg/relatedMsg answer it. */
	private StubServer.Answer record(String betUserId) throws Exception {
		if (betUserId == null || betUserId.isEmpty() || "null".equals(betUserId)) {
			return fail(1040, "参数错误");
		}
		if (!accounts.containsKey(betUserId)) {
			return fail(1041, "投注账户不存在");
		}
		JSONObject card = accounts.get(betUserId);
		return card == null ? fail(1030, "投注账户未关联银行卡")
				: ok(new JSONObject(card.toString()).put("betUserId", betUserId));
	}

	/** Stores the card in the request on betUserId; a bad bank/province is 1040, a bad id 1002/1003. */
	private StubServer.Answer relate(JSONObject b, String betUserId, String password) throws Exception {
		String bankName = name("bank", "bankId", b.optString("bankId"), "bankName");
		String provinceName = name("province", "provinceId", b.optString("provinceId"), "provinceName");
		if (bankName == null || provinceName == null) {
			return fail(1040, "参数错误");
		}
		int id = idCheck(b.optString("identityCode"));
		if (id != 0) {
			return new StubServer.Answer(id, id == 1003 ? "用户未满18岁" : "身份证认证失败",
					obj("betUserId", accounts.containsKey(betUserId) ? betUserId : null, "password", null));
		}
		boolean forever = b.optInt("noneExpiryDate") == 1;
		accounts.put(betUserId, obj("realName", b.optString("realName"), "identityCode", b.optString("identityCode"),
				"bankCard", b.optString("bankCard"), "bankId", b.optString("bankId"), "bankName", bankName,
				"provinceId", b.optString("provinceId"), "provinceName", provinceName,
				"noneExpiryDate", forever ? 1 : 2, "beginTime", forever ? null : b.optString("beginTime"),
				"endTime", forever ? null : b.optString("endTime")));
		return ok(obj("betUserId", betUserId, "password", password));
	}

	private ChannelOrder pending(JSONObject b) {
		ChannelOrder o = orders.get(b.optString("channelOrderOid"));
		return o != null && o.state == 0 ? o : null;
	}

	// ---- bet service ----

	private StubServer.Answer checkPhoneRegister(JSONObject b, MainBackend.User none) throws Exception {
		if (!MainBackend.CHANNEL_ID.equals(b.optString("channelId"))) {
			return fail(1002, "渠道商不存在");
		}
		ChannelUser cu = users.get(b.optString("userPhone"));
		return cu == null ? fail(1000, "该手机号尚未开通账户") : ok(obj("betAccountId", cu.betAccountId));
	}

	private StubServer.Answer channelLogin(JSONObject b, MainBackend.User none) throws Exception {
		ChannelUser cu = users.get(b.optString("userPhone"));
		if (cu == null || !cu.password.equalsIgnoreCase(b.optString("password"))) {
			return fail(1000, "账号或密码错误");
		}
		return ok(obj("applyOid", srv.newId("A"), "userOid", cu.oid, "betAccountId", cu.betAccountId));
	}

	private StubServer.Answer channelRegister(JSONObject b, MainBackend.User none) throws Exception {
		String phone = b.optString("userPhone");
		if (users.containsKey(phone)) {
			return fail(1000, "该手机号已注册");
		}
		if (!srv.takeCode("plug", phone, b.optString("verifyCode"))) {
			return fail(1001, "验证码错误或已失效");
		}
		return ok(obj("userOid", addUser(phone, b.optString("password"), null, false).oid));
	}

	private StubServer.Answer sendCode(JSONObject b, MainBackend.User none) {
		String phone = b.optString("userPhone");
		if (!phone.matches("1\\d{10}")) {
			return fail(1002, "手机号码不正确");
		}
		srv.sendCode("plug", phone);
		return ok(new JSONObject());
	}

	private StubServer.Answer channelRelateCard(JSONObject b, MainBackend.User none) throws Exception {
		return byOid(b.optString("userOid")) == null ? fail(1000, "用户不存在") : ok(obj("applyOid", srv.newId("A")));
	}

	/** Keeps the order pending; 1000 when the phone has no channel account, 1001 when its account has no card. */
	private StubServer.Answer saveChannelOrder(JSONObject b, MainBackend.User none) throws Exception {
		ChannelOrder o = new ChannelOrder();
		o.oid = srv.newId("CO");
		o.phone = b.optString("userPhone");
		o.orderNumber = b.optString("orderNumber");
		o.betTotalAmount = b.optInt("betTotalAmount");
		orders.put(o.oid, o);
		JSONObject body = obj("channelOrderOid", o.oid);
		ChannelUser cu = users.get(o.phone);
		return cu == null ? new StubServer.Answer(1000, "该手机号尚未开通账户", body)
				: !hasCard(cu) ? new StubServer.Answer(1001, "投注账户未关联银行卡", body) : ok(body);
	}

	/** Places the pending order on the phone's bet account and tells the app's backend. */
	private StubServer.Answer confirmChannelOrder(JSONObject b, MainBackend.User none) throws Exception {
		ChannelOrder o = pending(b);
		if (o == null) {
			return fail(1003, "订单不存在或已处理");
		}
		ChannelUser cu = users.get(o.phone);
		if (!hasCard(cu)) {
			return fail(1001, "投注账户未关联银行卡");
		}
		o.state = 1;
		main.betResult(o.orderNumber, true);
		return ok(obj("channelOrderOid", o.oid, "orderNumber", o.orderNumber, "betAccountId", cu.betAccountId,
				"betTotalAmount", o.betTotalAmount));
	}

	private StubServer.Answer cancelChannelOrder(JSONObject b, MainBackend.User none) throws Exception {
		ChannelOrder o = pending(b);
		if (o == null) {
			return fail(1003, "订单不存在或已处理");
		}
		o.state = 2;
		main.betResult(o.orderNumber, false);
		return ok(obj("channelOrderOid", o.oid));
	}

	// ---- dealer agent ----

	private StubServer.Answer relatedMsg(JSONObject b, MainBackend.User none) throws Exception {
		ChannelUser cu = byOid(b.optString("userOid"));
		return cu == null || cu.betAccountId == null ? fail(1030, "尚未开通投注账户") : record(cu.betAccountId);
	}

	/** Opens a bet account (new account id and password) when the user has none, and relates the card. */
	private StubServer.Answer relateBankCard(JSONObject b, MainBackend.User none) throws Exception {
		ChannelUser cu = byOid(b.optString("userOid"));
		if (cu == null) {
			return fail(1041, "用户不存在");
		}
		if (cu.betAccountId != null) {
			return relate(b, cu.betAccountId, null);
		}
		String account = srv.newId("8");
		StubServer.Answer a = relate(b, account, srv.digits(6));
		cu.betAccountId = a.result == 0 ? account : null;
		return a;
	}

	private StubServer.Answer changeBankCard(JSONObject b, MainBackend.User none) throws Exception {
		String account = b.optString("betUserId");
		return accounts.containsKey(account) ? relate(b, account, null) : fail(1041, "投注账户不存在");
	}
}
