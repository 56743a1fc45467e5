/*
 * End-to-end tests of a bet. Each test makes an order in StubServer, opens BetPayActivity on it
 * and presses the pay button. The plug-in's next screen depends on the channel account the stub
 * holds for the phone: none leads to registration, an account without a card to login, and one
 * with a card straight to the result. Tests then walk registration, login, card relating or
 * cancelling, and read the host's BetPaySuccessActivity. A placed bet leaves 198 of the 200 beans;
 * a cancelled one gets back to 200.
 */
package com.welveza.bet.plug;

import static com.welveza.bet.plug.Plug.click;
import static com.welveza.bet.plug.Plug.next;
import static com.welveza.bet.plug.Plug.read;
import static com.welveza.bet.plug.Plug.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.dorreno.zhongcaibao.Phone;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.activity.BetPayActivity;
import com.dorreno.zhongcaibao.activity.BetPaySuccessActivity;
import com.welveza.bet.plug.activity.ChannelRelateCardMainActivity;
import com.welveza.bet.plug.activity.LoginActivity;
import com.welveza.bet.plug.activity.RegistActivity;
import com.welveza.bet.plug.activity.RegistProcalActivity;
import com.welveza.bet.plug.activity.RegistResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;

import stubs.StubServer;

/** J15: the real bet placed by the plug-in after the app's pay screen has taken the beans. */
@RunWith(RobolectricTestRunner.class)
public class PlugBetTest {
	private static final String PLACED = "您的福利彩票投注成功！";
	private static final String CANCELLED = "您的福利彩票投注已取消，请到“我的彩票”中查看详情。投注取消彩票消费的彩豆已退回。";
	private StubServer stub;
	private String phone;
	/**
	 * Set by pay(); result() waits on this screen for the page the host opens once the plug-in
	 * reports.
	 */
	private BetPayActivity pay;

	@Before
	public void setUp() {
		stub = Phone.boot();
		phone = Plug.newUser(stub);
	}

	@After
	public void tearDown() {
		Plug.settle();
	}

	/** Pays a one-note 双色球 order (2 of the user's 200 beans); returns the screen that opens next. */
	private Activity pay() throws Exception {
		// The returned order id fills both the orderOid and orderId extras.
		String order = stub.addOrder(phone, "10001", "01,02,03,04,05,06|07", 1, 1, null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BetPayActivity.class);
		intent.putExtra("orderOid", order);
		intent.putExtra("orderId", order);
		intent.putExtra("amounts", 2);
		pay = Phone.start(BetPayActivity.class, intent);
		// Lets the order details load before the pay button is pressed.
		Plug.settle();
		Phone.click(pay, R.id.cathectic);
		return next(pay);
	}

	/** The app's result screen after the plug-in reported. */
	private String result() {
		Activity shown = next(pay);
		assertTrue(shown instanceof BetPaySuccessActivity);
		return read(shown);
	}

	/** Sends for a code, enters it and the password, ticks the agreement and registers; returns the next screen. */
	private Activity register(Activity regist, String password) {
		// The last code sent before the click, so the wait can tell when a new one has come;
		// Objects.equals copes with no earlier code.
		String before = stub.lastCode(phone);
		click(Plug.beside(regist, "验\t证\t码"));
		Phone.await(() -> !Objects.equals(before, stub.lastCode(phone)));
		type(regist, "请输入短信码", stub.lastCode(phone));
		type(regist, "请输入您的密码", password);
		type(regist, "请确认您的密码", password);
		Plug.tick(regist);
		click(regist, "立即注册");
		return next(regist);
	}

	@Test
	public void newPhoneRegistersRelatesACardAndTheBetIsPlaced() throws Exception {
		Activity regist = pay();
		assertTrue(regist instanceof RegistActivity);
		click(regist, "《彩运无限账户注册协议》");
		Activity terms = next(regist);
		assertTrue(terms instanceof RegistProcalActivity);
		assertEquals("file:///android_asset/procal.html", Plug.page(terms));
		click(Plug.all(Plug.root(terms), ImageView.class).get(0));
		assertTrue(terms.isFinishing());

		click(regist, "发送验证");
		// Sending starts a countdown of the form N秒后重新发送 in the view beside the 验证码 label.
		Phone.await(() -> Plug.beside(regist, "验\t证\t码").getText().toString().matches("\\d+秒后重新发送"));
		// Advancing the main clock 90 s runs the countdown out, after which the view reads 重新发送.
		Plug.idle(90000);
		assertEquals("重新发送", Plug.beside(regist, "验\t证\t码").getText().toString());
		// The countdown is over, so register can send for a fresh code.
		Activity result = register(regist, "secret3");
		assertTrue(result instanceof RegistResultActivity);
		assertTrue(read(result).contains("账户注册成功，欢迎您的加入！"));

		click(result, "关联银行卡");
		Activity form = next(result);
		assertTrue(form instanceof ChannelRelateCardMainActivity);
		Plug.fillCard(form, "王小明", "110101199001011237", "6222000011112222333");
		Activity done = Plug.confirm(form);
		assertTrue(read(done).contains("您已成功开通积分换彩投注账户"));
		Plug.finish(done);
		assertTrue(result().contains(PLACED));
		// 200 beans less the order's 2 gives 198.
		assertEquals(198, stub.balance(phone));
		assertTrue(form.isFinishing() && done.isFinishing());
	}

	@Test
	public void accountWithoutCardLogsInRelatesACardAndTheBetIsPlaced() throws Exception {
		stub.addChannelUser(phone, "secret4", null, false);
		Activity login = pay();
		assertTrue(login instanceof LoginActivity);
		Activity form = Plug.login(login, "secret4");
		// A 16-digit card and an id ending in upper-case X are accepted as well.
		Plug.fillCard(form, "李四海", "11010119850315003X", "6222000011113333");
		Activity done = Plug.confirm(form);
		Plug.finish(done);
		assertTrue(result().contains(PLACED));
		assertEquals(198, stub.balance(phone));
	}

	@Test
	public void phoneWithACardIsBetForAtOnce() throws Exception {
		// The id drops the number's first three digits behind an 8: 13927310001 gives 827310001;
		// the flag true means a card is related.
		stub.addChannelUser(phone, "secret7", "8" + phone.substring(3), true);
		Activity shown = pay();
		assertTrue(shown instanceof BetPaySuccessActivity);
		assertTrue(read(shown).contains(PLACED));
		assertEquals(198, stub.balance(phone));
	}

	@Test
	public void cancellingOnTheWayCancelsTheChannelOrder() throws Exception {
		// Cancelling on the registration screen takes the host to its result page.
		click(pay(), "取\t\t消");
		assertTrue(result().contains(CANCELLED));
		// The refund arrives through a later request, so the balance is polled.
		Phone.await(() -> stub.balance(phone) == 200);

		// No account was made on the first pay, so the second pay opens registration again.
		Activity result = register(pay(), "secret8");
		click(result, "关联银行卡");
		Activity form = next(result);
		// Cancelling the relate form keeps the account but shows the unrelated state, which offers
		// 重新关联 or 取消.
		click(form, "取消");
		Activity unrelated = next(form);
		assertTrue(unrelated instanceof RegistResultActivity);
		assertTrue(read(unrelated).contains("您尚未关联派奖银行卡，关联成功后方可投注\n"));
		assertTrue(read(unrelated).contains("重新关联"));
		click(unrelated, "取\t\t消");
		assertTrue(result().contains(CANCELLED));
		assertTrue(unrelated.isFinishing());
		Phone.await(() -> stub.balance(phone) == 200);

		// The secret8 account now exists without a card, so the third pay opens the login screen.
		Activity login = pay();
		assertTrue(login instanceof LoginActivity);
		click(login, "取\t\t消");
		assertTrue(result().contains(CANCELLED));
		Phone.await(() -> stub.balance(phone) == 200);
	}

	@Test
	public void cardRefusedForAnAccountIsRelatedAgainAndTheBetIsPlaced() throws Exception {
		// An account id with the flag false: the login still leads to the relate form.
		stub.addChannelUser(phone, "secret9", "8" + phone.substring(3), false);
		Activity form = Plug.login(pay(), "secret9");
		Plug.fillCard(form, "王小明", "110101201001010015", "6222000011112222333");
		Activity failed = Plug.confirm(form);
		// The stub refuses this id, and the failure screen shows its reason.
		assertTrue(read(failed), read(failed).contains("开通积分换彩投注账户失败(用户未满18岁)"));
		Plug.finish(failed);
		// Pressing 完成 on the failure screen opens the unrelated result page, where 重新关联 reopens
		// the form.
		Activity unrelated = next(failed);
		assertTrue(unrelated instanceof RegistResultActivity);
		click(unrelated, "重新关联");
		Activity again = next(unrelated);
		Plug.fillCard(again, "王小明", "110101199001011237", "6222000011112222333");
		Activity done = Plug.confirm(again);
		// The account keeps the id it was stored with.
		assertTrue(read(done).contains("您的积分换彩投注账户为8" + phone.substring(3)));
		Plug.finish(done);
		assertTrue(result().contains(PLACED));
		assertEquals(198, stub.balance(phone));
	}

	@Test
	public void registrationChecksCodePasswordAndAgreement() throws Exception {
		Activity regist = pay();
		// Each row holds the code, the password, the confirmation and the toast expected; the rows
		// fix the order of checks: code, length, match, agreement.
		String[][] steps = {
				{"", "", "", "请输入短信码"},
				{"123456", "12345", "12345", "6-20位字符，可使用数字、字母或符号的组合。"},
				{"123456", "secret1", "secret2", "两次输入密码不一致"},
				{"123456", "secret1", "secret1", "请确认已阅读并同意购彩协议！"}};
		for (String[] s : steps) {
			type(regist, "请输入短信码", s[0]);
			type(regist, "请输入您的密码", s[1]);
			type(regist, "请确认您的密码", s[2]);
			click(regist, "立即注册");
			assertEquals(s[3], ShadowToast.getTextOfLatestToast());
		}
		Plug.tick(regist);
		click(regist, "立即注册");
		// With every local check passed the request goes out; no code was sent in this test, so
		// the stub refuses 123456.
		Plug.awaitToast("验证码错误或已失效！");
		assertNull(shadowOf(regist).peekNextStartedActivity());
	}
}
