/*
 * Downloads the update package as a started service. Each start either begins a download, if none
 * is running, or, when its action is the cancel action, aborts the running request. The
 * downloading flag is shared by onStartCommand and the HTTP callbacks: it stops a second download
 * from starting, and it makes callbacks that arrive after a cancel do nothing. Progress,
 * completion and failure each post their own notification, and the service stops itself once the
 * download ends either way.
 */
package com.dorreno.zhongcaibao.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.dorreno.zhongcaibao.application.LottoApplication;
import com.dorreno.zhongcaibao.constant.ApiConstant;
import com.dorreno.zhongcaibao.constant.NotifiConstant;

import org.apache.http.Header;

import java.io.File;

/**
 * 下载新版本安装包（地址 ApiConstant.DOWN_UPDATE_URL，由 BaseActivity 在启动本服务前设置）。
 * 下载进度显示在通知栏，点击进度通知取消下载；下载完成后打开安装界面，并留下"点击安装"的通知。
 */
public class AppVersionUpdateService extends Service {

	/**
	 * Channel id used from Android O on; onCreate registers it before any notification is posted.
	 */
	private static final String CHANNEL_ID = "app_update";
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private NotificationManager notificationManager;
	/**
	 * True from the start of a download until success, failure or cancel; the handler callbacks
	 * read it.
	 */
	private boolean downloading = false;
	/**
	 * Last percentage shown; -1 lets the first update through.
	 */
	private int lastProgress = -1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26; older versions post without one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Low importance keeps the often-refreshed progress notification silent.
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The cancel action comes from the progress notification's PendingIntent built in
		// showProgress.
		if (intent != null && NotifiConstant.CANCEL_DOWNLOAD_NOTICE_BAR.equals(intent.getAction())) {
			// 点击了进度通知：取消下载
			downloading = false;
			LottoApplication.getHttpClient().cancelRequests(this, true);
			notificationManager.cancel(NotifiConstant.NOTICE_DOWNLOAD_DOWNLOADING);
			stopSelf();
		} else if (!downloading) {
			downloading = true;
			download();
		}
		// Not sticky: if the process is killed, the download is not resumed.
		return START_NOT_STICKY;
	}

	private void download() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		File apkFile = new File(dir, getPackageName() + ".apk");
		// Reset so that the 0% notification below is posted even after an earlier run.
		lastProgress = -1;
		showProgress(0);
		LottoApplication.getHttpClient().get(this, ApiConstant.DOWN_UPDATE_URL,
				new FileAsyncHttpResponseHandler(apkFile) {

					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						// With no known length, totalSize is 0 or less and no percentage can be
						// computed, so the notification stays as it was.
						if (downloading && totalSize > 0) {
							// Long arithmetic, multiplied before dividing: 512000 of 2048000 bytes
							// gives 25, and integer division rounds down.
							int progress = (int) (bytesWritten * 100 / totalSize);
							// A notification is posted only when the whole percent changes, so
							// there are at most 101 per download.
							if (progress != lastProgress) {
								showProgress(progress);
							}
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, File file) {
						// A cancelled request can still deliver a result; the cleared flag makes
						// it do nothing.
						if (!downloading) {
							return;
						}
						downloading = false;
						// The ongoing progress notification is removed before the finished one is
						// posted.
						notificationManager.cancel(NotifiConstant.NOTICE_DOWNLOAD_DOWNLOADING);
						Intent installIntent = installIntent(file);
						// This notification lets the user start the install later if the installer
						// screen is dismissed.
						notificationManager.notify(NotifiConstant.NOTICE_DOWNLOAD_UPDATE,
								builder().setSmallIcon(android.R.drawable.stat_sys_download_done)
										.setContentTitle("新版本下载完成").setContentText("点击安装")
										.setAutoCancel(true)
										.setContentIntent(PendingIntent.getActivity(AppVersionUpdateService.this, 0,
												installIntent, pendingFlags()))
										.build());
						// The intent carries FLAG_ACTIVITY_NEW_TASK, which a Service needs to
						// start an activity because it has no task of its own.
						startActivity(installIntent);
						stopSelf();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
						if (!downloading) {
							return;
						}
						// On failure the flag is cleared and the progress notification is replaced
						// by an error notice; nothing is retried.
						downloading = false;
						notificationManager.cancel(NotifiConstant.NOTICE_DOWNLOAD_DOWNLOADING);
						notificationManager.notify(NotifiConstant.NOTICE_DOWNLOAD_STOP,
								builder().setSmallIcon(android.R.drawable.stat_notify_error)
										.setContentTitle("新版本下载失败").setContentText("请稍后重试")
										.setAutoCancel(true).build());
						stopSelf();
					}
				});
	}

	private void showProgress(int progress) {
		lastProgress = progress;
		// Explicit intent back to this service; its action makes onStartCommand cancel the
		// download.
		Intent cancelIntent = new Intent(this, AppVersionUpdateService.class);
		cancelIntent.setAction(NotifiConstant.CANCEL_DOWNLOAD_NOTICE_BAR);
		// The notification is ongoing, so it cannot be swiped away, and tapping it is the way to
		// cancel.
		notificationManager.notify(NotifiConstant.NOTICE_DOWNLOAD_DOWNLOADING,
				builder().setSmallIcon(android.R.drawable.stat_sys_download)
						.setContentTitle("正在下载新版本 " + progress + "%").setContentText("点击取消下载")
						.setProgress(100, progress, false).setOngoing(true)
						.setContentIntent(PendingIntent.getService(this, 0, cancelIntent, pendingFlags()))
						.build());
	}

	private Intent installIntent(File file) {
		// 安装程序在另一进程：file:// 地址不能交出（targetSdk 24 起 FileUriExposedException），经 FileProvider 授权读取
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The authority must match a FileProvider in the manifest whose paths cover this file, or
		// getUriForFile throws IllegalArgumentException.
		intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), APK_TYPE);
		// The read grant lets the installer open the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	private Notification.Builder builder() {
		// From O on, a notification without a channel is not shown, so the channel constructor is
		// used there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return new Notification.Builder(this, CHANNEL_ID);
		}
		return new Notification.Builder(this);
	}

	private static int pendingFlags() {
		// With request code 0, UPDATE_CURRENT reuses an existing matching PendingIntent and
		// replaces its extras.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// FLAG_IMMUTABLE exists from API 23 and must be given, or FLAG_MUTABLE instead, from
			// API 31.
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return flags;
	}
}
