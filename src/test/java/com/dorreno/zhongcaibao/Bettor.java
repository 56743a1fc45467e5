/*
 * Helpers for the betting tests. They seed a user and log in through the login form, then tap,
 * pull, page and read lists. next() follows to the next screen and checks its type. A user who is
 * already logged in stays so through LottoApplication, so login() reuses that session rather than
 * seeding the phone again.
 */
package com.dorreno.zhongcaibao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorreno.zhongcaibao.activity.LandingActivity;
import com.dorreno.zhongcaibao.activity.MainActivity;
import com.dorreno.zhongcaibao.application.LottoApplication;

import stubs.StubServer;

/** The betting tests' user: registered on the stub and logged in through the login form, as a user does. */
final class Bettor {
	/**
	 * Shared by every user this class seeds, so logIn needs only the phone.
	 */
	static final String PASSWORD = "bet123456";

	private Bettor() {
	}

	/**
	 * The main screen of phone's user: the first call registers phone with the given beans and logs in through the
	 * login form; later calls (the session lives on in the app) open the main screen again.
	 */
	static MainActivity login(StubServer stub, String phone, long beans) {
		// Reusing the session avoids a second addUser for the same phone.
		if (LottoApplication.getUserInfo() != null && phone.equals(LottoApplication.getUserInfo().getUserPhone())) {
			return Phone.start(MainActivity.class);
		}
		// The nickname is 彩民 plus the phone's last four digits; for example, 13900041201 gives
		// 彩民1201.
		stub.addUser(phone, PASSWORD, "彩民" + phone.substring(7), beans);
		return logIn(phone);
	}

	/** Logs a registered phone in through the login form; returns the main screen the login opens. */
	static MainActivity logIn(String phone) {
		LandingActivity landing = Phone.start(LandingActivity.class);
		Phone.type(landing, R.id.user_name, phone);
		Phone.type(landing, R.id.user_password, PASSWORD);
		Phone.click(landing, R.id.landing);
		// Waits for the next screen to start, then checks the stored user, so a refused login
		// fails with the phone named rather than on the cast.
		Phone.await(() -> shadowOf(landing).peekNextStartedActivity() != null);
		if (!phone.equals(LottoApplication.getUserInfo().getUserPhone())) {
			throw new AssertionError("login failed for " + phone);
		}
		return (MainActivity) Phone.follow(landing);
	}

	/** Taps row position of a list or grid, as a finger does. */
	static void tap(AdapterView<?> list, int position) {
		// The row view is built fresh from the adapter rather than found on screen.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		Phone.await(() -> true);
	}

	/** Pulls a list down past its refresh height and lets go. */
	static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// A drag of 390 pixels down, from y=10 to y=400 over 100 ms, fed straight to onTouchEvent.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Taps the list's 查看更多 footer if it shows; whether it did. */
	static boolean more(ListView list) {
		// The footer is the adapter's last item; its first child is the view that shows or hides
		// 查看更多.
		View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		if (footer.getVisibility() != View.VISIBLE) {
			return false;
		}
		footer.performClick();
		return true;
	}

	/** The texts of a list's row. */
	static String row(ListView list, int position) {
		// All the text in the row view built for that position.
		return Phone.read(list.getAdapter().getView(position, null, list));
	}

	/** The screen the given one started last, opened (as Phone.follow). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Activity next = Phone.follow(from);
		if (!type.isInstance(next)) {
			throw new AssertionError("expected " + type.getSimpleName() + ", got " + next.getClass().getSimpleName());
		}
		return (T) next;
	}
}
