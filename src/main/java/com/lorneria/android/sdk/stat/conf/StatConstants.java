/*
 * Stats settings: adds the log tag to the inherited core constants.
 */
package com.lorneria.android.sdk.stat.conf;

import com.lorneria.android.sdk.core.conf.CoreConstants;

public class StatConstants extends CoreConstants {
	public static final String LOGTAG = "lorneria.sdk.stat";
}
