/*
 * Orders one machine-picked SSQ line bet twice, which reaches the pay screen, and checks its total
 * and bean balance there. With enough beans, paying makes the stub debit them and the success
 * screen opens. With too few, a dialog appears, nothing is debited, and the recharge button opens
 * recharge.
 */
package com.dorreno.zhongcaibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.dorreno.zhongcaibao.activity.AccountRechargeActivity;
import com.dorreno.zhongcaibao.activity.BetPayActivity;
import com.dorreno.zhongcaibao.activity.BetPaySuccessActivity;
import com.dorreno.zhongcaibao.activity.CathecticActivity;
import com.dorreno.zhongcaibao.activity.MainActivity;
import com.dorreno.zhongcaibao.activity.SSQSelectActivity;
import com.dorreno.zhongcaibao.application.LottoApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** J9: 投注 makes the order, 支付 pays it with beans and the plug-in places the bet; too few beans lead to recharge. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
	private StubServer stub;

	@Before
	public void setUp() {
		stub = Phone.boot();
		// Cleared so lines picked in an earlier test do not add to this order's total.
		LottoApplication.getNumSelectInfos().clear();
	}

	/** Logs phone in, picks one SSQ line by machine, and presses 投注: the pay screen it opens, its balance shown. */
	private BetPayActivity order(String phone, long beans) {
		MainActivity main = Bettor.login(stub, phone, beans);
		// Position 0 of the game list is the SSQ game, as the next line checks.
		Bettor.tap((ListView) main.findViewById(R.id.game_list), 0);
		SSQSelectActivity ssq = Bettor.next(main, SSQSelectActivity.class);
		Phone.click(ssq, R.id.random_one);
		// One line bet twice totals ¥4, so a line costs ¥2 here.
		Phone.type(ssq, R.id.times, "2");
		Phone.click(ssq, R.id.cathectic);
		CathecticActivity list = Bettor.next(ssq, CathecticActivity.class);
		Phone.click(list, R.id.cathectic);
		Phone.await(() -> shadowOf(list).peekNextStartedActivity() != null);
		BetPayActivity pay = Bettor.next(list, BetPayActivity.class);
		// The balance comes from the stub, so it is awaited; the total is read after it.
		Phone.await(() -> Phone.read(pay).contains("当前余额：" + beans + "彩豆"));
		assertTrue(Phone.read(pay).contains("订单金额：¥4元"));
		return pay;
	}

	@Test
	public void payWithBeansAndThePlugInPlacesTheBet() throws Exception {
		String phone = "13900040901";
		// Sets up the phone's channel account before the order is made.
		stub.addChannelUser(phone, "plug123", "8000040901", true);
		BetPayActivity pay = order(phone, 10);

		Phone.click(pay, R.id.cathectic);
		Phone.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
		BetPaySuccessActivity done = Bettor.next(pay, BetPaySuccessActivity.class);
		assertEquals("您的福利彩票投注成功！", ((TextView) done.findViewById(R.id.message)).getText().toString());
		// 10 beans minus the 4 for the order leave 6.
		assertEquals(6, stub.balance(phone));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void tooFewBeansShowsTheDialogAndLeadsToRecharge() {
		BetPayActivity pay = order("13900040902", 3);

		Phone.click(pay, R.id.cathectic);
		Phone.await(() -> ShadowDialog.getLatestDialog() instanceof com.dorreno.zhongcaibao.view.DialogFactory);
		Dialog shortOf = ShadowDialog.getLatestDialog();
		assertTrue(Phone.read(shortOf.getWindow().getDecorView()).contains("您的彩豆余额不足支付本订单所需彩豆数"));
		shortOf.findViewById(R.id.dialog_sure).performClick();
		assertFalse(shortOf.isShowing());
		// 3 beans cannot cover 4, and the balance is left as it was.
		assertEquals(3, stub.balance("13900040902"));

		Phone.click(pay, R.id.recharge);
		Bettor.next(pay, AccountRechargeActivity.class);
	}
}
