/*
 * Event codes sent with ad statistics; AdShow records the show and click codes.
 */
package com.lorneria.android.sdk.ad.data;

public class ADEvent {
	public static final String ADEVENT_SHOW="A0";
	public static final String ADEVENT_CLICK="A1";
	public static final String ADEVENT_CLOSE="A2";
	public static final String ADEVENT_COMPLETE="A3";
}
