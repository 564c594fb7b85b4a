/*
 * Builds statistics records from one shared device Info and sends each record on its own thread,
 * encrypted into the query of a GET request. When no network is active, or the send throws, the
 * record goes to LogCache, whose timer later returns it through stat(String). The first getStat
 * call creates the singleton, and any later non-null context replaces the static ctx.
 */
package com.lorneria.android.sdk.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lorneria.android.sdk.core.conf.Version;
import com.lorneria.android.sdk.core.util.ConnectUtil;
import com.lorneria.android.sdk.core.util.DateUtil;
import com.lorneria.android.sdk.core.util.SecretUtil;
import com.lorneria.android.sdk.stat.conf.StatConstants;
import com.lorneria.android.sdk.stat.data.Info;
import com.lorneria.android.sdk.stat.data.PhoneState;

import java.util.UUID;

public class Statistics {
	private static Statistics stat;
	private static Context ctx;
	private static Info info;
	private static String phone;

	private Statistics(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		// The uuid is made once from a random UUID with its dashes removed, so 36 characters
		// become 32. It is stored in private preferences named by LOGTAG, so the same value is
		// used after a restart.
		SharedPreferences preferences = ctx.getSharedPreferences(
				StatConstants.LOGTAG, Context.MODE_PRIVATE);
		String uuid = preferences.getString("uuid", "");
		if (uuid.equalsIgnoreCase("")) {
			uuid = UUID.randomUUID().toString().replaceAll("-", "");
			Editor editor = preferences.edit();
			editor.putString("uuid", uuid);
			editor.commit();
		}
		
		// phone holds the comma-joined build description from PhoneState, which statPhone appends
		// later.
		phone = PhoneState.state(tm);
		info = new Info();
		info.setUuid(uuid);
		info.setIMEI(tm.getDeviceId());
		info.setCid(Version.CODE);
	}

	public static Statistics getStat(Context ctx) {
		if (stat == null) {
			stat = new Statistics(ctx);
		}
		if (ctx != null) {
			Statistics.ctx = ctx;
		}
		return stat;
	}

	/**
	 * Resends a record that is already formatted, without a network check; any exception from
	 * encrypting or sending puts the record back into LogCache.
	 */
	public void stat(final String logs) {
		new Thread() {
			public void run() {
				try {
					String url = StatConstants.URL_PREFIX
							+ "statisticsunzip?info=" + SecretUtil.encrypt(logs);
					ConnectUtil.get(url);
				} catch (Exception e) {
					LogCache.getInstance(ctx).log(logs);
				}
			}
		}.start();
	}

	/**
	 * Synchronized because every call writes into the one shared info before stat() copies it out.
	 */
	public synchronized void stat(String opt, String msg) {
		info.setOpt(opt);
		info.setMsg(msg);
		info.setTs(DateUtil.getCurTime());
		stat();
	}

	public void statPhone(String opt) {
		// The message is "0000," followed by the comma-joined build fields held in phone.
		stat(opt, "0000," + phone);
	}

	private void stat() {
		// The record is taken now: the next stat may change info before the thread runs.
		final String record = info.toString();
		// ctx is the last non-null context passed to getStat.
		ConnectivityManager connManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			new Thread() {
				public void run() {
					try {
						String url = StatConstants.URL_PREFIX
								+ "statisticsunzip?info="
								+ SecretUtil.encrypt(record);
						ConnectUtil.get(url);
					} catch (Exception e) {
						LogCache.getInstance(ctx).log(record);
						e.printStackTrace();
					}
				}
			}.start();
		} else {
			LogCache.getInstance(ctx).log(record);
		}
	}
}
