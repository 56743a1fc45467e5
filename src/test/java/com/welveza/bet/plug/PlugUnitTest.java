/*
 * Tests of PlugUnit's own argument checks, plus how it builds requests. Each query or bet call
 * hands PlugUnit a fresh Plug.recorder and settles both HTTP clients, so reports holds only that
 * call's messages. reported then asserts that it holds exactly one and that the host started
 * nothing. Bad arguments are refused locally with code 999. An unknown channel gets past those
 * checks and comes back from the server as 3000, and a valid bet opens registration for the fresh
 * user.
 */
package com.welveza.bet.plug;

import static com.welveza.bet.plug.Plug.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.dorreno.zhongcaibao.Phone;
import com.dorreno.zhongcaibao.activity.RelateBankCardActivity;
import com.welveza.bet.plug.activity.RegistActivity;
import com.welveza.bet.plug.bean.LottoNum;
import com.welveza.bet.plug.enercy.BackAES;
import com.welveza.bet.plug.tool.PlugUnit;
import com.welveza.bet.plug.util.LottoRequestJsonUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import stubs.StubServer;

/** PlugUnit's checks of what the host hands it (reported as 999, nothing sent), and the bet service's refusal. */
@RunWith(RobolectricTestRunner.class)
public class PlugUnitTest {
	private StubServer stub;
	private String phone;
	private Activity host;

	@Before
	public void setUp() {
		stub = Phone.boot();
		phone = Plug.newUser(stub);
		// The host screen is the context and starting point for every PlugUnit call.
		host = Phone.start(RelateBankCardActivity.class);
	}

	@After
	public void tearDown() {
		Plug.settle();
	}

	/** Requests from a phone without an IMEI carry its Android id; a text body goes out as it stands. */
	@Test
	public void requestsWithoutImeiAndWithATextBody() throws Exception {
		TelephonyManager tm = (TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE);
		// With no IMEI, LottoRequestJsonUtil takes the device id from Settings.Secure.ANDROID_ID
		// instead.
		shadowOf(tm).setDeviceId(null);
		Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1b2c3d4e5f6a7b");
		try {
			JSONObject request = new JSONObject(LottoRequestJsonUtil.all("CYWX_APP_TEST", "1", "{\"a\":1}", host));
			// The head's deviceId is the Android id cut to 15 characters: 5a1b2c3d4e5f6a7b gives
			// 5a1b2c3d4e5f6a7.
			assertEquals("5a1b2c3d4e5f6a7", request.getJSONObject("head").getString("deviceId"));
			// The body is encrypted with BackAES under the key getKey derives for this context;
			// decrypting gives the text body unchanged.
			assertEquals("{\"a\":1}", BackAES.decrypt(request.getString("body"), LottoRequestJsonUtil.getKey(host), Base64.DEFAULT));
		} finally {
			// Restores the boot IMEI even when an assertion fails, since later code reads it.
			shadowOf(tm).setDeviceId(Phone.IMEI);
		}
	}

	private void query(String channelId, String userPhone) {
		PlugUnit.getInstance().PlugQueryOrModify(host, channelId, userPhone, Plug.recorder());
		// Waits out any request the call made, so its report has arrived before the assert.
		Plug.settle();
	}

	private void bet(String channelId, String time, String order, String userPhone, String merchant, String game,
			int selectType, int notes, ArrayList<LottoNum> numbers) {
		PlugUnit.getInstance().PlugBet(host, channelId, time, order, userPhone, merchant, game, selectType, notes, 0L,
				numbers, "小明", Plug.recorder());
		Plug.settle();
	}

	/** Each call reported only this and opened nothing. */
	private void reported(String message) {
		assertEquals(Collections.singletonList(message), reports);
		assertNull(shadowOf(host).peekNextStartedActivity());
	}

	@Test
	public void queryChecksPhoneAndChannelFirst() {
		query("C11000", null);
		reported("999 手机号码不能为空");
		query("C11000", "");
		reported("999 手机号码不能为空");
		// Ten digits, twelve digits, a leading 2 and a letter are each refused.
		for (String bad : Arrays.asList("1390000000", "139000000001", "23900000000", "1390000000a")) {
			query("C11000", bad);
			reported("999 手机号码不正确");
		}
		// Phone checks run before the channel check, so a valid phone is needed to reach it.
		query("", phone);
		reported("999 渠道商号不能为空");
		// An unknown channel passes the local checks; the 3000 comes from the server.
		query("C99999", phone);
		reported("3000 操作失败：渠道商不存在");
	}

	@Test
	public void betChecksEachArgumentInTurn() {
		LottoNum n = new LottoNum();
		n.setBetMode("101");
		n.setBetDetail("001060102030405060107");
		ArrayList<LottoNum> one = new ArrayList<>(Collections.singletonList(n));
		String t = "2026-01-01 10:00:00";
		// Each call breaks one argument, in the order checked: phone, channel, time, order,
		// merchant, game, select type, notes, numbers.
		bet("C11000", t, "ORD1", "", "M0000001", "10001", 2, 1, one);
		reported("999 手机号不能为空");
		bet("C11000", t, "ORD1", "1390000000", "M0000001", "10001", 2, 1, one);
		reported("999 手机号码不正确");
		bet(null, t, "ORD1", phone, "M0000001", "10001", 2, 1, one);
		reported("999 渠道商不能为空");
		bet("C11000", "", "ORD1", phone, "M0000001", "10001", 2, 1, one);
		reported("999 订单时间不能为空");
		bet("C11000", t, null, phone, "M0000001", "10001", 2, 1, one);
		reported("999 订单号不能为空");
		bet("C11000", t, "ORD1", phone, "", "10001", 2, 1, one);
		reported("999 积分商户代码不能为空");
		bet("C11000", t, "ORD1", phone, "M0000001", null, 2, 1, one);
		reported("999 玩法不能为空");
		bet("C11000", t, "ORD1", phone, "M0000001", "10001", -1, 1, one);
		reported("999 选码方式有误");
		bet("C11000", t, "ORD1", phone, "M0000001", "10001", 2, 0, one);
		reported("999 投注总注数不能小于1");
		// An empty list and a null one get the same refusal.
		bet("C11000", t, "ORD1", phone, "M0000001", "10001", 2, 1, new ArrayList<>());
		reported("999 投注号码不能为空");
		bet("C11000", t, "ORD1", phone, "M0000001", "10001", 2, 1, null);
		reported("999 投注号码不能为空");

		// numbers may be left out for select type 1: the order goes to the bet service, which opens registration
		bet("C11000", t, "ORD1", phone, "M0000001", "10001", 1, 1, null);
		assertTrue(reports.isEmpty());
		assertTrue(Plug.next(host) instanceof RegistActivity);
	}
}
