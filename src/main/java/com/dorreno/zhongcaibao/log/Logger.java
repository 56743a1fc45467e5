/*
 * Logs at info level, using the given class's simple name as the tag.
 */
package com.dorreno.zhongcaibao.log;

import android.util.Log;

/**
 * 日志输出，以调用类的简单类名作 tag。
 */
public class Logger {

	public static void i(Class<?> clazz, String msg) {
		Log.i(clazz.getSimpleName(), msg);
	}
}
