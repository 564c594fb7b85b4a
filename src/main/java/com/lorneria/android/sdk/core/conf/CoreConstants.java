/*
 * Shared settings for the SDK core: a log tag, a server URL prefix that a system property can
 * override, HTTP timeouts in milliseconds, a refresh interval and storage paths. The four mutable
 * identity strings start empty. ConnectUtil.execute reads them on every request and sends them as
 * headers, so they must be assigned before any request that needs them.
 */
package com.lorneria.android.sdk.core.conf;

public class CoreConstants {
	public static final String LOGTAG = "lorneria.sdk.core";
	
	/**
	 * The server's address, from the system property lorneria.urlPrefix when it is set.
	 */
	public static final String URL_PREFIX = System.getProperty("lorneria.urlPrefix",
			"http://service.newsfeed.example/wawa30/");
	
	//各种事件key
	public static final String KEY_ARTICLE_LIST = "k_article_list";
	public static final String KEY_ARTICLE_POS = "k_article_pos";
	
	public static final String KEY_UUID = "uuid";
	public static final String KEY_IMEI = "imei";
	public static final String KEY_APPKEY = "appkey";
	public static final String KEY_CODE = "code";
	/**
	 * Mutable shared state; each ConnectUtil.execute call reads the current value, so a new
	 * assignment affects the next request.
	 */
	public static String UUID = "";
	public static String IMEI = "";
	public static String APPKEY = "";
	public static String CODE = "";
	
	//HTTP 5S
	public static final int CONNECTION_TIMEOUT = 5000;
	//HTTP 接收 6S
	public static final int READ_TIMEOUT = 6000;
	
	//刷新间隔
	public static final int REFRESH_INTERVAL = 600000; //10分钟
	
	public static final String CACHE_STORE_PATH = "/sdcard/lorneria/cache/";
	
	public static final String ERROR_LOG_PATH= "/sdcard/lorneria/error.log";
}
