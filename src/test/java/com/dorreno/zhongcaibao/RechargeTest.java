/*
 * Redeems points cards on the recharge screen against the stub server and checks each answer
 * dialog and the bean balance. A 50-bean card taken on a balance of 5 gives 55. A second use of
 * that card, or an expired card, leaves the server's balance at 55.
 */
package com.dorreno.zhongcaibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dorreno.zhongcaibao.activity.AccountRechargeActivity;
import com.dorreno.zhongcaibao.activity.MainActivity;
import com.dorreno.zhongcaibao.view.DialogFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stubs.StubServer;

/** J10: a points card raises the bean balance once; bad input and spent or expired cards are refused. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	/** Types the card and presses 兑换; the text of the dialog that answers. */
	private static String redeem(AccountRechargeActivity screen, String serial, String code) {
		// The dialog open before the click is kept so that the wait ends only on a new dialog, not
		// on the answer left from the previous redeem. The DialogFactory check skips dialogs of
		// other kinds.
		Dialog before = ShadowDialog.getLatestDialog();
		Phone.type(screen, R.id.serial_num, serial);
		Phone.type(screen, R.id.code, code);
		Phone.click(screen, R.id.pay);
		Phone.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof DialogFactory);
		Dialog answer = ShadowDialog.getLatestDialog();
		String text = Phone.read(answer.getWindow().getDecorView());
		// The confirm button is pressed, as a user would, before the next card is typed.
		answer.findViewById(R.id.dialog_sure).performClick();
		return text;
	}

	@Test
	public void pointsCardsRaiseTheBalanceOnce() {
		StubServer stub = Phone.boot();
		String phone = "13900041001";
		MainActivity main = Bettor.login(stub, phone, 5);
		stub.addPointsCard("PC41001", "731904", 50, LocalDate.now().plusDays(30).toString());
		stub.addPointsCard("PC41002", "118822", 20, LocalDate.now().minusDays(1).toString());

		Phone.click(main, R.id.menu_recharge);
		AccountRechargeActivity screen = Bettor.next(main, AccountRechargeActivity.class);
		TextView balance = screen.findViewById(R.id.lotto_account);
		Phone.await(() -> "5彩豆".equals(balance.getText().toString()));
		assertTrue(Phone.read(screen).contains(phone + "\n"));

		// With the code field still empty, the refusal comes as a toast rather than an answer
		// dialog.
		Phone.type(screen, R.id.serial_num, "PC41001");
		Phone.click(screen, R.id.pay);
		assertEquals("彩豆兑换失败！请检查输入的信息是否正确", ShadowToast.getTextOfLatestToast());

		assertTrue(redeem(screen, "PC41001", "000000").contains("请检查输入的信息是否正确"));
		assertTrue(redeem(screen, "PC41001", "731904").contains("彩豆兑换成功"));
		assertEquals("55彩豆", balance.getText().toString());
		assertTrue(redeem(screen, "PC41001", "731904").contains("积分卡已兑换过"));
		assertTrue(redeem(screen, "PC41002", "118822").contains("积分卡已过期"));
		// The server's own balance is checked as well, so a second credit that the screen did not
		// show would still fail the test.
		assertEquals(55, stub.balance(phone));
	}
}
