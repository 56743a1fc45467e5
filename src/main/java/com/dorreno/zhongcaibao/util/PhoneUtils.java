/*
 * Reads device identity and display size from Android system services and Build. GetDeviceId
 * rewrites the shared static deviceId on every call, so the field holds whatever the last call
 * found. Screen width and height are read fresh from the default display each time, with nothing
 * cached.
 */
package com.dorreno.zhongcaibao.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PhoneUtils {
    public static String deviceId = null;

    /**
     * Can set the id directly, but the next GetDeviceId call overwrites it.
     */
    public static void setDeviceId(String deviceId) {
        PhoneUtils.deviceId = deviceId;
    }

    /**
     * On the non-null path TelephonyManager is asked twice, and the chosen value is stored in the
     * static field before it is returned.
     */
    public static String GetDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Without telephony (tablets) there is no IMEI: the Android id stands in for it.
        setDeviceId(tm.getDeviceId() != null ? tm.getDeviceId() : Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return deviceId;
    }

    // 获取手机系统版本号
    public static String getSystem() {
        return Build.VERSION.RELEASE;
    }

    // 获取手机型号
    public static String getMoible() {
        return Build.MODEL;
    }

    // 获取手机分辨率
    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's current metrics; the widths and heights that follow
        // are in pixels.
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    // 获取手机分辨率
    public static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

}
