/*
 * Stand-in for the analytics, feedback and update SDK (com.mobclick.android.MobclickAgent) that
 * UMengUtils calls. No registry serves the SDK, and its service can't be reached here, so each
 * call only logs what the SDK would have done.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static final String LOGTAG = "MobclickAgent";

	public static void onResume(Context ctx) {
		Log.d(LOGTAG, "onResume " + ctx.getClass().getName());
	}

	public static void onPause(Context ctx) {
		Log.d(LOGTAG, "onPause " + ctx.getClass().getName());
	}

	public static void onError(Context ctx) {
		Log.d(LOGTAG, "onError " + ctx.getClass().getName());
	}

	public static void openFeedbackActivity(Context ctx) {
		Log.d(LOGTAG, "openFeedbackActivity " + ctx.getClass().getName());
	}

	public static void update(Context ctx) {
		Log.d(LOGTAG, "update " + ctx.getClass().getName());
	}
}
