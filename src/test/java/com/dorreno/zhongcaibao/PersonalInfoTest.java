/*
 * Covers the account screen showing the stub's profile, and the nickname and password changes with
 * their local checks and stub replies. It also covers logout and logging in again with the new
 * password, and screens that send the user to login when the stub rejects the session. Users are
 * logged in through MainScreenTest.logIn. Toasts and dialogs that follow stub replies are awaited.
 */
package com.dorreno.zhongcaibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.dorreno.zhongcaibao.activity.LandingActivity;
import com.dorreno.zhongcaibao.activity.MainActivity;
import com.dorreno.zhongcaibao.activity.ModifyLandPswActivity;
import com.dorreno.zhongcaibao.activity.ModifyPerInfActivity;
import com.dorreno.zhongcaibao.activity.PersonalnformationActivity;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** J7: the account screen, the nickname and password changes, and a session the stub no longer knows. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
	private StubServer stub;

	@Before
	public void setUp() {
		stub = Phone.boot();
	}

	/**
	 * Waits until the latest toast has exactly this text.
	 */
	private static void toast(String text) {
		Phone.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Waits for a latest dialog whose text contains the given text, then returns it.
	 */
	private static Dialog dialogSaying(String text) {
		Phone.await(() -> ShadowDialog.getLatestDialog() != null
				&& Phone.read(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void accountNicknameAndPassword() {
		UserInfo user = MainScreenTest.logIn(stub, "13800000701", "secret1", "小七");
		// Changing the cached nickname shows that the screen's 小七 comes from the stub.
		user.setNickName("旧昵称"); // what the app had cached; the screen shows the stub's
		// Built with a controller so the screen can be paused and resumed around the nickname
		// edit.
		ActivityController<PersonalnformationActivity> account = Robolectric.buildActivity(PersonalnformationActivity.class).setup();
		Phone.await(() -> AccountTest.text(account.get(), R.id.user_name).equals("小七"));
		assertEquals("13800000701", AccountTest.text(account.get(), R.id.phone_num));

		Phone.click(account.get(), R.id.modify_personal_information);
		ModifyPerInfActivity nick = (ModifyPerInfActivity) Phone.follow(account.get());
		// Paused here and resumed later, after which the new nickname is expected to show.
		account.pause();
		// A single space counts as empty.
		Phone.type(nick, R.id.user_name, " ");
		Phone.click(nick, R.id.save);
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		Phone.type(nick, R.id.user_name, "大七");
		AccountTest.pause();
		Phone.click(nick, R.id.save);
		dialogSaying("个人信息修改成功").findViewById(R.id.dialog_sure).performClick();
		assertTrue(nick.isFinishing());
		account.resume();
		Phone.await(() -> AccountTest.text(account.get(), R.id.user_name).equals("大七"));

		Phone.click(account.get(), R.id.change_login_password);
		ModifyLandPswActivity psw = (ModifyLandPswActivity) Phone.follow(account.get());
		Phone.type(psw, R.id.old_password, "secret1");
		Phone.type(psw, R.id.new_password, "12345");
		Phone.type(psw, R.id.confirm_new_password, "12345");
		Phone.click(psw, R.id.next);
		// Five characters fail the 6-20 character rule.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("6-20位字符"));
		Phone.type(psw, R.id.new_password, "secret2");
		AccountTest.pause();
		Phone.click(psw, R.id.next);
		assertEquals("两次输入的密码不一致。", ShadowToast.getTextOfLatestToast());
		Phone.type(psw, R.id.confirm_new_password, "secret2");
		// A wrong old password passes the local checks, but the stub refuses it.
		Phone.type(psw, R.id.old_password, "wrong1");
		AccountTest.pause();
		Phone.click(psw, R.id.next);
		toast("登录密码修改失败，请稍后再试！");
		Phone.type(psw, R.id.old_password, "secret1");
		AccountTest.pause();
		Phone.click(psw, R.id.next);
		dialogSaying("登录密码修改成功").findViewById(R.id.dialog_sure).performClick();
		assertTrue(psw.isFinishing());
		// Logging out clears the user and finishes the account screen, which then opens login.
		Phone.click(account.get(), R.id.log_out);
		Phone.await(() -> LottoApplication.getUserInfo() == null);
		assertTrue(account.get().isFinishing());
		LandingActivity landing = (LandingActivity) Phone.follow(account.get());
		Phone.type(landing, R.id.user_name, "13800000701");
		// Only the new password, secret2, is expected to work now.
		Phone.type(landing, R.id.user_password, "secret2");
		Phone.click(landing, R.id.landing);
		Phone.await(landing::isFinishing);
		assertTrue(Phone.follow(landing) instanceof MainActivity);
	}

	@Test
	public void unknownSessionLeadsToLogin() {
		MainScreenTest.logIn(stub, "13800000702", "secret1", "过期");
		// A session id the stub does not know.
		LottoApplication.setSessionId("0000");
		// All three screens reach the stub: the account screen when it starts, the others on save
		// and next.
		Activity[] screens = {Phone.start(PersonalnformationActivity.class), Phone.start(ModifyPerInfActivity.class),
				Phone.start(ModifyLandPswActivity.class)};
		Phone.type(screens[2], R.id.old_password, "secret1");
		Phone.type(screens[2], R.id.new_password, "secret2");
		Phone.type(screens[2], R.id.confirm_new_password, "secret2");
		Phone.click(screens[1], R.id.save);
		Phone.click(screens[2], R.id.next);
		for (Activity screen : screens) {
			Phone.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
			assertEquals(LandingActivity.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
		// One toast per screen, all with the same text.
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(3, ShadowToast.shownToastCount());
	}
}
