package com.dorreno.zhongcaibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
	private StubServer stub;

	@Before
	public void setUp() {
		stub = Phone.boot();
	}

	/** Waits out NoDoubleClickListener's one second (of the real clock), so the same button takes the next click. */
	static void pause() {
		try {
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void login() {
		String oid = stub.addUser("13800000201", "secret1", "阿明", 10);
		LandingActivity landing = Phone.start(LandingActivity.class);
		Phone.click(landing, R.id.landing);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		Phone.type(landing, R.id.user_name, "13800000201");
		pause();
		Phone.click(landing, R.id.landing);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		Phone.type(landing, R.id.user_password, "wrong1");
		pause();
		Phone.click(landing, R.id.landing);
		Phone.await(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		Phone.type(landing, R.id.user_password, "secret1");
		pause();
		Phone.click(landing, R.id.landing);
		Phone.await(landing::isFinishing);
		Activity main = Phone.follow(landing);
		assertTrue(main instanceof MainActivity);
		assertEquals(oid, LottoApplication.getUserInfo().getUserOid());
		assertEquals("阿明", LottoApplication.getUserInfo().getNickName());
		assertTrue(LottoApplication.getSessionId().length() > 0);
		// the phone is remembered for the next start
		LandingActivity again = Phone.start(LandingActivity.class);
		assertTrue(Phone.read(again).contains("13800000201"));
	}

	@Test
	public void register() {
		stub.addUser("13800000301", "secret1", "老用户", 0);
		LandingActivity landing = Phone.start(LandingActivity.class);
		Phone.click(landing, R.id.regist);
		RegisterActivity register = (RegisterActivity) Phone.follow(landing);
		Phone.click(register, R.id.protocol);
		assertTrue(Phone.follow(register) instanceof ProtocolActivity);

		// a registered phone gets the "already registered" dialog; 换手机号 clears the field
		Phone.type(register, R.id.phonenum, "13800000301");
		Phone.click(register, R.id.get_code);
		Phone.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Phone.read(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已注册"));
		Dialog failure = ShadowDialog.getLatestDialog();
		assertTrue(Phone.read(failure.getWindow().getDecorView()).contains("手机号码13800000301已注册中彩宝账户"));
		failure.findViewById(R.id.change_phone).performClick();
		assertFalse(failure.isShowing());
		assertEquals("", text(register, R.id.phonenum));

		// a new phone gets a code and the button counts down 90 s
		Phone.type(register, R.id.phonenum, "13800000302");
		Phone.click(register, R.id.get_code);
		Phone.await(() -> stub.lastCode("13800000302") != null && text(register, R.id.get_code).contains("秒后重新发送"));
		assertTrue(text(register, R.id.get_code).startsWith("9"));
		assertFalse(register.findViewById(R.id.get_code).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
		assertEquals("重新发送", text(register, R.id.get_code));
		assertTrue(register.findViewById(R.id.get_code).isClickable());

		Phone.type(register, R.id.nick_name, "新人");
		Phone.type(register, R.id.password, "secret2");
		Phone.type(register, R.id.affirm_password, "secret2");
		((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
		String code = stub.lastCode("13800000302");
		Phone.type(register, R.id.identifying_code, code.equals("000000") ? "111111" : "000000");
		Phone.click(register, R.id.next);
		Phone.await(() -> register.findViewById(R.id.identifying_point).getVisibility() == View.VISIBLE);

		Phone.type(register, R.id.identifying_code, code);
		pause();
		Phone.click(register, R.id.next);
		Phone.await(() -> Phone.read(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("注册成功"));
		Dialog success = ShadowDialog.getLatestDialog();
		assertTrue(Phone.read(success.getWindow().getDecorView()).contains("您的登录手机号为：13800000302,请妥善保管您的帐户密码。"));
		success.findViewById(R.id.relate_card).performClick();
		assertTrue(register.isFinishing());
		assertTrue(Phone.follow(register) instanceof MainActivity);
		assertEquals("13800000302", LottoApplication.getUserInfo().getUserPhone());
		assertEquals("新人", LottoApplication.getUserInfo().getNickName());
		assertTrue(LottoApplication.getSessionId().length() > 0);
	}

	@Test
	public void forgottenPassword() {
		stub.addUser("13800000401", "oldpass", "忘记", 0);
		LandingActivity landing = Phone.start(LandingActivity.class);
		Phone.click(landing, R.id.forget_password);
		FindPasswordActivity find = (FindPasswordActivity) Phone.follow(landing);
		Phone.type(find, R.id.phonenum, "13800000401");
		Phone.click(find, R.id.next);
		Phone.await(() -> stub.lastCode("13800000401") != null && ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Phone.read(dialog.getWindow().getDecorView()).contains("我们已发送短信验证码到13800000401"));
		((EditText) dialog.findViewById(R.id.edittext)).setText(stub.lastCode("13800000401"));
		dialog.findViewById(R.id.dialog_next).performClick();
		Phone.await(find::isFinishing);
		assertFalse(dialog.isShowing());

		SetPasswordActivity set = (SetPasswordActivity) Phone.follow(find);
		assertEquals("13800000401", text(set, R.id.phonenum));
		Phone.type(set, R.id.password, "newpass");
		Phone.type(set, R.id.affirm_password, "newpass");
		Phone.click(set, R.id.confirm);
		Phone.await(set::isFinishing);
		ChangePswSusActivity done = (ChangePswSusActivity) Phone.follow(set);
		assertEquals("手机号码：13800000401", text(done, R.id.phonenum));
		Phone.click(done, R.id.landing);
		LandingActivity again = (LandingActivity) Phone.follow(done);
		assertEquals("13800000401", text(again, R.id.user_name));

		Phone.type(again, R.id.user_password, "oldpass");
		Phone.click(again, R.id.landing);
		Phone.await(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		Phone.type(again, R.id.user_password, "newpass");
		pause();
		Phone.click(again, R.id.landing);
		Phone.await(again::isFinishing);
		assertTrue(Phone.follow(again) instanceof MainActivity);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
