/*
 * Exercises ChannelAct under Robolectric against StubServer. It covers gallery picks and arrow
 * steps, the sub tabs and the list type each one requests, the rows with their ages and unread
 * marks, ItemviewCache's size cap, repeats served without a new request, and the messages for
 * offline, empty and failed loads. Counts of exact request paths kept by StubServer show when a
 * list came from the server.
 */
package com.lorneria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneria.android.view.HotArticleView;
import com.lorneria.android.view.ItemView;
import com.lorneria.android.view.TitleContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import stub.StubServer;

/** The channel screen: the gallery, the sub tabs, the article list, caching and offline. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	private static int requests(String query) {
		// Counts exact matches only, so the query must list id, type and ver in the order the app
		// sends them; an unset channel version appears as ver=null.
		return Collections.frequency(StubServer.requests, "/wawa30/articlelist?" + query);
	}

	@Test
	public void galleryTapLoadsThatChannelAndArrowsStepWithinTheEnds() throws Exception {
		ChannelAct act = TestUtil.channelScreen();
		Gallery gallery = (Gallery) act.findViewById(R.id.gallery);
		// Position 1 selects the second channel, and the first channel's hot title must be gone
		// from the list.
		gallery.performItemClick(null, 1, 1);
		TestUtil.waitLoaded(act);
		assertTrue(TestUtil.shown(act).contains("A股三大指数集体收涨"));
		assertFalse(TestUtil.shown(act).contains("全国春运今日启动 客流将创新高"));

		View forward = act.findViewById(R.id.leftbtn);
		View back = act.findViewById(R.id.rightbtn);
		// leftbtn steps forward and rightbtn back; six presses overshoot, so the selection stops
		// at 4, the last position, and later at 0.
		for (int i = 0; i < 6; i++) {
			forward.performClick();
		}
		assertEquals(4, gallery.getSelectedItemPosition());
		back.performClick();
		assertEquals(3, gallery.getSelectedItemPosition());
		for (int i = 0; i < 6; i++) {
			back.performClick();
		}
		assertEquals(0, gallery.getSelectedItemPosition());
	}

	@Test
	public void eachSubTabLoadsItsTypeOfTheChannel() throws Exception {
		ChannelAct act = TestUtil.channelScreen();
		String[] titles = { "媒体评论：让数据多跑路", "专家解读今年经济工作重点", "年轻人爱上城市骑行", "闲话年货：老味道里的新年",
				"多地出台措施稳定就业" };
		// Each tab's type is its index plus one, and each type must be requested exactly once.
		int[] tabs = { 1, 2, 3, 4, 0 };
		for (int i = 0; i < tabs.length; i++) {
			act.findViewById(new int[] { R.id.channel_news, R.id.channel_media, R.id.channel_expert,
					R.id.channel_newpeople, R.id.channel_leisure }[tabs[i]]).performClick();
			TestUtil.waitLoaded(act);
			assertTrue(titles[i], TestUtil.shown(act).contains(titles[i]));
			assertEquals(1, requests("id=c101&type=" + (tabs[i] + 1) + "&ver=null"));
		}
	}

	@Test
	public void rowShowsArticleWithAgeHotArticleFirstAndReadArticleLosesUnreadMark() throws Exception {
		ActivityController<ChannelAct> controller = TestUtil.channelScreenController();
		ChannelAct act = controller.get();
		final ListView list = (ListView) act.findViewById(R.id.articleList);
		final HotArticleView hot = (HotArticleView) list.getChildAt(0).findViewById(R.id.hav);
		assertEquals(View.VISIBLE, hot.getVisibility());
		assertEquals("全国春运今日启动 客流将创新高", ((TextView) hot.findViewById(R.id.picture_title)).getText());
		// Polls until the hot article's picture is a bitmap 150 pixels high.
		TestUtil.waitUntil("the hot picture", () -> ((ImageView) hot.findViewById(R.id.hotpic))
				.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) hot.findViewById(R.id.hotpic)).getDrawable()).getBitmap()
						.getHeight() == 150);

		View row = list.getChildAt(1);
		// Recent publish times show as an age, five minutes or two hours, while the fourth row's
		// older time shows as a date and time.
		assertEquals(java.util.Arrays.asList("多地出台措施稳定就业", "各地围绕重点群体推出就业帮扶政策。", "5分钟前", "人民日报"),
				TestUtil.texts(TestUtil.find(row, TitleContentView.class)));
		assertEquals("2小时前", ((TextView) list.getChildAt(2).findViewById(R.id.pubdate)).getText());
		assertTrue(((TextView) list.getChildAt(3).findViewById(R.id.pubdate)).getText().toString()
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.unread).getVisibility());

		TestUtil.openArticle(act, 1).finish();
		// Cycling through stop and restart makes the screen read the list again, now with the
		// opened article stored as read.
		controller.pause().stop().restart().start().resume();
		TestUtil.waitUntil("the list again", () -> list.getChildCount() > 1);
		// Only the opened article loses its unread mark; its neighbour keeps it.
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.unread).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.unread).getVisibility());
	}

	@Test
	public void rowCacheHoldsUpToARaisedMaximum() throws Exception {
		TestUtil.newProcess();
		ItemviewCache cache = ItemviewCache.getInstance();
		ItemView row = new ItemView(RuntimeEnvironment.getApplication());
		// 700 distinct ids against a maximum of 600 leave exactly 600 entries.
		cache.setMaxSize(600);
		for (int i = 0; i < 700; i++) {
			cache.addItemView("a" + i, row);
		}
		assertEquals(600, cache.cacheSize());
		// The singleton keeps its maximum after this test, so it is set to 500 for the tests that
		// follow.
		cache.setMaxSize(500);
	}

	@Test
	public void repeatWithinFiveMinutesComesFromDatabaseAndOfflineShowsStoredOrMessage() throws Exception {
		ChannelAct act = TestUtil.channelScreen();
		act.findViewById(R.id.channel_media).performClick();
		TestUtil.waitLoaded(act);
		// Returning to news right after the media tab brings it from the database, so its request
		// count stays at 1.
		act.findViewById(R.id.channel_news).performClick();
		TestUtil.waitLoaded(act);
		assertTrue(TestUtil.shown(act).contains("多地出台措施稳定就业"));
		assertEquals(1, requests("id=c101&type=1&ver=null"));

		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the media tab still shows its stored list, while gallery position
		// 2, never loaded, shows the no-network message.
		shadowOf(cm).setActiveNetworkInfo(null);
		act.findViewById(R.id.channel_media).performClick();
		TestUtil.waitLoaded(act);
		assertTrue(TestUtil.shown(act).contains("媒体评论：让数据多跑路"));
		Gallery gallery = (Gallery) act.findViewById(R.id.gallery);
		gallery.performItemClick(null, 2, 2);
		TestUtil.waitLoaded(act);
		assertTrue(TestUtil.shown(act).contains("无网络连接，未取得数据！"));
	}

	@Test
	public void emptyOrFailedAnswerShowsNoDataMessage() throws Exception {
		ChannelAct act = TestUtil.channelScreen();
		Gallery gallery = (Gallery) act.findViewById(R.id.gallery);
		// The stand-in has no articles of 体育's type 5.
		gallery.performItemClick(null, 3, 3);
		TestUtil.waitLoaded(act);
		// The leisure tab asks for type 5, which the server answers with no articles, so the
		// no-data message shows.
		act.findViewById(R.id.channel_leisure).performClick();
		TestUtil.waitLoaded(act);
		assertTrue(TestUtil.shown(act).contains("未取得数据，请稍后重试！"));

		// With StubServer stopped the request fails and the same message shows instead of that
		// channel's titles; the finally block restarts the server for later tests.
		StubServer.stop();
		try {
			gallery.performItemClick(null, 4, 4);
			TestUtil.waitLoaded(act);
			assertTrue(TestUtil.shown(act).contains("未取得数据，请稍后重试！"));
			assertFalse(TestUtil.shown(act).contains("春节档电影预售破亿"));
		} finally {
			StubServer.start();
		}
	}
}
