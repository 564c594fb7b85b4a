/*
 * Buffers statistics records in memory and runs a repeating timer. On each run, if a network is
 * active, it resends the buffered records and every record stored in the database; if not, it
 * moves the buffered records into the database. Records arrive through log, usually from
 * Statistics after a failed send, and leave through Statistics.getStat(null).stat, which can hand
 * them back here. The first getInstance call creates the single instance and starts its timer.
 */
package com.lorneria.android.sdk.stat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lorneria.android.sdk.stat.conf.StatConstants;
import com.lorneria.android.sdk.stat.data.DBUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LogCache {
	/**
	 * Static and synchronized, so log can be called from the sending threads while the timer
	 * thread drains the list.
	 */
	private static List<String> logList = Collections
			.synchronizedList(new LinkedList<String>());

	private Timer timer;
	private static LogCache instance;
	private Context ctx;
	/**
	 * Shared flag that is false while execute runs; a run that finds it false returns at once.
	 */
	private static boolean isOver = true;

	/**
	 * Only the first call's context is kept, and every later call returns the same instance
	 * whatever context it passes.
	 */
	public synchronized static LogCache getInstance(Context ctx) {
		if (instance == null) {
			instance = new LogCache();
			if (ctx != null)
				instance.ctx = ctx;
			instance.startTimer();
		}
		return instance;
	}

	private LogCache() {
	}

	public void log(String strLog) {
		logList.add(strLog);
	}

	private void startTimer() {
		synchronized (this) {
			if (timer == null) {
				timer = new Timer();
				// The first run starts with no delay, and later runs follow every REFRESH_INTERVAL
				// milliseconds on the timer's own thread.
				timer.scheduleAtFixedRate(new TimerTask() {
					public final void run() {
						execute();
					}
				}, 0, StatConstants.REFRESH_INTERVAL);
			}
		}
	}

	private void execute() {
		Log.i(StatConstants.LOGTAG, "LogCache.execute()  start...");
		if (!isOver) {
			Log.i(StatConstants.LOGTAG, "LogCache.execute() last task isOver="
					+ isOver);
			return;
		}
		isOver = false;
		try {
			ConnectivityManager connManager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				List<String> tmpList = Collections
						.synchronizedList(new LinkedList<String>());

				// Copying and clearing inside the list's own lock moves the records in one step,
				// because add takes the same lock, so a record logged meanwhile lands either in
				// the copy or in the emptied list.
				if (logList.size() > 0) {
					synchronized (logList) {
						tmpList.addAll(logList);
						logList.clear();
					}
				}
				Log.i(StatConstants.LOGTAG,
						"LogCache.execute() online, send logList.size="
								+ tmpList.size());
				while (!tmpList.isEmpty()) {
					Statistics.getStat(null).stat(tmpList.get(0));
					tmpList.remove(0);
				}

				// All stored rows are read first and then every row is deleted. A record that
				// fails to send comes back through log into the memory list.
				tmpList = new DBUtils(ctx).statDelegate.get();
				new DBUtils(ctx).statDelegate.delete();
				Log.i(StatConstants.LOGTAG,
						"LogCache.execute() online, send DB.size="
								+ tmpList.size());
				while (!tmpList.isEmpty()) {
					Statistics.getStat(null).stat(tmpList.get(0));
					tmpList.remove(0);
				}
				Log.i(StatConstants.LOGTAG,
						"LogCache.execute() online, send logList and DB log to server.");

			} else if (logList.size() != 0) {
				List<String> tmpList = Collections
						.synchronizedList(new LinkedList<String>());
				synchronized (logList) {
					tmpList.addAll(logList);
					logList.clear();
				}

				Log.i(StatConstants.LOGTAG,
						"LogCache.execute() offline, store logList.size="
								+ tmpList.size());
				while (!tmpList.isEmpty()) {
					new DBUtils(ctx).statDelegate.insert(tmpList.get(0));
					tmpList.remove(0);
				}
				Log.i(StatConstants.LOGTAG,
						"LogCache.execute() offline, store logList to DB.");
			} else {
				Log.i(StatConstants.LOGTAG,
						"LogCache.execute() offline, logList.size()=0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(StatConstants.LOGTAG, "LogCache finish !");
		isOver = true;
	}
}
