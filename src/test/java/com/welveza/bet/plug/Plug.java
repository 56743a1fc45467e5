/*
 * Shared static helpers for the plug-in tests. The plug-in builds its views in code, so fields and
 * buttons are found by walking the window's decor view depth-first and matching hints and visible
 * text. Every click drains the main looper, and every wait polls through Phone.await. newUser runs
 * in setUp, record runs just before the plug-in acts, and settle runs in tearDown and whenever
 * network answers must be in. reports is static state shared by every test in the JVM; each
 * recorder call clears it.
 */
package com.welveza.bet.plug;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorreno.zhongcaibao.Phone;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.UserInfo;
import com.welveza.bet.plug.constant.HttpConstant;
import com.welveza.bet.plug.listener.PlugListener;
import com.welveza.bet.plug.util.ActivityUtils;
import com.welveza.bet.plug.util.HttpUtils;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.StubServer;

/**
 * The plug-in's screens are built in code: this finds their fields by hint or label and their buttons by text,
 * and keeps what the plug-in reports to the host's listener.
 */
final class Plug {
	/**
	 * Counts the users made in this JVM, so each newUser call gets a different number.
	 */
	private static final AtomicInteger PHONES = new AtomicInteger();

	/** What the plug-in reported to the listener since record(), "code message" each. */
	static final List<String> reports = new ArrayList<>();

	private Plug() {
	}

	/**
	 * Boots the phone with a fresh app user logged in (as the login screen leaves it) and the plug-in as a fresh
	 * install has it (no bet account remembered). Returns the user's phone number.
	 */
	static String newUser(StubServer stub) {
		// "139" plus the process id mod 10000 and the count, each padded to 4 digits: pid 52731 on
		// the first call gives 13927310001. The pid part keeps numbers apart across test processes
		// sharing a stub.
		String phone = String.format("139%04d%04d", ProcessHandle.current().pid() % 10000, PHONES.incrementAndGet());
		logIn(stub, phone);
		// Forgets any bet account the plug-in remembered from an earlier test in the same JVM.
		ActivityUtils.getInstance().setBetAccountId(null);
		return phone;
	}

	static void logIn(StubServer stub, String phone) {
		// The stub user gets the password app123 and 200 beans; the returned oid keys the UserInfo
		// below.
		String oid = stub.addUser(phone, "app123", "小明", 200);
		// Session and user info are set directly, skipping the login screen's requests.
		LottoApplication.setSessionId(stub.session(phone));
		LottoApplication.setUserInfo(new UserInfo(oid, phone, "小明", 200, 0));
	}

	/** A listener that keeps the reports. */
	static PlugListener recorder() {
		// Clears the shared list, so each new recorder starts reports from empty and a test sees
		// only the calls since.
		reports.clear();
		return (code, message) -> reports.add(code + " " + message);
	}

	/** Keeps a copy of each report to the listener the last PlugUnit call set (the host's own), still handing it on. */
	static void record() {
		// Read at call time, so record must follow the host call that set the listener, or it
		// wraps the wrong one.
		final PlugListener host = HttpConstant.plugListener;
		final PlugListener copy = recorder();
		HttpConstant.plugListener = (code, message) -> {
			copy.onMessage(code, message);
			host.onMessage(code, message);
		};
	}

	/** Waits for the screen the given one opens and opens it. */
	static Activity next(Activity from) {
		Phone.await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Phone.follow(from);
	}

	/** Waits until neither the app's nor the plug-in's HTTP client has a request out, and their answers are handled. */
	static void settle() {
		int[] quiet = {0};
		// A lambda can't assign a local, so the run of quiet polls is kept in an array. A poll
		// where either pool is busy resets it to 0, and the wait ends on the third quiet poll in a
		// row, which gives a finished callback time to send a follow-up request.
		Phone.await(() -> (quiet[0] = idle(LottoApplication.getHttpClient().getThreadPool())
				&& idle(HttpUtils.getHttpClient().getThreadPool()) ? quiet[0] + 1 : 0) > 2);
	}

	private static boolean idle(ExecutorService pool) {
		// Both clients are expected to use a ThreadPoolExecutor; any other pool fails this cast.
		ThreadPoolExecutor p = (ThreadPoolExecutor) pool;
		return p.getActiveCount() == 0 && p.getQueue().isEmpty();
	}

	static void idle(long ms) {
		// Advances the main looper's clock, running delayed tasks such as countdowns and click
		// locks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void awaitToast(String text) {
		Phone.await(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> out = new ArrayList<>();
		collect(root, type, out);
		return out;
	}

	/**
	 * Pre-order, depth-first, so index 0 of the result is the first match in layout order.
	 */
	private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	static View root(Object screen) {
		// Anything other than an Activity is taken to be a Dialog.
		return screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
				: ((Dialog) screen).getWindow().getDecorView();
	}

	static String read(Object screen) {
		return Phone.read(root(screen));
	}

	/** The URL the screen's web view loaded. */
	static String page(Activity screen) {
		return shadowOf(all(root(screen), WebView.class).get(0)).getLastLoadedUrl();
	}

	/** The input field with this hint, or the one in the row of this label. */
	static EditText field(Object screen, String hintOrLabel) {
		// A hint match wins; otherwise the first input field in the label's parent row is used,
		// and a missing label throws from text.
		for (EditText e : all(root(screen), EditText.class)) {
			if (e.getHint() != null && hintOrLabel.equals(e.getHint().toString())) {
				return e;
			}
		}
		return all((View) text(screen, hintOrLabel).getParent(), EditText.class).get(0);
	}

	/** The shown view with this text (a button, a link, a label). */
	static TextView text(Object screen, String text) {
		for (TextView t : all(root(screen), TextView.class)) {
			// Hidden views are skipped, so an off-screen view with the same text is not picked.
			if (t.isShown() && text.equals(t.getText().toString())) {
				return t;
			}
		}
		// The message carries the screen's whole text, to show what was there instead.
		throw new AssertionError("no " + text + " in\n" + read(screen));
	}

	/** The other text in the row of this label (a value picked elsewhere). */
	static TextView beside(Object screen, String label) {
		TextView l = text(screen, label);
		// Returns the first other TextView in the row; EditText is a TextView, so an input field
		// there can be returned as well.
		for (TextView t : all((View) l.getParent(), TextView.class)) {
			if (t != l) {
				return t;
			}
		}
		throw new AssertionError("nothing beside " + label);
	}

	static void type(Object screen, String hintOrLabel, String text) {
		field(screen, hintOrLabel).setText(text);
	}

	static void click(Object screen, String text) {
		click(text(screen, text));
	}

	static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap on the view (which, unlike performClick, a view that is not clickable ignores); whether it took. */
	static boolean touch(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at (1,1), 50 ms apart, with no meta keys; only the up event's handling
		// decides the result.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		boolean took = v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		return took;
	}

	static void tick(Activity screen) {
		// Forms are assumed to have a single check box, the agreement.
		all(root(screen), CheckBox.class).get(0).setChecked(true);
	}

	/** Types the password on a plug-in login screen and confirms; returns the screen that opens. */
	static Activity login(Activity screen, String password) {
		type(screen, "请输入您的密码", password);
		// The tabs are part of the button's text, and text matching is exact.
		click(screen, "确\t\t认");
		return next(screen);
	}

	/**
	 * On a card form, once the lists have come: 选择, the province (unless -1) at this place in the list the dialog
	 * opens on, the bank at this place in the 银行 tab's list, 确定.
	 */
	static void pickBank(Activity form, int province, int bank) {
		// The dialog's lists come from the network, so pending requests finish first.
		settle();
		click(form, "选择");
		Dialog banks = ShadowDialog.getLatestDialog();
		ListView list = all(root(banks), ListView.class).get(0);
		if (province >= 0) {
			shadowOf(list).performItemClick(province);
		}
		// The 银行 tab reuses the same ListView, so the bank index below counts in the bank list.
		click(beside(banks, "银行："));
		shadowOf(list).performItemClick(bank);
		click(banks, "确定");
	}

	/** Fills ChannelRelateCardMainActivity's form, permanent id, 上海 中国工商银行, agreement ticked. */
	static void fillCard(Activity form, String name, String id, String card) {
		type(form, "应为2-4个汉字", name);
		type(form, "身份证号:", id);
		type(form, "应为15-19位数字", card);
		pickBank(form, 1, 0);
		tick(form);
	}

	/** Picks a date with the picker a tap on the view opens. */
	static void date(View picker, int year, int month, int day) {
		click(picker);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, while callers pass 1 for January.
		d.updateDate(year, month - 1, day);
		click(d.getButton(DatePickerDialog.BUTTON_POSITIVE));
	}

	/** 确认 on a card form, then 确定 in its confirmation; returns the screen that opens. */
	static Activity confirm(Activity form) {
		click(form, "确认");
		// The confirmation is the latest alert dialog; its positive button is 确定.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		return next(form);
	}

	/** 完成 on a success screen once it turns clickable (2 s). */
	static void finish(Activity done) {
		// Moves the main clock 2000 ms so the 2 s delay has passed.
		idle(2000);
		click(done, "完成");
	}
}
