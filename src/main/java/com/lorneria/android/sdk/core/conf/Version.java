/*
 * String constants giving a version, a channel and a code.
 */
package com.lorneria.android.sdk.core.conf;

public class Version {
	public static final String VERSION = "3.1.2-0000";
	
	public static final String CHANNEL = "0000";
	
	public static final String CODE = "L0-312";
}
