/*
 * Holds one process-wide set of user settings: reading mode, network mode and a reminder flag. The
 * KEY_ constants name the preference entries these are saved under, and the other constants give
 * their allowed values and defaults. WelcomeAct fills the instance from preferences at startup
 * through getUser and the setters.
 */
package com.lorneria.android.data;

import com.lorneria.android.sdk.user.User;

/**
 * 用户类
 * 
 */
public class FojaUser implements User {
	/**
	 * volatile so a reference written by one thread is seen by others reading it.
	 */
	private static volatile FojaUser user;
	
	//阅读模式
	public static String KEY_READ_MODE = "read_mode";
	public static int READ_MODE_DAY = 0;
	public static int READ_MODE_NIGHT = 1;
	public static int READ_MODE_DEFAULT = READ_MODE_DAY;

	//联网模式
	public static String KEY_NETWORK_MODE = "network_mode";
	public static int NETWORK_MODE_ALL = 0; //所有网络
	public static int NETWORK_MODE_WIFI = 1; //Wifi
	public static int NETWORK_MODE_GPRS = 2; //GPRS
	/**
	 * Network modes run from 0 to 3, and the default, 0, allows every network type.
	 */
	public static int NETWORK_MODE_3G = 3;//3G,4G
	public static int NETWORK_MODE_DEFAULT = NETWORK_MODE_ALL;
	
	//消息提醒
	public static String KEY_REMIND_MODE = "remind_mode";
	public static boolean REMIND_MODE_YES = true;
	public static boolean REMIND_MODE_NO = false; 
	public static boolean REMIND_MODE_DEFAULT = REMIND_MODE_YES; 
	
	
	/**
	 * These defaults hold until the setters are called, for example by WelcomeAct at launch.
	 */
	private int readMode = READ_MODE_DEFAULT;
	private int networkMode = NETWORK_MODE_DEFAULT;
	private boolean remindMode = REMIND_MODE_DEFAULT;
	
	private FojaUser() {
		
	}

	/**
	 * Creates the instance lazily on the first call and returns that same object on later calls.
	 */
	public static FojaUser getUser() {
		if (user == null) {
			user = new FojaUser();
		}
		return user;
	}

	public int getReadMode() {
		return readMode;
	}

	public void setReadMode(int readMode) {
		this.readMode = readMode;
	}

	public int getNetworkMode() {
		return networkMode;
	}

	public void setNetworkMode(int networkMode) {
		this.networkMode = networkMode;
	}
	
	public boolean isRemindMode() {
		return remindMode;
	}
	
	public void setRemindMode(boolean remindMode) {
		this.remindMode = remindMode;
	}
	
}
