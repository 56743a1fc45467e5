/*
 * Logs info messages tagged with the given class's simple name; a null message is logged as
 * "null".
 */
package com.welveza.bet.plug.log;

import android.util.Log;

/**
 * 日志输出，tag 为调用类的类名
 */
public class Logger {

	public static void i(Class<?> clazz, String msg) {
		Log.i(clazz.getSimpleName(), String.valueOf(msg));
	}
}
