/*
 * Redeems points cards through the recharge screen, then checks the third tab's list. The list
 * shows a first page of 20 rows and a 查看更多 footer that loads the rest, and it starts again at page
 * one after the user switches tabs away and back. Rows come newest first, so the card redeemed
 * last heads the list.
 */
package com.dorreno.zhongcaibao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dorreno.zhongcaibao.activity.AccountRechargeActivity;
import com.dorreno.zhongcaibao.activity.MainActivity;
import com.dorreno.zhongcaibao.view.DialogFactory;
import com.dorreno.zhongcaibao.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import stubs.StubServer;

/** J12: the third tab lists the points cards the user redeemed, a page at a time, and reloads when shown again. */
@RunWith(RobolectricTestRunner.class)
public class BeansTest {

	/**
	 * Card i gets serial PB412(100+i), code 5(100+i) and value i; for example, i=21 gives
	 * PB412121, 5121 and 21.
	 */
	private static void redeem(MainActivity main, StubServer stub, int from, int to) {
		Phone.click(main, R.id.menu_recharge);
		AccountRechargeActivity screen = Bettor.next(main, AccountRechargeActivity.class);
		for (int i = from; i <= to; i++) {
			stub.addPointsCard("PB412" + (100 + i), "5" + (100 + i), i, LocalDate.now().plusDays(9).toString());
			// Remembered so the wait needs a new DialogFactory dialog, not the previous card's.
			Dialog before = ShadowDialog.getLatestDialog();
			Phone.type(screen, R.id.serial_num, "PB412" + (100 + i));
			Phone.type(screen, R.id.code, "5" + (100 + i));
			Phone.click(screen, R.id.pay);
			Phone.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof DialogFactory);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		}
		// Closes recharge so the main screen is current again.
		screen.finish();
	}

	private static XListView rows(MainActivity main, int count) {
		XListView list = main.findViewById(R.id.announce_list);
		// Two adapter items are not rows (the footer being the last), so 20 rows means a count of
		// 22.
		Phone.await(() -> list != null && list.getAdapter().getCount() - 2 == count);
		return list;
	}

	@Test
	public void redeemedCardsListPagedAndReloaded() {
		StubServer stub = Phone.boot();
		MainActivity main = Bettor.login(stub, "13900041201", 0);
		redeem(main, stub, 1, 21);

		Phone.click(main, R.id.text3);
		XListView list = rows(main, 20);
		// Position 1 holds the newest card, 21; position 21 holds the oldest, 1.
		assertTrue(Bettor.row(list, 1).contains("PB412121\n21\n"));
		assertTrue(Bettor.more(list));
		list = rows(main, 21);
		assertTrue(Bettor.row(list, 21).contains("PB412101\n1\n"));
		assertFalse(Bettor.more(list));

		// One more card, then leaving and re-entering the tab, must reload from page one: 20 of 22
		// rows.
		redeem(main, stub, 22, 22);
		Phone.click(main, R.id.text2);
		Phone.click(main, R.id.text3);
		list = rows(main, 20);
		assertTrue(Bettor.row(list, 1).contains("PB412122\n22\n"));
		assertTrue(Bettor.more(list));
		list = rows(main, 22);
		assertTrue(Bettor.row(list, 22).contains("PB412101\n1\n"));
	}
}
