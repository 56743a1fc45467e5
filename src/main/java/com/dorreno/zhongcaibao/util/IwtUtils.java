/*
 * Stateless helpers for request ids, date strings, phone checks and number padding. Each call
 * builds its own formatter, so no SimpleDateFormat or DecimalFormat is shared between threads.
 */
package com.dorreno.zhongcaibao.util;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 请求流水号、日期、金额格式与手机号校验工具。
 */
@SuppressLint("SimpleDateFormat")
public class IwtUtils {

	public static final String PHONE_NUM = "^1\\d{10}$";

	/**
	 * One shared generator; java.util.Random can be used from several threads.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * 生成请求流水号 requestId：yyyyMMddHHmmssSSS + 6 位随机数字。
	 */
	public static String make() {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		// 17 time digits plus 6 zero-padded random digits give a 23-character id; a random value
		// of 42 becomes 000042. Two calls in the same millisecond collide with a chance of one in
		// a million.
		return time + String.format("%06d", RANDOM.nextInt(1000000));
	}

	/**
	 * 按 pattern 格式化的当前日期，如 getUserDate("yyyy-MM-dd") = "2015-06-30"。
	 */
	public static String getUserDate(String pattern) {
		// Uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 日期 day（yyyy-MM-dd）之前 days 天的日期，格式同上。
	 * 如 getLastDay("2015-06-30", "30") = "2015-05-31"。
	 */
	public static String getLastDay(String day, String days) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			// If parsing fails, the calendar keeps the current time, so the result counts back
			// from today.
			calendar.setTime(format.parse(day));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// days must parse as an integer or NumberFormatException escapes; a negative value moves
		// forward. Example: 30 days back from June 30 crosses into May and gives May 31.
		calendar.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(days));
		return format.format(calendar.getTime());
	}

	/**
	 * 手机号：1 开头的 11 位数字。
	 */
	public static boolean isPhoneNum(String phone) {
		// The whole string must match: 11 digits starting with 1 pass, 10 or 12 digits fail. A
		// null phone throws.
		return Pattern.matches(PHONE_NUM, phone);
	}

	/**
	 * 补足 3 位，如 5 -> "005"。
	 */
	public static String intTo000(int num) {
		// Pads only and never truncates: 1234 stays "1234".
		return new DecimalFormat("000").format(num);
	}

	/**
	 * 补足 2 位，如 5 -> "05"。
	 */
	public static String intTo00(int num) {
		return new DecimalFormat("00").format(num);
	}

	/**
	 * 整数金额保留两位小数，如 48 -> "48.00"。
	 */
	public static String intToDouble(int num) {
		// An int has no fraction, so the result always ends in ".00".
		return new DecimalFormat("0.00").format(num);
	}

	/**
	 * 金额保留两位小数，如 4.5 -> "4.50"。
	 */
	public static String doubleToDouble(double num) {
		// DecimalFormat rounds HALF_EVEN by default, so 0.125 gives "0.12" and 0.375 gives "0.38".
		return new DecimalFormat("0.00").format(num);
	}
}
