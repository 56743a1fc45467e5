/*
 * Covers the main screen's tab titles, swipe paging and right-hand drawer entries, then logout. It
 * also checks LottoApplication's list of live activities, including the login screen closing the
 * ones before it and exiting on back. Users are logged in by writing the stub's session and a
 * UserInfo straight into LottoApplication instead of using the form. Touches and animation frames
 * are produced by hand on the main looper.
 */
package com.dorreno.zhongcaibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorreno.zhongcaibao.activity.AboutActivity;
import com.dorreno.zhongcaibao.activity.AccountRechargeActivity;
import com.dorreno.zhongcaibao.activity.HelpActivity;
import com.dorreno.zhongcaibao.activity.LandingActivity;
import com.dorreno.zhongcaibao.activity.MainActivity;
import com.dorreno.zhongcaibao.activity.PersonalnformationActivity;
import com.dorreno.zhongcaibao.activity.RelateBankCardActivity;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.bean.UserInfo;

import java.security.Permission;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;

/** J5: the main screen's tabs and drawer, logout, and LottoApplication's activity bookkeeping. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private StubServer stub;

	@Before
	public void setUp() {
		stub = Phone.boot();
	}

	/** Logs phone in as the login screen leaves it: session and user kept by LottoApplication. */
	static UserInfo logIn(StubServer stub, String phone, String password, String nickname) {
		// Skips the form: the stub's session and a matching UserInfo go where the login screen
		// would put them.
		String oid = stub.addUser(phone, password, nickname, 0);
		LottoApplication.setSessionId(stub.session(phone));
		UserInfo user = new UserInfo(oid, phone, nickname, 0, 0);
		LottoApplication.setUserInfo(user);
		return user;
	}

	private static void swipe(ViewPager pager, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Swipes along the pager's vertical middle.
		float y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		// Ten moves of a tenth of the distance, 10 ms apart, so the pager sees a drag rather than
		// a jump; a width of 1000 swiped from 200 to 900 moves 70 px per step.
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 10, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0));
		// Runs queued main-looper work so the page change settles before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the screen for half a second of frames, as the phone would while an animation runs. */
	static void frames(Activity screen) {
		android.view.View root = screen.getWindow().getDecorView();
		// Sized to the decor view, so the window must already be laid out; a zero width or height
		// makes createBitmap throw.
		android.graphics.Canvas canvas = new android.graphics.Canvas(
				android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
		// 40 steps of 16 ms give 640 ms of looper time, each followed by a draw as a frame would
		// be.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
	}

	@Test
	public void tabsDrawerAndLogout() {
		UserInfo user = logIn(stub, "13800000501", "secret1", "主屏");
		String session = LottoApplication.getSessionId();
		MainActivity main = Phone.start(MainActivity.class);
		Phone.click(main, R.id.text3);
		assertEquals("我的彩豆", AccountTest.text(main, R.id.title));
		Phone.click(main, R.id.text2);
		assertEquals("我的彩票", AccountTest.text(main, R.id.title));
		ViewPager pager = main.findViewById(R.id.vPager);
		// A rightward swipe from page 1 goes back to page 0, the 彩票大厅 tab.
		swipe(pager, pager.getWidth() * 0.2f, pager.getWidth() * 0.9f);
		assertEquals(0, pager.getCurrentItem());
		assertEquals("彩票大厅", AccountTest.text(main, R.id.title));
		// A leftward swipe returns to page 1.
		swipe(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
		assertEquals("我的彩票", AccountTest.text(main, R.id.title));

		DrawerLayout drawer = main.findViewById(R.id.drawerlayout);
		Class<?>[] screens = {PersonalnformationActivity.class, AccountRechargeActivity.class,
				RelateBankCardActivity.class, HelpActivity.class, AboutActivity.class};
		int[] items = {R.id.menu_id, R.id.menu_recharge, R.id.menu_card, R.id.menu_help, R.id.menu_about};
		// For each entry: open the drawer, tap the item, and expect the drawer to close and the
		// screen at the same index in screens to start.
		for (int i = 0; i < items.length; i++) {
			Phone.click(main, R.id.right);
			// Frames let the opening animation finish before isDrawerOpen is checked.
			frames(main);
			assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
			Phone.click(main, items[i]);
			frames(main);
			assertFalse(drawer.isDrawerVisible(Gravity.RIGHT));
			Activity opened = Phone.follow(main);
			assertEquals(screens[i], opened.getClass());
		}

		Phone.click(main, R.id.right);
		Phone.click(main, R.id.menu_quit);
		Phone.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity landing = Phone.follow(main);
		assertTrue(landing instanceof LandingActivity);
		// Logout clears the stored user.
		assertEquals(null, LottoApplication.getUserInfo());
		assertTrue(main.isFinishing()); // removeNear: the login screen closes the ones before it
		// the stub has ended the session
		LottoApplication.setUserInfo(user);
		LottoApplication.setSessionId(session);
		PersonalnformationActivity info = Phone.start(PersonalnformationActivity.class);
		Phone.await(() -> shadowOf(info).peekNextStartedActivity() != null);
		assertEquals(LandingActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void activityBookkeeping() {
		// The live list, read after each step; started screens are expected at its end, in start
		// order.
		List<Activity> list = LottoApplication.getInstance().getActivityList();
		ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
		AboutActivity about = Phone.start(AboutActivity.class);
		assertEquals(list.size() - 2, list.indexOf(help.get()));
		assertEquals(list.size() - 1, list.indexOf(about));
		// Destroying the screen removes it from the list.
		help.pause().stop().destroy();
		assertFalse(list.contains(help.get()));

		// the login screen closes every screen before it, but not itself
		LandingActivity landing = Phone.start(LandingActivity.class);
		assertEquals(landing, list.get(list.size() - 1));
		for (Activity a : list) {
			assertEquals(a != landing, a.isFinishing());
		}

		// back on the login screen closes all and ends the process with status 0
		System.setSecurityManager(new SecurityManager() {
			// The replacement manager allows every permission but turns System.exit into an
			// exception carrying the status, so the test JVM survives the exit.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			landing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Reached only if back did not exit.
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so later tests run without the manager.
			System.setSecurityManager(null);
		}
		// The login screen was finished before the exit was attempted.
		assertTrue(landing.isFinishing());
	}
}
