/*
 * Robolectric tests of the version check a screen runs when it resumes, driven by the version
 * answer StubServer gives. When the answer offers an update, a dialog appears. On an optional
 * update, the positive button starts AppVersionUpdateService, which downloads the file, posts a
 * notification and opens the installer. On a forced update, either button ends with the screen
 * finishing. setUp boots the phone and keeps the stub, and noNewVersion restores a no-update
 * answer after every test. offer and press wait for the latest dialog, click it and drain the main
 * looper, so each click's effects have run before the asserts.
 */
package com.dorreno.zhongcaibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;

import com.dorreno.zhongcaibao.activity.AboutActivity;
import com.dorreno.zhongcaibao.activity.HelpActivity;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.service.AppVersionUpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.StubServer;

/** J6: the version check on each resume, the update offer, the download and the install offer. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	/**
	 * The server the booted phone talks to; each test changes only its version answer, through
	 * setVersion.
	 */
	private StubServer stub;

	@Before
	public void setUp() {
		stub = Phone.boot();
	}

	@After
	public void noNewVersion() throws Exception {
		// Gives an answer whose two version pairs are both 1/"1.0", which the tests below show
		// makes no offer. With 2/"2.0" over 1/"1.0" the offer is optional; with 3/"3.0" over
		// 2/"2.0" it is forced.
		stub.setVersion(1, "1.0", 1, "1.0", 0, "当前版本");
		// Called by reflection as a static method, so the null target is correct; it runs even
		// when the first test fails midway, so the penalty cannot reach a later test.
		StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
	}

	private static AlertDialog offer() {
		// Phone.await polls until any alert dialog has been shown, so a check that answers off the
		// main thread has time to arrive.
		Phone.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		// performClick only posts the dialog's work; idling the main looper runs the dismissal,
		// the finishing and the service start before the caller asserts.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionIsDownloadedAndOffered() throws Exception {
		stub.setVersion(2, "2.0", 1, "1.0", 0, "修复若干问题");
		// Without a mounted card, the positive button only toasts 没有内存卡,无法完成下载 and starts nothing,
		// as the second test shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as Android does for apps targeting 24 and above: a file:// address handed to another app is fatal
		StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
		HelpActivity help = Phone.start(HelpActivity.class);
		AlertDialog dialog = offer();
		assertEquals("升级提示", shadowOf(dialog).getTitle().toString());
		// The message joins the new version name with the notes string from the answer, separated
		// by fixed lines.
		assertEquals("发现新版本2.0, 是否更新?\n更新内容:\n修复若干问题", shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		// An optional update leaves the screen open after acceptance, unlike the forced case
		// below.
		assertFalse(help.isFinishing());
		assertEquals("2.0", LottoApplication.getVersionInfo().getVersion());

		Application app = RuntimeEnvironment.getApplication();
		// Starting a service only records the intent here; the test takes that intent and drives
		// the service itself, with create and one startCommand (flags 0, start id 1).
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(AppVersionUpdateService.class.getName(), start.getComponent().getClassName());
		AppVersionUpdateService service = Robolectric.buildService(AppVersionUpdateService.class, start).create()
				.startCommand(0, 1).get();
		// The download finishes off the main thread, so the test waits for the installer activity
		// to be recorded.
		Phone.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("content://com.dorreno.zhongcaibao.fileprovider/update/com.dorreno.zhongcaibao.apk",
				install.getData().toString());
		File apk = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "com.dorreno.zhongcaibao.apk");
		// The file saved in the app's external downloads folder holds exactly the bytes the stub
		// serves.
		assertEquals("stub update file\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.US_ASCII));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals("新版本下载完成", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
		// Once the install offer is out, the service stops itself.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void eachResumeChecksAndAForcedUpdateClosesTheScreen() {
		// Clearing the stored info lets the await below tell when the first check has answered.
		LottoApplication.setVersionInfo(null);
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		Phone.await(() -> LottoApplication.getVersionInfo() != null);
		// The answer in force here offers nothing, so no dialog appears on the first resume.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		stub.setVersion(3, "3.0", 2, "2.0", 0, "必须更新");
		// Only the version answer changes before this second resume, so a dialog here shows that
		// every resume checks again.
		about.pause().resume();
		AlertDialog first = offer();
		// On a forced update, refusing finishes the screen.
		press(first, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(about.get().isFinishing());

		HelpActivity help = Phone.start(HelpActivity.class); // no memory card here
		// Waits for a dialog other than the one the About screen showed, because the latest dialog
		// is still that one.
		Phone.await(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("没有内存卡,无法完成下载", ShadowToast.getTextOfLatestToast());
		// Without a card, accepting starts no download service, yet the forced update still closes
		// the screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertTrue(help.isFinishing());

		// a screen closed before the answer comes offers nothing
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		// Cleared so the await below can tell when the delayed answer has arrived.
		LottoApplication.setVersionInfo(null);
		synchronized (stub) { // the stub answers once the screen is closed
			Phone.start(HelpActivity.class).finish();
		}
		Phone.await(() -> LottoApplication.getVersionInfo() != null);
		// The answer still forces an update, so an open screen would have shown a new dialog; the
		// same last dialog proves the closed screen offered nothing.
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}
}
