/*
 * Drives the app under Robolectric as a user would. boot readies the stub backend and the device
 * id, and start and follow build screens all the way to resumed. click and await pump the main
 * looper so posted work and answers from other threads run, and read turns a view tree into the
 * lines a user sees. Tests call boot first, then act and await until the expected text appears.
 */
package com.dorreno.zhongcaibao;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorreno.zhongcaibao.util.PhoneUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** The emulated phone as a user handles it: its IMEI, starting screens, waiting for answers, reading the screen. */
public final class Phone {
	/**
	 * Reported both through the shadowed TelephonyManager and through PhoneUtils.
	 */
	public static final String IMEI = "866123456789012";

	private Phone() {
	}

	/**
	 * Starts the stand-in backends (before the app reads their addresses), gives the phone its device
	 * id, as a real phone has its IMEI, and records it as the launcher (WelcomeActivity) does, so a test
	 * may open a later screen directly.
	 */
	public static StubServer boot() {
		StubServer stub;
		try {
			stub = StubServer.start();
		} catch (Exception e) {
			// Wrapping the checked failure spares every test a throws clause.
			throw new AssertionError(e);
		}
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted before the id is set, so code that checks READ_PHONE_STATE
		// before reading the id still gets it.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		PhoneUtils.setDeviceId(IMEI);
		return stub;
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the screen that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) {
		// The intent is taken off the shadow's queue, so a second call on the same screen does not
		// see it again.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
		}
		try {
			// The same intent is passed on, so the extras the first screen put in it reach the new
			// one.
			return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (answers from the stub arrive on other threads). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Each pass idles first and checks after, so a condition that already holds returns
			// after a single idle; the tests use await(() -> true) that way, as one idle pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling runs whatever the click handler posted to the main thread before the test looks
		// at the screen; type does not idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts (and hints of empty fields) of the shown views, one a line. */
	public static String read(View root) {
		StringBuilder out = new StringBuilder();
		read(root, out);
		return out.toString();
	}

	public static String read(Activity screen) {
		return read(screen.getWindow().getDecorView());
	}

	private static void read(View view, StringBuilder out) {
		// A hidden or gone view also hides its whole subtree, so nothing below it is read.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field shows its hint instead; a view with neither text nor hint adds no
			// line.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				out.append(shown).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				read(group.getChildAt(i), out);
			}
		}
	}
}
