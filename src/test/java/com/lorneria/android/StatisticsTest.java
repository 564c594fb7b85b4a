/*
 * Opens an article and waits for its read record to reach the server, built from the stored uuid,
 * the device id, fixed fields and the article's channel and id. With the network cut it flings to
 * the next article and calls LogCache's private execute until that record sits in the stat
 * database. Restoring the network and calling execute again must send the same string and empty
 * the table.
 */
package com.lorneria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import com.lorneria.android.sdk.content.data.Article;
import com.lorneria.android.sdk.core.conf.CoreConstants;
import com.lorneria.android.sdk.stat.LogCache;
import com.lorneria.android.sdk.stat.conf.StatConstants;
import com.lorneria.android.sdk.stat.data.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

/** Statistics (job 19): events sent at once, or queued offline, kept in the stat database and sent later. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	@Test
	public void readRecordSentOnlineKeptOfflineAndSentWhenBack() throws Exception {
		ArticleDetailAct act = TestUtil.openArticle(TestUtil.channelScreen(), 1);
		Context ctx = RuntimeEnvironment.getApplication();
		// The row position passed to the article screen indexes ChannelAct's static article list.
		int pos = act.getIntent().getIntExtra(CoreConstants.KEY_ARTICLE_POS, 0);
		final String read = ctx.getSharedPreferences(StatConstants.LOGTAG, Context.MODE_PRIVATE).getString("uuid", "")
				+ "," + ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()
				+ ",L0-312,10," + msg(ChannelAct.listArticle.get(pos)) + ",";
		TestUtil.waitUntil("the read record", () -> TestUtil.record(read) != null);
		// After the expected prefix come twelve digits and a signed four-digit offset.
		assertTrue(TestUtil.record(read).matches(Pattern.quote(read) + "\\d{12}[+-]\\d{4}"));

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		// A null active network is what the app sees as offline; the saved value is restored
		// below.
		shadowOf(cm).setActiveNetworkInfo(null);
		// A fling right to left, from x 300 to 100, moves to the next article, pos + 1.
		act.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0),
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0), 0, 0);
		final String next = ",10," + msg(ChannelAct.listArticle.get(pos + 1)) + ",";
		final DBUtils db = new DBUtils(ctx);
		// Each execute() stands in for a tick of LogCache's timer; its first run may still be busy.
		TestUtil.waitUntil("the record kept", () -> {
			execute(ctx);
			return db.statDelegate.get().size() == 1 && db.statDelegate.get().get(0).contains(next);
		});
		assertEquals(null, TestUtil.record(next));

		// The exact stored string; once sent it must arrive unchanged.
		final String kept = db.statDelegate.get().get(0);
		shadowOf(cm).setActiveNetworkInfo(up);
		TestUtil.waitUntil("the kept record sent", () -> {
			execute(ctx);
			return kept.equals(TestUtil.record(next));
		});
		// Sending removes the row from the stat table.
		assertTrue(db.statDelegate.get().isEmpty());
	}

	/**
	 * Channel id, channel type and article id, comma-joined as in the records.
	 */
	private static String msg(Article a) {
		return a.getChannelId() + "," + a.getChannelType() + "," + a.getId();
	}

	/**
	 * Reflection reaches the private execute on the singleton.
	 */
	private static void execute(Context ctx) throws Exception {
		Method m = LogCache.class.getDeclaredMethod("execute");
		m.setAccessible(true);
		m.invoke(LogCache.getInstance(ctx));
	}
}
