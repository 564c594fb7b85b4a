/*
 * Runs the ad code under Robolectric against StubServer: ADCache's setup, downloads and cumulative
 * weights; the ad shown, tapped and turned on the article screen; each action id's Intent; the
 * video screen; the spread of weighted picks; and ADDataHandler's parsing and table replacement.
 * Tests read and overwrite ADCache's static fields by reflection, and most first call
 * TestUtil.newProcess.
 */
package com.lorneria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.lorneria.android.sdk.ad.ADCache;
import com.lorneria.android.sdk.ad.AdActionAct;
import com.lorneria.android.sdk.ad.AdShow;
import com.lorneria.android.sdk.ad.AdVideoAct;
import com.lorneria.android.sdk.ad.Rotate3dAnimation;
import com.lorneria.android.sdk.ad.data.AD;
import com.lorneria.android.sdk.ad.data.ADDataHandler;
import com.lorneria.android.sdk.ad.data.DBUtils;
import com.lorneria.android.sdk.core.conf.CoreConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stub.StubServer;

/** Ads (job 17), the ad video screen (job 18), and the rules of ADCache and ADDataHandler. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void adsFetchedStoredShownTurnedAndTapped() throws Exception {
		ChannelAct channel = TestUtil.channelScreen();
		Context ctx = RuntimeEnvironment.getApplication();
		// Deleting the copies first means the wait below passes only if setup downloads them
		// again.
		for (int i = 0; i < 3; i++) {
			cached(i).delete();
		}
		ADCache.getInstance(ctx).initADCache();
		// The field is static, hence get(null); it lists only the weighted ads, not the default
		// ad00.
		List<?> weighted = (List<?>) adCache("adList").get(null);
		assertEquals(Arrays.asList(ADCache.getAD("ad01"), ADCache.getAD("ad02")), weighted);
		// Bounds are running totals: ad01's weight 70 gives 70, then ad02's 30 gives 100.
		assertEquals(70, ADCache.getAD("ad01").getOrder100());
		assertEquals(100, ADCache.getAD("ad02").getOrder100());
		assertEquals(ADCache.getAD("ad00"), adCache("defaultAD").get(null));
		// The files are written on another thread, so this polls until each copy matches
		// StubServer's picture byte for byte.
		TestUtil.waitUntil("the ad files stored", () -> {
			for (int i = 0; i < 3; i++) {
				if (!cached(i).exists() || !Arrays.equals(Files.readAllBytes(cached(i).toPath()),
						Files.readAllBytes(new File(StubServer.DATA, "pic/ad" + i + ".png").toPath()))) {
					return false;
				}
			}
			return true;
		});

		// Gives the ActivityManager shadow one running task whose base activity is
		// ArticleDetailAct before the article opens.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(ctx, ArticleDetailAct.class);
		shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		final Activity act = TestUtil.openArticle(channel, 1);
		final View container = act.findViewById(R.id.container);
		final ImageView image1 = (ImageView) act.findViewById(R.id.adImage1);
		final ImageView image2 = (ImageView) act.findViewById(R.id.adImage2);
		// shownAd stays null until one of the ad pictures lands on image1, which happens
		// asynchronously.
		TestUtil.waitUntil("the first ad shown", () -> shownAd(image1) != null);
		assertTrue(container.getAnimation() instanceof Rotate3dAnimation);
		assertEquals(View.GONE, image2.getVisibility());

		// The tap starts some activity and sends a record holding ",A1," and the shown ad's id; by
		// then exactly one record holds ",A0,".
		image1.performClick();
		assertNotNull(shadowOf(act).getNextStartedActivity());
		final String shown = shownAd(image1);
		TestUtil.waitUntil("the click record", () -> TestUtil.record(",A1," + shown + ",") != null);
		assertEquals(1, StubServer.records.stream().filter(r -> r.contains(",A0,")).count());

		// Clearing the first animation makes the later instanceof check prove that the turn
		// started a new one.
		container.clearAnimation();
		AdShow.getInstance(null).buileAdView(); // its timer's first run stands in for the next tick
		TestUtil.waitUntil("the ad turned", () -> image2.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, image1.getVisibility());
		assertTrue(container.getAnimation() instanceof Rotate3dAnimation);
	}

	@Test
	public void tapRunsEachAction() throws Exception {
		TestUtil.newProcess();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// Intent has no value equality, so each check compares toUri(0). Actions 7 and 8 both give
		// ACTION_VIEW on the url; 6 gives the video screen, 5 audio, 3 the dialler and 4 an SMS.
		String url = "http://www.portal.example/promo";
		assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).toUri(0), tap(act, 7, url));
		assertEquals(new Intent(act, AdVideoAct.class).putExtra("videoURL", url).toUri(0), tap(act, 6, url));
		assertEquals(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "audio/*").toUri(0), tap(act, 5, url));
		assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")).toUri(0), tap(act, 3, "10086"));
		// The parameter for action 4 is split at its comma into the number and the message body.
		assertEquals(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10086")).putExtra("sms_body", "订阅挖挖资讯").toUri(0),
				tap(act, 4, "10086,订阅挖挖资讯"));
		assertEquals(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).toUri(0), tap(act, 8, url));
	}

	@Test
	public void adVideoPlaysTheUrlAndATouchDials10086() throws Exception {
		TestUtil.newProcess();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		AdActionAct action = new AdActionAct();
		action.setActivity(from);
		action.playVideo("http://www.portal.example/ad0.mp4");
		// playVideo's Intent is handed to Robolectric to build AdVideoAct, so the screen reads the
		// same "videoURL" extra a tap would send.
		AdVideoAct act = Robolectric.buildActivity(AdVideoAct.class, shadowOf(from).getNextStartedActivity())
				.setup().get();
		VideoView video = (VideoView) act.findViewById(R.id.adVideoView);
		assertEquals("http://www.portal.example/ad0.mp4", shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		// A single down event at (10, 10) is enough to start the dial Intent and finish the
		// screen.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")).toUri(0),
				shadowOf(act).getNextStartedActivity().toUri(0));
		assertTrue(act.isFinishing());
	}

	/** The stand-in's ads: weights 70 (ad01) and 30 (ad02), and ad00 the default. */
	@Test
	public void pickIsTheDefaultBelow30ElseByCumulativeWeight() throws Exception {
		TestUtil.newProcess();
		ADCache.getInstance(RuntimeEnvironment.getApplication()).initADCache();
		Map<String, Integer> picks = new HashMap<String, Integer>();
		// Over 3000 draws, the default's 30 of 100 values expect 900 picks, ad01's 40 values (its
		// bound 70 minus the 30 that go to the default) expect 1200, and ad02's 30 expect 900.
		for (int i = 0; i < 3000; i++) {
			picks.merge(ADCache.getAD().getId(), 1, Integer::sum);
		}
		// values 0-29 give ad00, 30-69 ad01 (bound 70), 70-99 ad02 (bound 100)
		assertEquals(900, picks.get("ad00"), 150);
		assertEquals(1200, picks.get("ad01"), 150);
		assertEquals(900, picks.get("ad02"), 150);
	}

	@Test
	public void transformParsesAdsAndReplacesTheTable() throws Exception {
		TestUtil.newProcess();
		Context ctx = RuntimeEnvironment.getApplication();
		// Single quotes keep the JSON readable inside Java; they are turned into double quotes
		// before parsing.
		List<AD> ads = ADDataHandler.transfromADs(ctx, ("{'res':[{'adid':'x1','imageUrl':'" + CoreConstants.URL_PREFIX
				+ "pic/ad1.png','fileType':'png','adType':'banner','actionId':3,'actionParam':'10086','weight':40},"
				+ "{'adid':'x2','imageUrl':null}]}").replace('\'', '"'));
		AD x1 = ads.get(0), x2 = ads.get(1);
		assertEquals(Arrays.asList("x1", CoreConstants.URL_PREFIX + "pic/ad1.png", 3, "10086", 40),
				Arrays.asList(x1.getId(), x1.getFileURL(), x1.getActionID(), x1.getActionParam(), x1.getWeight()));
		// x2 has a null imageUrl and no other fields, so its strings come back empty and its ints
		// zero.
		assertEquals(Arrays.asList("x2", "", 0, "", 0),
				Arrays.asList(x2.getId(), x2.getFileURL(), x2.getActionID(), x2.getActionParam(), x2.getWeight()));
		DBUtils db = new DBUtils(ctx);
		// The parsed ads are also written to the table; rows are compared through getValues, which
		// leaves order100 out.
		assertEquals(x1.getValues(), db.adDelegate.get().get(0).getValues());

		// A second answer holding only x3 replaces the table instead of adding to it.
		ADDataHandler.transfromADs(ctx, "{\"res\":[{\"adid\":\"x3\"}]}");
		assertEquals(new HashSet<String>(Arrays.asList("x3")), db.adDelegate.getADIdSet());
	}

	/** The Intent a tap starts, as a URI, when ADCache holds just one ad with the action. */
	@SuppressWarnings("unchecked")
	private static String tap(Activity act, int action, String param) throws Exception {
		// Bound 1, total weight 1 and no default leave this ad alone in the list, so the tap runs
		// its action.
		AD ad = new AD();
		ad.setId("t" + action);
		ad.setFileURL("");
		ad.setActionID(action);
		ad.setActionParam(param);
		ad.setOrder100(1);
		// The static fields keep these values after the call, so every call clears the list before
		// adding.
		List<AD> list = (List<AD>) adCache("adList").get(null);
		list.clear();
		list.add(ad);
		adCache("sumWeight").setInt(null, 1);
		adCache("defaultAD").set(null, null);
		ImageView image = new ImageView(act);
		AdShow.getInstance(act).buildAction(image);
		image.performClick();
		return shadowOf(act).getNextStartedActivity().toUri(0);
	}

	private static Field adCache(String name) throws Exception {
		return TestUtil.field(ADCache.class, name);
	}

	/** FileLocalCache's copy of the stand-in's picture ad{i}.png. */
	private static File cached(int i) {
		// Follows FileLocalCache.store's naming rule, so the two must change together.
		return new File(CoreConstants.CACHE_STORE_PATH,
				(CoreConstants.URL_PREFIX + "pic/ad" + i + ".png").replaceAll("[^A-Za-z0-9._-]", "_"));
	}

	/** The id of the stand-in's ad whose picture the view shows, or null. */
	private static String shownAd(ImageView view) throws Exception {
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return null;
		}
		for (int i = 0; i < 3; i++) {
			byte[] png = Files.readAllBytes(new File(StubServer.DATA, "pic/ad" + i + ".png").toPath());
			// Compares decoded pixels with Bitmap.sameAs, because the shown drawable is a
			// different object and cannot be matched by reference.
			if (BitmapFactory.decodeByteArray(png, 0, png.length).sameAs(((BitmapDrawable) view.getDrawable()).getBitmap())) {
				return "ad0" + i;
			}
		}
		return null;
	}
}
