/*
 * Date helpers. getCurTime stamps the current moment with a two-digit year and a zone offset.
 * formatDate parses a date written with the 年, 月 and 日 markers and turns it into relative text.
 * The static formatters are shared by every call.
 */
package com.lorneria.android.sdk.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmssZ");
	private static SimpleDateFormat sdfInput = new SimpleDateFormat(
			"yyyy年MM月dd日HH:mm");
	private static SimpleDateFormat sdfOutput = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	public static String getCurTime() {
		return sdf.format(new Date());
	}

	public static String formatDate(String strDate) throws Exception {
		// The pattern's fields add up to exactly 16 characters (4+1+2+1+2+1+2+1+2), so any other
		// trimmed length is rejected before parsing.
		if (strDate == null || strDate.trim().length() != 16) {
			throw new Exception("formatDate() strDate is invalid，strDate="
					+ strDate);
		}
		String result = "";
		Date date;
		try {
			date = sdfInput.parse(strDate);
		} catch (ParseException e) {
			throw new Exception("formatDate() strDate is invalid，strDate="
					+ strDate);
		}

		long curtime = System.currentTimeMillis();
		// The age is computed in whole minutes. A future time shows 1分钟前; 0–59 minutes shows
		// minutes; 60–1439 shows whole hours, for example 150 becomes 2小时前; and a day or more
		// shows yyyy-MM-dd HH:mm.
		int dif = (int) ((curtime - date.getTime()) / (1000 * 60));
		if (dif < 0) {
			result = "1分钟前";
		} else if (dif < 60) {
			result = dif + "分钟前";
		} else if (dif < 1440) {
			result = (dif / 60) + "小时前";
		} else {
			result = sdfOutput.format(date);
		}
		return result;
	}
}
