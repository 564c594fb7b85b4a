/*
 * Turns an ad tap into an Intent started from the Activity given to setActivity, which must be
 * called first because every method uses it.
 */
package com.lorneria.android.sdk.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 广告的点击动作，从setActivity给出的界面启动相应的Intent
 */
public class AdActionAct {

	private Activity act;

	public void setActivity(Activity act) {
		this.act = act;
	}

	public void openUrl(String url) {
		act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * AdVideoAct reads the url back from the "videoURL" extra and plays it.
	 */
	public void playVideo(String url) {
		Intent intent = new Intent(act, AdVideoAct.class);
		intent.putExtra("videoURL", url);
		act.startActivity(intent);
	}

	public void playAudio(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "audio/*");
		act.startActivity(intent);
	}

	public void phone(String number) {
		act.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/**
	 * The number goes into the smsto: uri and the text into the sms_body extra, which messaging
	 * apps read as the draft.
	 */
	public void sendMsg(String number, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", text);
		act.startActivity(intent);
	}

	/**
	 * Builds the same ACTION_VIEW intent as openUrl.
	 */
	public void installApp(String url) {
		act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
