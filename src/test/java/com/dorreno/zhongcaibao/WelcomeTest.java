/*
 * Boots the phone, clears the stored device id and starts the splash screen, then checks three
 * things: the splash writes the phone's IMEI back into PhoneUtils, shows its image, and opens
 * LandingActivity and finishes no sooner than 1500 ms of uptime after it was started.
 */
package com.dorreno.zhongcaibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.dorreno.zhongcaibao.activity.LandingActivity;
import com.dorreno.zhongcaibao.activity.WelcomeActivity;
import com.dorreno.zhongcaibao.util.PhoneUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the splash shows its image through its 1.5 s animation, then opens the login form. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
	@Test
	public void splashOpensLoginAfterItsAnimation() {
		Phone.boot();
		// Cleared first so that the deviceId assert proves the splash screen itself set it.
		PhoneUtils.setDeviceId(null);
		long shown = SystemClock.uptimeMillis();
		WelcomeActivity welcome = Phone.start(WelcomeActivity.class);

		assertNotNull(welcome.findViewById(R.id.welcome_image));
		assertEquals(Phone.IMEI, PhoneUtils.deviceId);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
		// Uptime is taken before the start, so a gap of at least 1500 ms shows the next screen
		// waited for the animation.
		assertTrue(SystemClock.uptimeMillis() - shown >= 1500);
		assertTrue(welcome.isFinishing());
	}
}
