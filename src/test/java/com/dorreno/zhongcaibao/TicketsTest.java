package com.dorreno.zhongcaibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dorreno.zhongcaibao.activity.BetPayActivity;
import com.dorreno.zhongcaibao.activity.BetPaySuccessActivity;
import com.dorreno.zhongcaibao.activity.MainActivity;
import com.dorreno.zhongcaibao.activity.TicketDetailActivity;
import com.dorreno.zhongcaibao.activity.TicketOrderActivity;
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
	private static final String SSQ = "01,02,03,04,05,06|07";

	private static String hoursAgo(int hours) {
		return LocalDateTime.now().minusHours(hours).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** Rows of the list (header and footer aside), once the list has the given number. */
	private static XListView rows(MainActivity main, int count) {
		XListView list = main.findViewById(R.id.ticket_list);
		Phone.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == count);
		return list;
	}

	/** Pulls the list down past the refresh height and lets go. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	static String row(ListView list, int position) {
		return Phone.read(list.getAdapter().getView(position, null, list));
	}

	@Test
	public void listsPagesAndRefreshesBothTabs() throws Exception {
		StubServer stub = Phone.boot();
		String phone = "13900041101";
		stub.addUser(phone, Bettor.PASSWORD, "tickets", 0);
		for (int i = 1; i <= 21; i++) {
			stub.addOrder(phone, "10001", SSQ, 1, i, hoursAgo(i));
		}
		stub.addOrder(phone, "10003", "01,02,03,04,05,06,07,08", 8, 1, hoursAgo(24 * 40));
		MainActivity main = Bettor.logIn(phone);
		Phone.click(main, R.id.text2);

		XListView list = rows(main, 20);
		assertTrue(row(list, 1), row(list, 1).startsWith("双色球\n订单号：\n") && row(list, 1).endsWith("订单金额：¥2.00元\n订单状态：等待支付\n"));
		clickFooter(list);
		list = rows(main, 21);
		assertTrue(row(list, 21).contains("订单金额：¥42.00元"));

		stub.addOrder(phone, "10001", SSQ, 1, 50, hoursAgo(0));
		pull(list);
		list = rows(main, 20);
		assertTrue(row(list, 1).contains("订单金额：¥100.00元"));

		Phone.click(main, R.id.button_far);
		list = rows(main, 1);
		assertTrue(row(list, 1), row(list, 1).startsWith("七乐彩\n") && row(list, 1).endsWith("订单金额：¥16.00元\n订单状态：等待支付\n"));
	}

	private static void clickFooter(XListView list) {
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		android.view.ViewGroup group = (android.view.ViewGroup) footer;
		assertEquals(View.VISIBLE, group.getChildAt(0).getVisibility());
		group.getChildAt(0).performClick();
	}

	@Test
	public void unpaidOrderIsCancelledOrPaidAndThePaidOneShowsItsTickets() throws Exception {
		StubServer stub = Phone.boot();
		String phone = "13900041102";
		stub.addUser(phone, Bettor.PASSWORD, "tickets", 20);
		stub.addChannelUser(phone, "plug123", "8000041102", true);
		stub.addOrder(phone, "10001", SSQ, 1, 3, hoursAgo(2));
		stub.addOrder(phone, "10001", "01,02,03,04,05,06,07|08", 7, 1, hoursAgo(1));
		MainActivity main = Bettor.logIn(phone);
		Phone.click(main, R.id.text2);

		XListView list = rows(main, 2);
		Bettor.tap(list, 1);
		TicketDetailActivity detail = Bettor.next(main, TicketDetailActivity.class);
		Phone.await(() -> Phone.read(detail).contains("等待支付"));
		assertTrue(Phone.read(detail).contains("复式投注 01,02,03,04,05,06,07|08 [7注x1倍]\n"));
		Phone.click(detail, R.id.cancel_detail);
		Phone.await(detail::isFinishing);
		pull(list);
		Phone.await(() -> row(list, 1).contains("订单状态：已取消"));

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
		assertEquals(14, stub.balance(phone));

		Phone.click(done, R.id.ticket);
		MainActivity tickets = Bettor.next(done, MainActivity.class);
		XListView fresh = rows(tickets, 2);
		assertTrue(row(fresh, 2).contains("订单状态：投注成功"));
		Bettor.tap(fresh, 2);
		TicketOrderActivity order = Bettor.next(tickets, TicketOrderActivity.class);
		Phone.await(() -> Phone.read(order).contains("投注成功"));
		ListView ticketList = order.findViewById(R.id.ticket_list);
		assertEquals(1, ticketList.getAdapter().getCount());
		assertTrue(row(ticketList, 0).contains("单式投注 " + SSQ + " [1注x3倍]"));
	}
}
