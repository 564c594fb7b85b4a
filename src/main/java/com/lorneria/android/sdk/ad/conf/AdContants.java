/*
 * Log tag for the ad module's log lines; the class also inherits the CoreConstants values.
 */
package com.lorneria.android.sdk.ad.conf;

import com.lorneria.android.sdk.core.conf.CoreConstants;

public class AdContants extends CoreConstants {
	
	public static final String LOGTAG="lorneria.sdk.ad";

}
