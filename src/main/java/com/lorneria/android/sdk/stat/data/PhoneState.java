/*
 * Describes the device as eight Build fields joined by commas: board, brand, device, display,
 * model, product, release and SDK level.
 */
package com.lorneria.android.sdk.stat.data;

import android.telephony.TelephonyManager;

public class PhoneState {
	public static String state(TelephonyManager tm) {
		// The manager is only checked for null; when it is null, the result is three commas.
		if (tm == null) {
			return stateNull();
		}
		StringBuilder sb = new StringBuilder();
		sb.append(android.os.Build.BOARD);
		sb.append("," + android.os.Build.BRAND);
		sb.append("," + android.os.Build.DEVICE);
		sb.append("," + android.os.Build.DISPLAY);
		sb.append("," + android.os.Build.MODEL);
		sb.append("," + android.os.Build.PRODUCT);
		sb.append("," + android.os.Build.VERSION.RELEASE);
		sb.append("," + android.os.Build.VERSION.SDK);
		System.out.println(sb.toString());
		return sb.toString();
	}

	private static String stateNull() {
		return ",,,";
	}
}
