/*
 * Starts the app the way the phone does, from the manifest's launch intent through the splash
 * screen to the channel screen it opens. The first test needs the server running; the second
 * stores the bundled channels, marks the first run done and stops the server, so only stored
 * channels can fill the screen. Screens are saved as PNGs under target/ and the channel screen's
 * texts are printed.
 */
package com.lorneria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorneria.android.sdk.content.ContentRemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.StubServer;

/**
 * The app's start, as the phone does it: the launcher activity from the manifest, then the screen
 * it opens. Prints the texts of the channel screen and saves both screens under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsSplashThenFirstChannelArticles() throws Exception {
		// The server must be up before the splash screen starts fetching.
		StubServer.start();
		Context ctx = RuntimeEnvironment.getApplication();
		// The launch class comes from the manifest, so the test follows whatever it names as
		// launcher.
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		final Activity welcome = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		TestUtil.screenshot(welcome, "target/screen-welcome.png");

		final Intent[] next = new Intent[1];
		// The splash opens the next screen after a delay on real threads, so the recorded intent
		// is polled for.
		TestUtil.waitUntil("the splash to open the next screen", () -> {
			next[0] = shadowOf(welcome).getNextStartedActivity();
			return next[0] != null;
		});
		// The splash finishes itself once it starts the next screen.
		assertTrue(welcome.isFinishing());
		final Activity channel = Robolectric.buildActivity(
				Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
				.setup().get();
		final View list = channel.findViewById(R.id.articleList);
		// Waits for rows as well as visibility, so the screenshot and texts show a loaded list.
		TestUtil.waitUntil("the article list", () -> list.isShown() && ((android.widget.ListView) list).getChildCount() > 0);
		TestUtil.screenshot(channel, "target/screen-channel.png");

		List<String> texts = TestUtil.shown(channel);
		for (String text : texts) {
			System.out.println(text);
		}
		// The launch chain must end at ChannelAct.
		assertEquals(ChannelAct.class.getName(), next[0].getComponent().getClassName());
		assertTrue(texts.contains("要闻"));
		assertTrue(texts.contains("新鲜事"));
		assertTrue(texts.contains("全国春运今日启动 客流将创新高"));
	}

	@Test
	public void laterStartWithServerDownOpensChannelScreenWithStoredChannels() throws Exception {
		TestUtil.newProcess();
		Context ctx = RuntimeEnvironment.getApplication();
		// Stores the bundled channel tree, so the screen has channels without the server.
		new ContentRemoteService(ctx).initChannel(ctx);
		// commit, unlike apply, returns only after the write, so the value is stored before the
		// splash reads preferences.
		ctx.getSharedPreferences("lorneria.fojawawa", Context.MODE_PRIVATE).edit().putString("first_run", "first_run").commit();
		// The finally block starts the server again so later tests find it running.
		StubServer.stop();
		try {
			final Activity welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
			final Intent[] next = new Intent[1];
			TestUtil.waitUntil("the splash to open the next screen", () -> {
				next[0] = shadowOf(welcome).getNextStartedActivity();
				return next[0] != null;
			});
			ChannelAct channel = Robolectric.buildActivity(ChannelAct.class, next[0]).setup().get();
			TestUtil.waitLoaded(channel);
			assertTrue(TestUtil.shown(channel).contains("要闻"));
		} finally {
			StubServer.start();
		}
	}
}
