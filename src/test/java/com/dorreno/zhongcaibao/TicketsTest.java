/*
 * Runs 我的彩票 against the stub server. Orders are seeded with set ages and multiples, and a user
 * logs in and opens the tab. The tests then read XListView rows, load more, pull to refresh, and
 * follow an order through cancel, pay and its ticket list. Ages come from hoursAgo, so the recent
 * tab and the far tab split the seeded orders by time.
 */
package com.dorreno.zhongcaibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.dorreno.zhongcaibao.activity.BetPayActivity;
import com.dorreno.zhongcaibao.activity.BetPaySuccessActivity;
import com.dorreno.zhongcaibao.activity.MainActivity;
import com.dorreno.zhongcaibao.activity.TicketDetailActivity;
import com.dorreno.zhongcaibao.activity.TicketOrderActivity;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import stubs.StubServer;

/** J11: 我的彩票 lists the orders of the last month and before, pages and refreshes; unpaid ones are cancelled or paid. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
	/**
	 * A one-note line, so an order's amount is 2 × its multiple.
	 */
	private static final String SSQ = "01,02,03,04,05,06|07";

	private static String hoursAgo(int hours) {
		return LocalDateTime.now().minusHours(hours).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** Rows of the list (header and footer aside), once the list has the given number. */
	private static XListView rows(MainActivity main, int count) {
		XListView list = main.findViewById(R.id.ticket_list);
		// The adapter counts the pull header and the load-more footer, hence the minus 2.
		Phone.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == count);
		return list;
	}

	@Test
	public void listsPagesAndRefreshesBothTabs() throws Exception {
		StubServer stub = Phone.boot();
		String phone = "13900041101";
		stub.addUser(phone, Bettor.PASSWORD, "tickets", 0);
		// Order i is placed i hours ago at multiple i, so the newest is ¥2 and the oldest ¥42; 21
		// orders need a second page after the first 20.
		for (int i = 1; i <= 21; i++) {
			stub.addOrder(phone, "10001", SSQ, 1, i, hoursAgo(i));
		}
		// Forty days back puts this order under the far tab only: 8 notes at 1 times, ¥16.
		stub.addOrder(phone, "10003", "01,02,03,04,05,06,07,08", 8, 1, hoursAgo(24 * 40));
		MainActivity main = Bettor.logIn(phone);
		Phone.click(main, R.id.text2);

		XListView list = rows(main, 20);
		// Row 1 is the order placed one hour ago, so rows run newest first.
		assertTrue(Bettor.row(list, 1), Bettor.row(list, 1).startsWith("双色球\n订单号：\n") && Bettor.row(list, 1).endsWith("订单金额：¥2.00元\n订单状态：等待支付\n"));
		assertTrue(Bettor.more(list));
		list = rows(main, 21);
		// Row 21 is the order placed 21 hours ago, at 21 × 2 = ¥42, and no third page is offered.
		assertTrue(Bettor.row(list, 21).contains("订单金额：¥42.00元"));
		assertFalse(Bettor.more(list));

		stub.addOrder(phone, "10001", SSQ, 1, 50, hoursAgo(0));
		Bettor.pull(list);
		list = rows(main, 20);
		// A refresh reloads the first page, now led by the new order at 50 × 2 = ¥100.
		assertTrue(Bettor.row(list, 1).contains("订单金额：¥100.00元"));

		// answers refused (a session the server no longer knows): the footer and the header come back, the rows go
		String session = LottoApplication.getSessionId();
		LottoApplication.setSessionId("0000");
		XListView near = list;
		assertTrue(Bettor.more(near));
		Phone.await(() -> "查看更多\n".equals(Bettor.row(near, 21)));
		// The saved session is restored so that the far-tab requests below are answered.
		LottoApplication.setSessionId(session);

		Phone.click(main, R.id.button_far);
		list = rows(main, 1);
		assertTrue(Bettor.row(list, 1), Bettor.row(list, 1).startsWith("七乐彩\n") && Bettor.row(list, 1).endsWith("订单金额：¥16.00元\n订单状态：等待支付\n"));
		LottoApplication.setSessionId("0000");
		XListView far = list;
		Bettor.pull(far);
		// A refused pull on the far tab leaves 2 items, header and footer, with the header back at
		// its pull text.
		Phone.await(() -> far.getCount() == 2 && "下拉刷新\n".equals(Bettor.row(far, 0)));
		LottoApplication.setSessionId(session);
	}

	@Test
	public void unpaidOrderIsCancelledOrPaidAndThePaidOneShowsItsTickets() throws Exception {
		StubServer stub = Phone.boot();
		String phone = "13900041102";
		stub.addUser(phone, Bettor.PASSWORD, "tickets", 20);
		stub.addChannelUser(phone, "plug123", "8000041102", true);
		// One note at three times costs 6 of the 20 beans.
		stub.addOrder(phone, "10001", SSQ, 1, 3, hoursAgo(2));
		stub.addOrder(phone, "10001", "01,02,03,04,05,06,07|08", 7, 1, hoursAgo(1));
		MainActivity main = Bettor.logIn(phone);
		Phone.click(main, R.id.text2);

		XListView list = rows(main, 2);
		// Row 1 is the newer, 7-note order, the one cancelled below.
		Bettor.tap(list, 1);
		TicketDetailActivity detail = Bettor.next(main, TicketDetailActivity.class);
		Phone.await(() -> Phone.read(detail).contains("等待支付"));
		assertTrue(Phone.read(detail).contains("复式投注 01,02,03,04,05,06,07|08 [7注x1倍]\n"));
		Phone.click(detail, R.id.cancel_detail);
		Phone.await(detail::isFinishing);
		Bettor.pull(list);
		Phone.await(() -> Bettor.row(list, 1).contains("订单状态：已取消"));

		Bettor.tap(list, 2);
		TicketDetailActivity unpaid = Bettor.next(main, TicketDetailActivity.class);
		Phone.await(() -> Phone.read(unpaid).contains("等待支付"));
		Phone.click(unpaid, R.id.cathectic);
		BetPayActivity pay = Bettor.next(unpaid, BetPayActivity.class);
		Phone.await(() -> Phone.read(pay).contains("当前余额：20彩豆"));
		Phone.click(pay, R.id.cathectic);
		Phone.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
		BetPaySuccessActivity done = Bettor.next(pay, BetPaySuccessActivity.class);
		assertTrue(Phone.read(done).contains("您的福利彩票投注成功！"));
		// 20 − 3 × 2 = 14 beans left.
		assertEquals(14, stub.balance(phone));

		Phone.click(done, R.id.ticket);
		MainActivity tickets = Bettor.next(done, MainActivity.class);
		// Both orders still appear; the paid one, row 2, now shows 投注成功.
		XListView fresh = rows(tickets, 2);
		assertTrue(Bettor.row(fresh, 2).contains("订单状态：投注成功"));
		Bettor.tap(fresh, 2);
		TicketOrderActivity order = Bettor.next(tickets, TicketOrderActivity.class);
		Phone.await(() -> Phone.read(order).contains("投注成功"));
		ListView ticketList = order.findViewById(R.id.ticket_list);
		// A paid order of one note at three times has exactly one ticket.
		assertEquals(1, ticketList.getAdapter().getCount());
		assertTrue(Bettor.row(ticketList, 0).contains("单式投注 " + SSQ + " [1注x3倍]"));
	}
}
