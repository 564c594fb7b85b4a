package com.lorneria.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneria.android.data.FojaUser;
import com.lorneria.android.sdk.ad.ADCache;
import com.lorneria.android.sdk.ad.AdShow;
import com.lorneria.android.sdk.content.ContentRemoteService;
import com.lorneria.android.sdk.stat.LogCache;
import com.lorneria.android.sdk.stat.Statistics;
import com.lorneria.android.view.LoadingView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;

import stub.StubServer;

/** Drives the main looper while the app's worker threads run, and reads what a screen shows. */
public class TestUtil {

	/**
	 * The app's process started anew: its static caches and singletons empty (Robolectric keeps
	 * them from one test to the next), and the server's stand-in running with no requests seen.
	 */
	public static void newProcess() throws Exception {
		// The server must run before anything in the app makes a request. Its logs are cleared so
		// that counts start at zero.
		StubServer.start();
		StubServer.requests.clear();
		StubServer.records.clear();
		ItemviewCache.getInstance().clearCache();
		RequestCache.getInstance().clearCache();
		clear(ADCache.class, "instance");
		((Timer) field(AdShow.class, "timer").get(AdShow.getInstance(null))).cancel();
		clear(AdShow.class, "instance");
		clear(LogCache.class, "instance");
		((List<?>) field(LogCache.class, "logList").get(null)).clear();
		clear(Statistics.class, "stat");
		clear(FojaUser.class, "user");
	}

	private static void clear(Class<?> type, String name) throws Exception {
		// Sets the static field to null; the field must be static.
		field(type, name).set(null, null);
	}

	/** The type's declared field of that name, made accessible. */
	public static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * The channel screen as after a first start: the bundled channel tree stored (WelcomeAct's
	 * first run), then ChannelAct with the first channel's list loaded.
	 */
	public static ChannelAct channelScreen() throws Exception {
		return channelScreenController().get();
	}

	public static ActivityController<ChannelAct> channelScreenController() throws Exception {
		newProcess();
		Context app = RuntimeEnvironment.getApplication();
		// The channel tree is stored before ChannelAct starts, as on a first start.
		new ContentRemoteService(app).initChannel(app);
		ActivityController<ChannelAct> controller = Robolectric.buildActivity(ChannelAct.class).setup();
		waitLoaded(controller.get());
		return controller;
	}

	/** Taps the list's row at the position and opens the article screen it starts, shown. */
	public static ArticleDetailAct openArticle(Activity act, int position) throws Exception {
		ListView list = (ListView) act.findViewById(R.id.articleList);
		// getChildAt counts from the first visible row, so the row at this position must be on
		// screen.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		final ArticleDetailAct detail = Robolectric.buildActivity(ArticleDetailAct.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		// The WebView is added after the screen starts, so wait for it.
		waitUntil("the article", () -> find(detail.findViewById(R.id.detail_view), WebView.class) != null);
		return detail;
	}

	/** The first record the statistics stand-in received that holds the part, or null. */
	public static String record(String part) {
		// Server threads add records while this reads, so the loop holds the list's lock.
		synchronized (StubServer.records) {
			for (String r : StubServer.records) {
				if (r.contains(part)) {
					return r;
				}
			}
		}
		return null;
	}

	/** The HTML that the article screen's WebView shows now. */
	public static String shownHtml(ArticleDetailAct detail) {
		WebView web = find(detail.findViewById(R.id.detail_view), WebView.class);
		// This returns only the last loadDataWithBaseURL data; other load calls are not seen here.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** Waits until the channel screen's loading view is gone and its list, if shown, has rows. */
	public static void waitLoaded(final Activity act) throws Exception {
		waitUntil("the list to load", () -> {
			ListView list = (ListView) act.findViewById(R.id.articleList);
			// A hidden list, as in the search view, counts as loaded once the loading view is
			// gone.
			return find(act.getWindow().getDecorView(), LoadingView.class) == null
					&& (!list.isShown() || list.getChildCount() > 0);
		});
	}

	/** The texts the whole screen shows. */
	public static List<String> shown(Activity act) {
		return texts(act.getWindow().getDecorView());
	}

	/** The first view of the type under the view, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds; the app's threads are real. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// At most 20 seconds of real time. Each round runs 50 ms of queued main-looper work, then
		// sleeps 20 ms so the worker threads can get on.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** The texts of the visible text views under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// An invisible view hides its whole subtree; empty texts are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts.addAll(texts(group.getChildAt(i)));
			}
		}
		return texts;
	}

	/** Saves what the activity's window shows as a PNG. */
	public static void screenshot(Activity act, String path) throws Exception {
		View root = act.getWindow().getDecorView();
		// The window must be laid out already: a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(path);
		// Creates target/ or any other parent folder on first use.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
