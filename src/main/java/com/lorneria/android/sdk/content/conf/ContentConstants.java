package com.lorneria.android.sdk.content.conf;

import com.lorneria.android.sdk.core.conf.CoreConstants;

/**
 * content模块常量设置类
 */
public class ContentConstants extends CoreConstants {
	/** content LOG TAG */
	public static final String LOGTAG = "lorneria.sdk.content";

	/** 调用接口时默认特殊频道样式 */
	public static String STYLE = "1";

	/** 播放器推荐文章搜索关键字关键字的数目 */
	public static int SEARCHNUMBER = 20;

	/** 播放器推荐文章搜索的天数 */
	public static int SEARCHDAY = 10;

}
