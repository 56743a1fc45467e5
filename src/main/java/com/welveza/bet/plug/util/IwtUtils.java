/*
 * Regex checks and number and date formatting for input and display. The three match helpers
 * compile the pattern on every call: match and match1 behave the same and accept a string when any
 * substring fits, while regexMatch accepts it only when the whole string fits, so unanchored
 * patterns need regexMatch for a strict check. The formatting methods all use "##.00", which
 * always prints two decimals and no grouping.
 */
package com.welveza.bet.plug.util;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则与日期处理工具
 * 
 */
@SuppressLint("SimpleDateFormat")
public class IwtUtils {

	public static final String PATTERN_TELEPHONE = "\\d{3}-\\d{8}|\\d{4}-\\d{7}";

	/**
	 * Digits only, 15 or 18 long; under find, any longer string that holds 15 digits in a row also
	 * matches.
	 */
	public static final String PATTERN_ID = "\\d{15}|\\d{18}";

	public static final String PATTERN_EMAIL = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";

	public static final String PATTERN_MOBILEPHONE = "^(13[0-9]|15[0-9]|18[8|9])\\d{8}$";

	public static final String PATTERN_URL = "[a-zA-z]+://[^\\s]*";

	public static final String PATTERN_IPADDRESS = "\\d+\\.\\d+\\.\\d+\\.\\d+";

	/**
	 * Anchored, so find and matches agree: exactly 11 digits starting with 1.
	 */
	public static final String PHONE_NUM = "^1\\d{10}$";

	public static boolean match1(String exp, String str) {
		Pattern pattern = Pattern.compile(exp);

		Matcher m = pattern.matcher(str);
		boolean b = m.find();

		return b;
	}

	public static boolean match(String exp, String str) {
		Pattern pattern = Pattern.compile(exp);
		Matcher m = pattern.matcher(str);
		boolean b = m.find();

		return b;
	}

	/**
	 * An 18-character input 123456789012345678 becomes 1234567890123****8; inputs shorter than
	 * five characters make the start index negative and StringBuffer throws.
	 */
	public static String stringReplace(String id) {

		StringBuffer sb = new StringBuffer(id);

		// 用 **** 遮盖末位之前的四位
		sb.replace((sb.length() - 5), (sb.length() - 1), "****");

		return sb.toString();
	}

	public static boolean regexMatch(String exp, String matchStr) {
		Pattern p = Pattern.compile(exp);
		Matcher m = p.matcher(matchStr);
		boolean b = m.matches();
		return b;
	}

	/*
	 * 时间比较处理
	 */
	public static boolean checkTime(String startDay, String endDay) {

		boolean isChecked = false;

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date startTime = formatter.parse(startDay);

			Date endTime = formatter.parse(endDay);

			long timediff = endTime.getTime() - startTime.getTime();

			// Strictly later only: equal dates give a difference of 0 and return false, as does
			// any unparseable input, which only prints its stack trace.
			if (timediff > 0) {
				isChecked = true;
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		return isChecked;

	}

	// double to double
	public static String doubleToDouble(double douTime) {

		// 7.5 gives "7.50" and, because '#' allows no integer digit, 0.5 gives ".50"; the decimal
		// separator follows the default locale.
		DecimalFormat df = new DecimalFormat("##.00");

		return df.format(douTime);
	}

	public static double intTodouble(int douTime) {

		// A point, whatever the locale, so that parseDouble reads it back.
		DecimalFormat df = new DecimalFormat("##.00", DecimalFormatSymbols.getInstance(Locale.US));

		// Round trip of a whole number, so 7 goes through "7.00" and comes back as 7.0, and 0 goes
		// through ".00" to 0.0.
		return Double.parseDouble(df.format(douTime));
	}

	public static String intToDouble(int douTime) {

		// A whole number always ends in ".00", e.g. 7 gives "7.00", with the default locale's
		// separator; longToDouble below works the same way.
		DecimalFormat df = new DecimalFormat("##.00");

		return df.format(douTime);
	}

	// long to double
	public static String longToDouble(long douTime) {

		DecimalFormat df = new DecimalFormat("##.00");

		return df.format(douTime);
	}

}
