/*
 * Thin wrappers around MobclickAgent calls for an Activity. Each wrapper catches any Exception and
 * only prints its stack trace, so an analytics failure never reaches the calling activity. None of
 * them returns a value or reports whether the call succeeded.
 */
package com.lorneria.android.sdk.core.util;

import android.app.Activity;

import com.mobclick.android.MobclickAgent;

/**
 * UMeng适配器
 */
public class UMengUtils {
	
	public static void onResumeMobclick(Activity act){
		try{
			MobclickAgent.onResume(act);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void onPauseMobclick(Activity act){
		try{
			MobclickAgent.onPause(act);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void onErrorMobclick(Activity act){
		try{
			MobclickAgent.onError(act);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void openFeedbackActivity(Activity act){
		try{
			MobclickAgent.openFeedbackActivity(act);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void update(Activity act){
		try{
			MobclickAgent.update(act);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
