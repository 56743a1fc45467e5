/*
 * Tests of the plug-in's relate and change card forms. setUp gives each test a fresh app user. The
 * test then stores a channel account in StubServer, with a password, an optional bet account id
 * and a flag, and logs in from the host's 关联银行卡 screen. Each test presses 确认 after fixing one
 * field at a time, so the sequence of toasts pins the order in which the form runs its checks; a
 * full form then goes through the confirmation dialog to the success screen. Plug.record is
 * installed before the plug-in logs in, so reports collects what it tells the host. tearDown
 * settles both HTTP clients so no late answer reaches the next test.
 */
package com.welveza.bet.plug;

import static com.welveza.bet.plug.Plug.click;
import static com.welveza.bet.plug.Plug.next;
import static com.welveza.bet.plug.Plug.read;
import static com.welveza.bet.plug.Plug.reports;
import static com.welveza.bet.plug.Plug.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.dorreno.zhongcaibao.Phone;
import com.dorreno.zhongcaibao.R;
import com.dorreno.zhongcaibao.activity.RelateBankCardActivity;
import com.welveza.bet.plug.activity.ChannelChangeBankCardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** The card forms' own checks, in the order they run, and what the dealer agent's refusals lead to. */
@RunWith(RobolectricTestRunner.class)
public class CardFormTest {
	private StubServer stub;
	/**
	 * The fresh user's number from Plug.newUser; the channel account and the login both use it.
	 */
	private String phone;

	@Before
	public void setUp() {
		stub = Phone.boot();
		phone = Plug.newUser(stub);
	}

	@After
	public void tearDown() {
		Plug.settle();
	}

	/** Logs in to the plug-in from the app's 关联银行卡 screen; returns the card form, its lists loaded. */
	private Activity form(String password) {
		RelateBankCardActivity host = Phone.start(RelateBankCardActivity.class);
		Phone.click(host, R.id.association);
		// Must come after the host's click, which sets the host listener record wraps, and before
		// the plug-in reports anything.
		Plug.record();
		Activity form = Plug.login(next(host), password);
		// Lets the bank and region lists arrive, so pickBank and the checks below see a loaded
		// form.
		Plug.settle();
		return form;
	}

	/** 确认 on the form shows this toast and nothing else happens. */
	private static void refused(Activity form, String toast) {
		click(form, "确认");
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// Nothing was started, so the refusal stayed on the form.
		assertNull(shadowOf(form).peekNextStartedActivity());
	}

	/** Picks the id card's validity dates with the two date pickers. */
	private static void validity(Activity form, int fromYear, int toYear) {
		// In the row holding the 至 label, child 0 is the start-date picker and child 2 the
		// end-date picker, with the label between them.
		ViewGroup row = (ViewGroup) Plug.text(form, "至").getParent();
		Plug.date(row.getChildAt(0), fromYear, 1, 5);
		Plug.date(row.getChildAt(2), toYear, 1, 5);
	}

	@Test
	public void relateFormChecksEachFieldInTurn() throws Exception {
		// With no bet account id and the flag false, the login leads to the relate form.
		stub.addChannelUser(phone, "secret1", null, false);
		Activity form = form("secret1");
		refused(form, "姓名不能为空");
		type(form, "应为2-4个汉字", "Wang");
		refused(form, "银行卡号不能为空");
		// 14 digits are refused with 银行卡号有误！ while the 15 below pass, and only then is the Latin
		// name refused, so the card number is checked before the name's format.
		type(form, "应为15-19位数字", "62220000111122");
		refused(form, "银行卡号有误！");
		type(form, "应为15-19位数字", "622200001111222");
		refused(form, "姓名应为2-4个汉字。");
		type(form, "应为2-4个汉字", "王小明");
		refused(form, "身份证号不能为空");
		// 17 characters are refused; the 18 below, ending in x, pass.
		type(form, "身份证号:", "11010119850315003");
		refused(form, "身份证号码有误!");
		type(form, "身份证号:", "11010119850315003x");
		refused(form, "请选择开户行");
		// A province of -1 skips the province, so only the bank is chosen and the region check
		// fails next.
		Plug.pickBank(form, -1, 0);
		refused(form, "请选择地区");
		Plug.pickBank(form, 1, 0);
		refused(form, "请确认已阅读并同意账户协议！");
		Plug.tick(form);
		// Tapping 起止有效期 switches the form from a permanent id to a dated one, which then needs
		// both dates.
		click(form, "起止有效期");
		refused(form, "请选择身份证有效期");
		// Starting in 2030 and ending in 2020 is refused because the end must come after the
		// start.
		validity(form, 2030, 2020);
		refused(form, "身份证有效期的截止日期应大于开始日期！");
		validity(form, 2020, 2040);

		Activity done = Plug.confirm(form);
		// The id keeps its first 13 characters and its last one: 11010119850315003x shows as
		// 1101011985031****x. The dates show as yyyy-MM-dd, with month 1 and day 5 giving
		// 2020-01-05.
		assertTrue(read(done), read(done).contains("身份证号：1101011985031****x\n身份证有效期：2020-01-05至2040-01-05"));
		Plug.finish(done);
		// the change form shows that id locked, and takes it as it stands
		Activity changed = Plug.confirm(form("secret1"));
		assertTrue(read(changed), read(changed).contains("您已成功修改积分换彩投注账户关联的银行卡"));
	}

	@Test
	public void changeFormChecksCardAndDates() throws Exception {
		// A bet account id ("8" plus the number without its first three digits) and the flag true
		// make the login open the change form.
		stub.addChannelUser(phone, "secret2", "8" + phone.substring(3), true);
		Activity form = form("secret2");
		// Emptied first, because the change form shows the saved card; its empty-card message says
		// 不得 where the relate form says 不能.
		type(form, "应为15-19位数字", "");
		refused(form, "银行卡号不得为空");
		type(form, "应为15-19位数字", "62220000111122");
		refused(form, "银行卡号有误！");
		type(form, "应为15-19位数字", "622200001111222");
		click(form, "起止有效期");
		refused(form, "请选择身份证有效期");
		validity(form, 2030, 2020);
		refused(form, "身份证有效期的截止日期应大于开始日期！");
		validity(form, 2020, 2040);

		Activity done = Plug.confirm(form);
		// The card keeps its first 10 digits and its last one: 622200001111222 shows as
		// 6222000011****2.
		assertTrue(read(done), read(done).contains("银行卡号：6222000011****2\n")
				&& read(done).contains("身份证有效期：2020-01-05至2040-01-05"));
		Plug.finish(done);
		Activity again = form("secret2");
		assertEquals("622200001111222", Plug.field(again, "应为15-19位数字").getText().toString());
		// Reopening shows the card and dates just saved.
		assertTrue(read(again).contains("2020-01-05\n至\n2040-01-05"));
	}

	@Test
	public void changeFormWithoutItsRecordClosesItsLoader() throws Exception {
		// Opens the change form directly with an account id the stub holds no record for, so the
		// form's lookup fails with 参数错误!
		Intent intent = new Intent().putExtra("phoneNum", phone).putExtra("betUserId", "8000000000");
		Activity form = Phone.start(ChannelChangeBankCardActivity.class, intent);
		Plug.awaitToast("参数错误!");
		type(form, "应为2-4个汉字", "王小明");
		type(form, "身份证号:", "110101199001011237");
		type(form, "应为15-19位数字", "6222000011112222333");
		Plug.pickBank(form, 1, 0);
		click(form, "确认");
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		// The latest dialog is the loader the confirmation opened; the failed request must close
		// it.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(form).peekNextStartedActivity());
	}

	@Test
	public void idTheDealerAgentRefusesKeepsANewAccountOnTheForm() throws Exception {
		stub.addChannelUser(phone, "secret3", null, false);
		Activity form = form("secret3");
		// The stub refuses this id number, so the request fails after the confirmation.
		Plug.fillCard(form, "王小明", "110101199001011238", "6222000011112222333");
		click(form, "确认");
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		Plug.awaitToast("身份证认证失败");
		Plug.settle();
		assertNull(shadowOf(form).peekNextStartedActivity());
		// The refusal is only toasted, and nothing reaches the host's listener.
		assertTrue(reports.isEmpty());
	}
}
