/*
 * Drives the login, registration and password-reset screens under Robolectric against a
 * StubServer. Each test seeds users through the stub, then asserts on toasts, dialogs, view states
 * and the screen each step opens, reading sent codes back from the stub. Checks that depend on a
 * stub reply are awaited, while form checks are asserted at once. pause() sits between repeated
 * clicks of the same button so that its click guard accepts the next click.
 */
package com.dorreno.zhongcaibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorreno.zhongcaibao.activity.ChangePswSusActivity;
import com.dorreno.zhongcaibao.activity.FindPasswordActivity;
import com.dorreno.zhongcaibao.activity.LandingActivity;
import com.dorreno.zhongcaibao.activity.MainActivity;
import com.dorreno.zhongcaibao.activity.ProtocolActivity;
import com.dorreno.zhongcaibao.activity.RegisterActivity;
import com.dorreno.zhongcaibao.activity.SetPasswordActivity;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.util.IwtUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.StubServer;

/** J2-J4: login, registration and the forgotten password, through the real screens and the stub. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Replaced for every test; tests add users to it and read issued codes from it.
	 */
	private StubServer stub;

	@Before
	public void setUp() {
		// Runs before each test, so every test starts from a newly booted stub.
		stub = Phone.boot();
	}

	/** Waits out NoDoubleClickListener's one second (of the real clock), so the same button takes the next click. */
	static void pause() {
		try {
			// 1100 ms leaves 100 ms of margin over the one-second guard; without it the second
			// click would be dropped and the next assertion would read the previous toast.
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			// Turns an interrupt into a test failure rather than letting the wait end silently.
			throw new AssertionError(e);
		}
	}

	@Test
	public void login() {
		// Keeps the returned oid to compare with the user that login stores.
		String oid = stub.addUser("13800000201", "secret1", "阿明", 10);
		LandingActivity landing = Phone.start(LandingActivity.class);
		// With nothing typed, the phone prompt is expected at once, with no await.
		Phone.click(landing, R.id.landing);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		Phone.type(landing, R.id.user_name, "13800000201");
		pause();
		Phone.click(landing, R.id.landing);
		// Once a phone is present, the password check comes next, again without waiting.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		Phone.type(landing, R.id.user_password, "wrong1");
		pause();
		Phone.click(landing, R.id.landing);
		// A wrong password has to be refused by the stub, so its toast is awaited instead of read
		// at once.
		Phone.await(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		Phone.type(landing, R.id.user_password, "secret1");
		pause();
		Phone.click(landing, R.id.landing);
		// Success finishes the login screen; waiting for that ensures the next screen has been
		// started before following it.
		Phone.await(landing::isFinishing);
		Activity main = Phone.follow(landing);
		assertTrue(main instanceof MainActivity);
		assertEquals(oid, LottoApplication.getUserInfo().getUserOid());
		assertEquals("阿明", LottoApplication.getUserInfo().getNickName());
		// A non-empty session id shows that the stub's session reached LottoApplication.
		assertTrue(LottoApplication.getSessionId().length() > 0);
		// the phone is remembered for the next start
		LandingActivity again = Phone.start(LandingActivity.class);
		// A fresh login screen is expected to prefill the last phone that logged in.
		assertTrue(Phone.read(again).contains("13800000201"));
	}

	@Test
	public void register() {
		// Pre-registers this phone so the code request below takes the already-registered branch.
		stub.addUser("13800000301", "secret1", "老用户", 0);
		LandingActivity landing = Phone.start(LandingActivity.class);
		Phone.click(landing, R.id.regist);
		RegisterActivity register = (RegisterActivity) Phone.follow(landing);
		Phone.click(register, R.id.protocol);
		// Only checks that the protocol link opens its screen; the test keeps working on the
		// register screen.
		assertTrue(Phone.follow(register) instanceof ProtocolActivity);

		// a registered phone gets the "already registered" dialog; 换手机号 clears the field
		Phone.type(register, R.id.phonenum, "13800000301");
		Phone.click(register, R.id.get_code);
		// The dialog must be showing and mention registration, so a stale or closed latest dialog
		// does not satisfy the wait.
		Phone.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Phone.read(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已注册"));
		Dialog failure = ShadowDialog.getLatestDialog();
		assertTrue(Phone.read(failure.getWindow().getDecorView()).contains("手机号码13800000301已注册中彩宝账户"));
		// change_phone should close the dialog and empty the phone field for a new number.
		failure.findViewById(R.id.change_phone).performClick();
		assertFalse(failure.isShowing());
		assertEquals("", text(register, R.id.phonenum));

		// a new phone gets a code and the button counts down 90 s
		Phone.type(register, R.id.phonenum, "13800000302");
		Phone.click(register, R.id.get_code);
		// Both the stub having issued a code and the countdown label must appear before the test
		// moves on.
		Phone.await(() -> stub.lastCode("13800000302") != null && text(register, R.id.get_code).contains("秒后重新发送"));
		// During the countdown the button refuses taps.
		assertFalse(register.findViewById(R.id.get_code).isClickable());
		// After 88 of the 90 seconds the label reads 2 or 1, depending on where the first tick
		// fell, hence the [12] pattern.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(88));
		assertTrue(text(register, R.id.get_code).matches("[12]秒后重新发送"));
		// Three more seconds pass the 90-second mark: the label resets and the button becomes
		// clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("重新发送", text(register, R.id.get_code));
		assertTrue(register.findViewById(R.id.get_code).isClickable());

		Phone.type(register, R.id.nick_name, "新人");
		Phone.type(register, R.id.password, "secret2");
		Phone.type(register, R.id.affirm_password, "secret2");
		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
		String code = stub.lastCode("13800000302");
		// Types a code sure to differ from the real one: 111111 if the stub sent 000000, otherwise
		// 000000.
		Phone.type(register, R.id.identifying_code, code.equals("000000") ? "111111" : "000000");
		Phone.click(register, R.id.next);
		// A wrong code is expected to show the identifying_point marker.
		Phone.await(() -> register.findViewById(R.id.identifying_point).getVisibility() == View.VISIBLE);

		Phone.type(register, R.id.identifying_code, code);
		// The same next button is clicked again, so the double-click window must pass first.
		pause();
		Phone.click(register, R.id.next);
		Phone.await(() -> Phone.read(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("注册成功"));
		Dialog success = ShadowDialog.getLatestDialog();
		assertTrue(Phone.read(success.getWindow().getDecorView()).contains("您的登录手机号为：13800000302,请妥善保管您的帐户密码。"));
		// relate_card is expected to finish registration and open the main screen.
		success.findViewById(R.id.relate_card).performClick();
		assertTrue(register.isFinishing());
		assertTrue(Phone.follow(register) instanceof MainActivity);
		// The new account's phone, nickname and session are expected in LottoApplication without a
		// separate login.
		assertEquals("13800000302", LottoApplication.getUserInfo().getUserPhone());
		assertEquals("新人", LottoApplication.getUserInfo().getNickName());
		assertTrue(LottoApplication.getSessionId().length() > 0);
	}

	@Test
	public void forgottenPassword() {
		// The old password is used at the end to show that the reset replaced it.
		stub.addUser("13800000401", "oldpass", "忘记", 0);
		LandingActivity landing = Phone.start(LandingActivity.class);
		Phone.click(landing, R.id.forget_password);
		FindPasswordActivity find = (FindPasswordActivity) Phone.follow(landing);
		Phone.type(find, R.id.phonenum, "13800000401");
		Phone.click(find, R.id.next);
		// The code dialog is recognised by its dialog_next button once the stub accepts the phone.
		Phone.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_next) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Phone.read(dialog.getWindow().getDecorView()).contains("我们已发送短信验证码到13800000401"));
		((EditText) dialog.findViewById(R.id.edittext)).setText(stub.lastCode("13800000401"));
		// Submits the exact code the stub recorded for this phone.
		dialog.findViewById(R.id.dialog_next).performClick();
		// The right code finishes the find-password screen and closes the dialog.
		Phone.await(find::isFinishing);
		assertFalse(dialog.isShowing());

		SetPasswordActivity set = (SetPasswordActivity) Phone.follow(find);
		// The phone is carried over into the new-password screen.
		assertEquals("13800000401", text(set, R.id.phonenum));
		Phone.type(set, R.id.password, "newpass");
		Phone.type(set, R.id.affirm_password, "newpass");
		Phone.click(set, R.id.confirm);
		Phone.await(set::isFinishing);
		ChangePswSusActivity done = (ChangePswSusActivity) Phone.follow(set);
		assertEquals("手机号码：13800000401", text(done, R.id.phonenum));
		Phone.click(done, R.id.landing);
		LandingActivity again = (LandingActivity) Phone.follow(done);
		// The done screen's login button opens the login form with the phone prefilled.
		assertEquals("13800000401", text(again, R.id.user_name));

		Phone.type(again, R.id.user_password, "oldpass");
		Phone.click(again, R.id.landing);
		// The old password must now be refused by the stub.
		Phone.await(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		Phone.type(again, R.id.user_password, "newpass");
		// Needed because the same login button was clicked just before; the first click on this
		// screen needed none.
		pause();
		Phone.click(again, R.id.landing);
		Phone.await(again::isFinishing);
		assertTrue(Phone.follow(again) instanceof MainActivity);
	}

	@Test
	public void registerFormChecks() {
		// Registered up front, but the form never requests a code, so the clash shows only at the
		// final submit.
		stub.addUser("13800000311", "secret1", "已有", 0);
		RegisterActivity register = Phone.start(RegisterActivity.class);
		Phone.click(register, R.id.get_code);
		// An empty phone and a ten-digit phone give different toasts, both checked at once.
		assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		Phone.type(register, R.id.phonenum, "1380000031");
		Phone.click(register, R.id.get_code);
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());

		Phone.type(register, R.id.phonenum, "13800000311");
		Phone.type(register, R.id.identifying_code, "123456");
		Phone.type(register, R.id.nick_name, "又来");
		// Five-character passwords fail the six-character minimum before anything else is checked.
		Phone.type(register, R.id.password, "12345");
		Phone.type(register, R.id.affirm_password, "12345");
		Phone.click(register, R.id.next);
		assertEquals("密码长度不能小于6位！", ShadowToast.getTextOfLatestToast());
		Phone.type(register, R.id.password, "secret1");
		// Changing only the first password marks the confirmation as mismatched straight away.
		assertEquals(View.VISIBLE, register.findViewById(R.id.affirm_password_point).getVisibility());
		pause();
		Phone.click(register, R.id.next); // refused without a word: the mismatch marker says it
		// Three toasts so far (empty phone, wrong phone, short password); the refused click added
		// none.
		assertEquals(3, ShadowToast.shownToastCount());
		Phone.type(register, R.id.affirm_password, "secret1");
		// Matching again hides the marker.
		assertEquals(View.INVISIBLE, register.findViewById(R.id.affirm_password_point).getVisibility());
		pause();
		Phone.click(register, R.id.next);
		// With the agreement box unchecked, submit is refused next.
		assertEquals("请确认已阅读并同意购彩协议！", ShadowToast.getTextOfLatestToast());

		// registered meanwhile: the stub refuses, the dialog's 登录 keeps the phone for the login form
		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
		pause();
		Phone.click(register, R.id.next);
		// The stub refuses the registered phone; the resulting dialog is recognised by its land
		// button.
		Phone.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.land) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.land).performClick();
		assertTrue(register.isFinishing());
		// A new login screen shows the phone kept by that dialog's login button.
		assertEquals("13800000311", text(Phone.start(LandingActivity.class), R.id.user_name));
	}

	@Test
	public void forgottenPasswordErrors() {
		stub.addUser("13800000411", "oldpass", "忘记", 0);
		FindPasswordActivity find = Phone.start(FindPasswordActivity.class);
		Phone.type(find, R.id.phonenum, "1380000041");
		Phone.click(find, R.id.next);
		// Ten digits fail the eleven-digit check locally.
		assertEquals("请正确填写11位的手机号", ShadowToast.getTextOfLatestToast());
		Phone.type(find, R.id.phonenum, "13800000412");
		Phone.click(find, R.id.next);
		// An unknown phone reaches the stub and makes the message view visible.
		Phone.await(() -> find.findViewById(R.id.message).getVisibility() == View.VISIBLE); // 该手机号码尚未注册
		Phone.type(find, R.id.phonenum, "13800000411");
		// Editing the phone hides the message again at once.
		assertEquals(View.INVISIBLE, find.findViewById(R.id.message).getVisibility());
		Phone.click(find, R.id.next);
		Phone.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_next) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_next).performClick();
		// An empty code is refused locally with a toast.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Used to pick a code sure to differ from the real one, as in register().
		String code = stub.lastCode("13800000411");
		((EditText) dialog.findViewById(R.id.edittext)).setText(code.equals("000000") ? "111111" : "000000");
		dialog.findViewById(R.id.dialog_next).performClick();
		Phone.await(() -> "验证码错误或已失效！".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code keeps the dialog open for another try.
		assertTrue(dialog.isShowing());

		// the new password form, with a reset request the stub does not know
		SetPasswordActivity set = Phone.start(SetPasswordActivity.class, new Intent(find, SetPasswordActivity.class)
				.putExtra("phonenum", "13800000411").putExtra("requestOid", "R0"));
		// The extras carry the phone and the request id the screen sends. Checks run in order —
		// empty, shorter than six, then mismatch — and each click stops at the first one that
		// fails.
		Phone.click(set, R.id.confirm);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		Phone.type(set, R.id.password, "12345");
		Phone.click(set, R.id.confirm);
		assertEquals("密码至少为6位", ShadowToast.getTextOfLatestToast());
		Phone.type(set, R.id.password, "newpass");
		Phone.type(set, R.id.affirm_password, "newpas");
		Phone.click(set, R.id.confirm);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		Phone.type(set, R.id.affirm_password, "newpass");
		Phone.click(set, R.id.confirm);
		// With every local check passed, the stub's refusal arrives as a toast and the screen
		// stays open.
		Phone.await(() -> "重置请求无效或已使用".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(set.isFinishing());
	}

	@Test
	public void phoneNumberRule() {
		// Eleven digits starting with 1 pass; a leading 2, ten or twelve digits, or a letter fail.
		assertTrue(IwtUtils.isPhoneNum("13800000000"));
		assertTrue(IwtUtils.isPhoneNum("19999999999"));
		assertFalse(IwtUtils.isPhoneNum("23800000000"));
		assertFalse(IwtUtils.isPhoneNum("1380000000"));
		assertFalse(IwtUtils.isPhoneNum("138000000000"));
		assertFalse(IwtUtils.isPhoneNum("1380000000a"));
	}

	static String text(Activity screen, int id) {
		// Throws ClassCastException if the view with that id is not a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
