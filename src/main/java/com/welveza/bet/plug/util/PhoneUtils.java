/*
 * Device facts that the request and response helpers put into heads and keys: the stored deviceId,
 * a live lookup of the phone id, the OS release, the model name and screen size in pixels.
 * deviceId starts null and changes only through setDeviceId; helpers that read it directly fail
 * until then, because they take 15 characters of it.
 */
package com.welveza.bet.plug.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welveza.bet.plug.log.Logger;

/*******************************************************************************
 * 类名称 ： PhoneUtils
 ******************************************************************************/
public class PhoneUtils {

	public static String deviceId = null;
	
	public static void setDeviceId(String deviceId){
		PhoneUtils.deviceId = deviceId;
	}

	/**
	 * Asks TelephonyManager up to three times, for the log, the test and the result; the call
	 * needs the phone-state permission.
	 */
	public static String GetDeviceId(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		Logger.i(context.getClass(), tm.getDeviceId());
		// Without telephony (tablets) there is no IMEI: the Android id stands in for it.
		return tm.getDeviceId() != null ? tm.getDeviceId() : Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getSystem() {
		return Build.VERSION.RELEASE;
	}

	public static String getMoible() {
		return Build.MODEL;
	}

	/**
	 * 获取Android手机屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm from the default display of this context's window service; getScreenHeight
		// reads heightPixels the same way.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取Android手机屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
