/*
 * Exercises ArticleDetailAct under Robolectric against the articles StubServer serves: the HTML
 * built for an opened article, its read mark, fling navigation held at both ends of the list, the
 * zoom, share and favourite buttons, and the picture screen an in-article link opens. @Config
 * installs ZoomCountingWebView for every WebView so zoom clicks can be counted.
 */
package com.lorneria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lorneria.android.data.DBUtil;
import com.lorneria.android.sdk.content.data.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The article screen: the article shown and stepped through, its bottom bar, the picture screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArticleTest.ZoomCountingWebView.class)
public class ArticleTest {

	/** Counts the zoom calls that reach a WebView, which Robolectric's WebView ignores. */
	@Implements(WebView.class)
	public static class ZoomCountingWebView extends ShadowWebView {
		/**
		 * The counts belong to each WebView's shadow, so they start at zero for every screen.
		 */
		int zoomIns, zoomOuts;

		@Implementation
		protected boolean zoomIn() {
			zoomIns++;
			return true;
		}

		@Implementation
		protected boolean zoomOut() {
			zoomOuts++;
			return true;
		}
	}

	@Test
	public void tappedArticleShowsAsHtmlIsStoredReadAndFlingsStepToTheEnds() throws Exception {
		ChannelAct act = TestUtil.channelScreen();
		// The first channel's list: the hot article, then a1011, a1012, a1013.
		ArticleDetailAct detail = TestUtil.openArticle(act, 2);
		// Position 2 is a1012; its page ends with the html_end string, and opening it stores
		// readed "1".
		String html = TestUtil.shownHtml(detail);
		assertTrue(html.contains("<div class=\"fft\">新能源汽车下乡活动开幕</div>"));
		assertTrue(html.contains("本次活动共有数十款新能源车型参加。"));
		assertTrue(html.endsWith(detail.getString(R.string.html_end)));
		assertEquals("1", new DBUtils(detail).articleDelegate.get("a1012").getReaded());

		// From a1012 one left fling reaches a1013, the last article, and a second stays there.
		// Four right flings then pass a1012, a1011 and the hot article, and the fourth shows that
		// the first position is also an end.
		fling(detail, -1);
		assertTrue(TestUtil.shownHtml(detail).contains("气象台发布寒潮预警"));
		fling(detail, -1);
		assertTrue(TestUtil.shownHtml(detail).contains("气象台发布寒潮预警"));
		for (int i = 0; i < 4; i++) {
			fling(detail, 1);
		}
		assertTrue(TestUtil.shownHtml(detail).contains("全国春运今日启动"));
	}

	/** A horizontal fling across the screen: -1 to the left (next), 1 to the right (previous). */
	private static void fling(ArticleDetailAct detail, int direction) {
		long t = SystemClock.uptimeMillis();
		// Direction -1 drags from x 260 to 60 and direction 1 from 60 to 260, with a velocity of
		// 2000 in the same sense.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160 - direction * 100, 200, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160 + direction * 100, 200, 0);
		detail.onFling(down, up, direction * 2000, 0);
		// After each step the flipper holds only the page now shown.
		assertEquals(1, ((android.widget.ViewFlipper) detail.findViewById(R.id.detail_view)).getChildCount());
	}

	@Test
	public void bottomBarZoomsSharesAndTogglesFavourite() throws Exception {
		ArticleDetailAct detail = TestUtil.openArticle(TestUtil.channelScreen(), 1);
		WebView web = TestUtil.find(detail.findViewById(R.id.detail_view), WebView.class);
		// Shadow.extract returns this WebView's shadow, the ZoomCountingWebView installed by
		// @Config.
		ZoomCountingWebView zoom = (ZoomCountingWebView) org.robolectric.shadow.api.Shadow.extract(web);
		detail.findViewById(R.id.zoomin).performClick();
		detail.findViewById(R.id.zoomin).performClick();
		detail.findViewById(R.id.zoomout).performClick();
		assertEquals(2, zoom.zoomIns);
		assertEquals(1, zoom.zoomOuts);

		// Share sends ACTION_SEND whose text begins with the title and a newline and contains the
		// article's link and summary.
		detail.findViewById(R.id.share).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith("多地出台措施稳定就业\n"));
		assertTrue(text.contains("http://articles.example/article.jsp?t=10&c=0&uid=a1011"));
		assertTrue(text.contains("各地围绕重点群体推出就业帮扶政策。"));

		ImageView fav = (ImageView) detail.findViewById(R.id.fav);
		// getCreatedFromResId tells which drawable resource the background came from, which shows
		// whether the icon is on or off.
		assertEquals(R.drawable.detailpage_bottom_fav_off, shadowOf(fav.getBackground()).getCreatedFromResId());
		// Each tap flips both the stored favourite set and the icon, with a different toast for
		// each direction.
		fav.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(new DBUtil(detail).favArticleDelegate.getArticleIdSet().contains("a1011"));
		assertEquals(R.drawable.detailpage_bottom_fav_on, shadowOf(fav.getBackground()).getCreatedFromResId());
		fav.performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertFalse(new DBUtil(detail).favArticleDelegate.getArticleIdSet().contains("a1011"));
		assertEquals(R.drawable.detailpage_bottom_fav_off, shadowOf(fav.getBackground()).getCreatedFromResId());
	}

	@Test
	public void linkInArticleOpensPictureFetchedFromServer() throws Exception {
		ArticleDetailAct detail = TestUtil.openArticle(TestUtil.channelScreen(), 1);
		String html = TestUtil.shownHtml(detail);
		// Takes the first href in the page; 9 is the length of <a href=".
		int start = html.indexOf("<a href=\"") + 9;
		String url = html.substring(start, html.indexOf('"', start));
		WebView web = TestUtil.find(detail.findViewById(R.id.detail_view), WebView.class);
		// True means the WebView does not load the link itself; instead the client starts
		// ShowPictureAct with it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));

		Intent picture = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowPictureAct.class.getName(), picture.getComponent().getClassName());
		assertEquals(url, picture.getStringExtra("url"));
		ShowPictureAct show = Robolectric.buildActivity(ShowPictureAct.class, picture).setup().get();
		final ImageView image = TestUtil.find(show.getWindow().getDecorView(), ImageView.class);
		// Polls because the bitmap arrives from ShowPictureAct's worker thread; the expected
		// picture is 80 pixels wide.
		TestUtil.waitUntil("the picture", () -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 80);
	}
}
