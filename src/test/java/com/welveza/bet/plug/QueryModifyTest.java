/*
 * Robolectric tests that drive the bank card relate and change flow from RelateBankCardActivity
 * through the plug-in screens against a StubServer. setUp boots the phone and makes a fresh user
 * for every test, and each test then seeds that phone's channel account as it needs. enter() opens
 * the plug-in screen, which depends on that seeding: with no channel user it is
 * QueryBindResultActivity, with a user lacking a bet account it is LoginActivity, and with one
 * holding an account it is QueryBindActivity. Tests then read screen text and the codes collected
 * in reports, and tearDown calls Plug.settle after each test.
 */
package com.welveza.bet.plug;

import static com.welveza.bet.plug.Plug.click;
import static com.welveza.bet.plug.Plug.login;
import static com.welveza.bet.plug.Plug.next;
import static com.welveza.bet.plug.Plug.read;
import static com.welveza.bet.plug.Plug.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorreno.zhongcaibao.Phone;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.activity.RelateBankCardActivity;
import com.welveza.bet.plug.activity.BetProcalActivity;
import com.welveza.bet.plug.activity.ChannelChangeBankCardActivity;
import com.welveza.bet.plug.activity.ChannelChangeCardSuccessActivity;
import com.welveza.bet.plug.activity.ChannelRelateCardMainActivity;
import com.welveza.bet.plug.activity.ChannelRelateCardSuccessActivity;
import com.welveza.bet.plug.activity.LoginActivity;
import com.welveza.bet.plug.activity.QueryBindActivity;
import com.welveza.bet.plug.activity.QueryBindResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import stubs.StubServer;

/** J14: the bank card query/change, entered from the app's 关联银行卡 screen. */
@RunWith(RobolectricTestRunner.class)
public class QueryModifyTest {
	private StubServer stub;
	private String phone;
	/**
	 * Set by every enter() call; the first test checks that it is still open after all the plug-in
	 * screens have finished.
	 */
	private RelateBankCardActivity host;

	@Before
	public void setUp() {
		stub = Phone.boot();
		phone = Plug.newUser(stub);
	}

	@After
	public void tearDown() {
		Plug.settle();
	}

	/** 关联银行卡 on the app's screen; returns the plug-in screen the bet service's answer opens. */
	private Activity enter() {
		host = Phone.start(RelateBankCardActivity.class);
		Phone.click(host, R.id.association);
		// Called after the click and before next(host); the single-entry checks on reports that
		// follow several enter() calls within one test rely on earlier entries not carrying over.
		Plug.record();
		return next(host);
	}

	@Test
	public void phoneWithoutBetAccountLogsInAndRelatesACard() throws Exception {
		// Seeds password secret1 with no bet account and no card, so enter() lands on the login
		// screen.
		stub.addChannelUser(phone, "secret1", null, false);
		Activity login = enter();
		assertTrue(login instanceof LoginActivity);
		assertTrue(read(login).contains(phone));
		// A wrong password comes first: the toast must appear, and the same screen stays in use
		// for the real login below.
		Plug.type(login, "请输入您的密码", "wrong1");
		// The button text holds two tabs and is matched exactly as written.
		click(login, "确\t\t认");
		Plug.awaitToast("账号或密码错误！");

		Activity form = login(login, "secret1");
		assertTrue(form instanceof ChannelRelateCardMainActivity);
		assertTrue(login.isFinishing());
		click(form, "《商业积分兑换福利彩票投注账户协议》");
		Activity terms = next(form);
		assertTrue(terms instanceof BetProcalActivity);
		// The terms are a bundled asset page, not one fetched from the server.
		assertEquals("file:///android_asset/main.htm", Plug.page(terms));
		click(terms, "关闭");
		assertTrue(terms.isFinishing());

		// The id's last digit must check out and its birth date must make an adult, or the card is
		// refused with 1002 or 1003. Here the weighted sum of the first 17 digits is 126, 126 % 11
		// = 5, and index 5 of the check table is 7.
		Plug.fillCard(form, "王小明", "110101199001011237", "6222000011112222333");
		Activity done = Plug.confirm(form);
		assertTrue(done instanceof ChannelRelateCardSuccessActivity);
		String shown = read(done);
		// The card number is masked to its first 14 digits and its last one: 6222000011112222333
		// shows as 62220000111122****3. The new account and six-digit password are generated on
		// the server, so only their shape is matched.
		assertTrue(shown, shown.contains("您已成功开通积分换彩投注账户")
				&& shown.contains("开户行：中国工商银行\n银行卡号：62220000111122****3\n开户姓名：王小明")
				&& shown.matches("(?s).*您的积分换彩投注账户为8\\d+,账户密码\\d{6}。.*"));
		assertFalse(Plug.touch(Plug.text(done, "完成"))); // locked for 2 s
		Plug.finish(done);
		// Exactly one report, code 0, once the flow ends.
		assertEquals(Collections.singletonList("0 成功"), reports);
		assertTrue(form.isFinishing() && done.isFinishing());
		// Only the plug-in screens close; the app screen that opened them stays.
		assertFalse(host.isFinishing());
	}

	@Test
	public void betAccountChangesItsCard() throws Exception {
		// Built from the phone so that it has the 8-prefixed account shape. With the card flag
		// true, the seeded card number is 62220000 followed by the phone, which the card field
		// check below reads back.
		String account = "8" + phone.substring(3);
		stub.addChannelUser(phone, "secret2", account, true);
		Activity query = enter();
		assertTrue(query instanceof QueryBindActivity);
		assertTrue(read(query).contains(account));
		Activity form = login(query, "secret2");
		assertTrue(form instanceof ChannelChangeBankCardActivity);
		Plug.settle();
		assertTrue(read(form).contains("状态：开通成功"));
		assertEquals("62220000" + phone, Plug.field(form, "应为15-19位数字").getText().toString());

		Plug.type(form, "应为15-19位数字", "6222000099998888777");
		// The bank 招商银行 and province 上海 expected later depend on which entries the banks data file
		// holds at the picked positions.
		Plug.pickBank(form, -1, 2);
		Plug.pickBank(form, 1, 4);
		Activity done = Plug.confirm(form);
		assertTrue(done instanceof ChannelChangeCardSuccessActivity);
		String shown = read(done);
		assertTrue(shown, shown.contains("您已成功修改积分换彩投注账户关联的银行卡")
				&& shown.contains("开户行：招商银行\n银行卡号：62220000999988****7")
				&& shown.contains("您的积分换彩投注账户为" + account));
		assertFalse(Plug.touch(Plug.text(done, "完成"))); // locked for 2 s
		Plug.finish(done);
		// The full new card number must appear in no log line.
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			assertFalse(line.msg, line.msg.contains("6222000099998888777"));
		}
		assertEquals(Collections.singletonList("0 成功"), reports);
		assertTrue(form.isFinishing() && done.isFinishing());

		// Entering again reads the stored card back, which shows the change was kept on the same
		// account.
		Activity again = login(enter(), "secret2");
		Plug.settle();
		assertEquals("6222000099998888777", Plug.field(again, "应为15-19位数字").getText().toString());
		assertTrue(read(again).contains("招商银行"));
		click(again, "选择");
		assertEquals("上海", Plug.beside(ShadowDialog.getLatestDialog(), "省份：").getText().toString());
	}

	@Test
	public void phoneTheBetServiceDoesNotKnowIsToldSo() {
		Activity result = enter();
		assertTrue(result instanceof QueryBindResultActivity);
		assertTrue(read(result).contains("手机号码" + phone + "尚未开通示例平台账户！"));
		click(result, "确\t\t认");
		// The plug-in reports code 3000 with the message it showed, not the bet service's own code
		// for an unknown phone.
		assertEquals(Collections.singletonList("3000 操作失败：手机号码" + phone + "尚未开通示例平台账户！"), reports);
		assertTrue(result.isFinishing());
	}

	@Test
	public void everyCancelReports2000AndClosesThePlugIn() throws Exception {
		stub.addChannelUser(phone, "secret5", null, false);
		Activity login = enter();
		click(login, "取\t\t消");
		assertTrue(login.isFinishing());
		assertEquals(Arrays.asList("2000 取消"), reports);
		// Each cancel, whether from the login, relate form, query or change screen, reports 2000
		// and finishes that screen.
		Activity form = login(enter(), "secret5");
		click(form, "取消");
		assertTrue(form.isFinishing());
		assertEquals(Arrays.asList("2000 取消"), reports);

		String other = Plug.newUser(stub);
		// This account exists but has no card (card flag false), so the change screen has no card
		// to change.
		stub.addChannelUser(other, "secret6", "8" + other.substring(3), false);
		Activity query = enter();
		Plug.type(query, "请输入您的密码", "wrong6");
		click(query, "确\t\t认");
		Plug.awaitToast("账号或密码错误！");
		click(query, "取\t\t消");
		assertTrue(query.isFinishing());
		assertEquals(Arrays.asList("2000 取消"), reports);
		// an account with no card on record: nothing to change, 确认 is off
		Activity change = login(enter(), "secret6");
		Plug.settle();
		assertFalse(Plug.text(change, "确认").isClickable());
		click(change, "取消");
		assertTrue(change.isFinishing());
		assertEquals(Arrays.asList("2000 取消"), reports);
	}
}
