/*
 * Adds the app's log tag on top of the inherited SDK constants.
 */
package com.lorneria.android.conf;

import com.lorneria.android.sdk.core.conf.CoreConstants;

/**
 * 常量
 * 
 */
public class LorneriaContants extends CoreConstants{
	public static final String LOGTAG = "lorneria.fojawawa";
	
}
