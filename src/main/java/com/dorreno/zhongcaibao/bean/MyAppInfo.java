/*
 * Static helpers that read the installed version from the package manager and compare integer
 * version codes. A caller pairs getVerCode with a code from elsewhere through isNew and
 * isForceUpdate.
 */
package com.dorreno.zhongcaibao.bean;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本应用的版本信息与版本比较。
 */
public class MyAppInfo {

	/**
	 * 已安装的版本号（versionCode），取不到时为 -1。
	 */
	public static int getVerCode(Context context) {
		// -1 is kept when the package lookup fails, so isNew(x, -1) is true for any x of 0 or
		// more.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	/**
	 * 已安装的版本名（versionName），取不到时为 ""。
	 */
	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	/**
	 * 版本 newCode 是否比 oldCode 新。
	 */
	public static boolean isNew(int newCode, int oldCode) {
		// Strict comparison: equal codes, for example isNew(12, 12), mean no newer version.
		return newCode > oldCode;
	}

	/**
	 * 已安装版本 localCode 低于最低可用版本 minCode 时必须更新。
	 */
	public static boolean isForceUpdate(int minCode, int localCode) {
		// Example: minCode 10 with localCode 9 gives true; localCode 10 gives false.
		return localCode < minCode;
	}
}
