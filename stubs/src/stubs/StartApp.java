package stubs;

import com.dorreno.zhongcaibao.Phone;
import com.dorreno.zhongcaibao.activity.WelcomeActivity;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): brings up the stand-in backends, runs the app from its launcher
 * activity in Robolectric and prints the screen it reaches. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer stub = Phone.boot();
		System.out.println("stand-in backends on " + stub.baseUrl());
		Activity screen = Phone.follow(Phone.start(WelcomeActivity.class));
		System.out.println("== " + screen.getClass().getSimpleName());
		System.out.println(Phone.read(screen));
	}
}
