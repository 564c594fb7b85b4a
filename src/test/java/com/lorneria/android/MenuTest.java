/*
 * Drives the channel screen's options menu, its dialogs and the back key under Robolectric, then
 * checks texts, toasts, log lines and database rows. Each test starts from TestUtil.channelScreen,
 * which resets shared singletons and loads the first channel. Dialog steps read whatever
 * ShadowDialog.getLatestDialog returns, so a dialog must be opened before its views are looked up.
 * Background loads run on real threads, so every step that fetches data is followed by waitLoaded
 * or waitUntil, which pump the main looper until the screen settles.
 */
package com.lorneria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneria.android.data.DBUtil;
import com.lorneria.android.sdk.content.data.DBUtils;
import com.lorneria.android.view.ItemCustomView;
import com.lorneria.android.view.MoreView;
import com.lorneria.android.view.SiteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

/** The channel screen's menu, its dialogs, and the back key. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** Opens the options menu and picks the item, as the menu key and a tap do. */
	private static void menu(ChannelAct act, int id, String title) {
		// RoboMenu lets onCreateOptionsMenu fill a menu with no real window, so the item is looked
		// up exactly as the framework would see it.
		RoboMenu menu = new RoboMenu(act);
		act.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(id);
		// Checking the title fails the test here if the id points at another item; an unknown id
		// makes findItem return null and this line throws.
		assertEquals(title, item.getTitle());
		act.onOptionsItemSelected(item);
	}

	/**
	 * Searches only the newest dialog's decor view, so callers must open the dialog first; the
	 * result is null when no view of that type is in it.
	 */
	private static <T extends View> T inDialog(Class<T> type) {
		return TestUtil.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
	}

	/**
	 * The labels come from each adapter item's String.valueOf, not from the rendered rows, so rows
	 * need not be laid out yet.
	 */
	private static List<String> names(SiteView site) throws Exception {
		final ListView list = (ListView) site.findViewById(R.id.channelList);
		// The adapter is only set once the background fetch ends, so reading it earlier would fail
		// with a null adapter.
		TestUtil.waitUntil("the dialog's list", () -> list.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return names;
	}

	@Test
	public void moreListsStandardAndSiteChannelsAndPickLoadsThatChannel() throws Exception {
		ChannelAct act = TestUtil.channelScreen();
		// Starting from the favourites view means the later title and list checks can only pass if
		// the site pick really loaded a channel.
		menu(act, ChannelAct.CONTEXT_FAV, "收藏夹");
		TestUtil.waitLoaded(act);
		act.findViewById(R.id.more).performClick();
		inDialog(MoreView.class).getMediaSite().performClick();
		assertEquals(List.of("新华网", "人民网", "中新网"), names(inDialog(SiteView.class)));
		// Closes the first site list so the second "more" click starts from the plain screen.
		ShadowDialog.getLatestDialog().dismiss();

		act.findViewById(R.id.more).performClick();
		inDialog(MoreView.class).getChannelSite().performClick();
		SiteView site = inDialog(SiteView.class);
		assertEquals(List.of("汽车", "房产", "健康"), names(site));
		((ListView) site.findViewById(R.id.channelList)).performItemClick(null, 0, 0);
		TestUtil.waitLoaded(act);
		assertEquals("精选频道 - 汽车", ((TextView) act.findViewById(R.id.channelname)).getText());
		// A site channel leaves the sub-channel bar hidden.
		assertEquals(View.GONE, act.findViewById(R.id.subchannel).getVisibility());
		assertTrue(TestUtil.shown(act).contains("新能源汽车销量同比大增"));
	}

	@Test
	public void searchShowsResultsIgnoresBlankAndReportsNoResult() throws Exception {
		ChannelAct act = TestUtil.channelScreen();
		menu(act, ChannelAct.CONTEXT_SEARCH, "搜索");
		assertEquals(View.VISIBLE, act.findViewById(R.id.searcadd).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.articles).getVisibility());
		EditText keyword = (EditText) act.findViewById(R.id.keyword);
		// A blank keyword must neither show the article area nor send a request; the request count
		// at the end relies on this.
		keyword.setText("  ");
		act.findViewById(R.id.search).performClick();
		TestUtil.waitLoaded(act);
		assertEquals(View.GONE, act.findViewById(R.id.articles).getVisibility());

		keyword.setText("新能源");
		act.findViewById(R.id.search).performClick();
		TestUtil.waitLoaded(act);
		assertTrue(TestUtil.shown(act).containsAll(List.of("新能源汽车下乡活动开幕", "新能源板块领涨两市")));
		// The stub data holds seven hits for this keyword; both titles above are among them.
		assertEquals(7, ((ListView) act.findViewById(R.id.articleList)).getAdapter().getCount());
		assertEquals(View.VISIBLE, act.findViewById(R.id.searcadd).getVisibility());

		keyword.setText("无此关键字");
		act.findViewById(R.id.search).performClick();
		TestUtil.waitLoaded(act);
		assertTrue(TestUtil.shown(act).contains("未取得数据，请稍后重试！"));
		// Three searches were clicked, but only the two non-blank ones reach "/search?", so the
		// count is 2; newProcess cleared the request list at the start.
		assertEquals(2, StubServer.requests.stream().filter(r -> r.contains("/search?")).count());
	}

	@Test
	public void customKeywordIsStoredOnceListedSearchedAndDeletedByUncheck() throws Exception {
		ChannelAct act = TestUtil.channelScreen();
		DBUtils db = new DBUtils(act);
		menu(act, ChannelAct.CONTEXT_SEARCH, "搜索");
		EditText keyword = (EditText) act.findViewById(R.id.keyword);
		keyword.setText("CBA");
		act.findViewById(R.id.add).performClick();
		assertEquals("添加自定义成功", ShadowToast.getTextOfLatestToast());
		// Resetting makes the next toast count cover only the second identical click.
		ShadowToast.reset();
		act.findViewById(R.id.add).performClick();
		// The exact same text again gives no toast at all, while the case-different "cba" below
		// gets the duplicate warning.
		assertEquals(0, ShadowToast.shownToastCount());
		keyword.setText("cba");
		act.findViewById(R.id.add).performClick();
		assertEquals("请勿重复添加", ShadowToast.getTextOfLatestToast());
		// Whatever the spelling, only one custom row is stored.
		assertEquals(1, db.channelDelegate.get(ChannelAct.customChannelType).size());

		act.findViewById(R.id.more).performClick();
		inDialog(MoreView.class).getCustom().performClick();
		final ListView list = (ListView) inDialog(SiteView.class).findViewById(R.id.channelList);
		// Waits for the row to be laid out, since the adapter fills after the dialog opens.
		TestUtil.waitUntil("the custom channels", () -> list.getChildCount() == 1);
		ItemCustomView item = (ItemCustomView) list.getChildAt(0);
		assertEquals(List.of("CBA"), TestUtil.texts(item));
		// A stored keyword is listed with its box checked.
		assertTrue(item.getCheck().isChecked());
		list.performItemClick(item, 0, 0);
		TestUtil.waitLoaded(act);
		// Picking a custom row loads it under the "自定义 - " prefix and the keyword as typed.
		assertEquals("自定义 - CBA", ((TextView) act.findViewById(R.id.channelname)).getText());
		assertTrue(TestUtil.shown(act).contains("CBA常规赛战况"));

		act.findViewById(R.id.more).performClick();
		inDialog(MoreView.class).getCustom().performClick();
		TestUtil.waitUntil("the custom channels", () -> list.getChildCount() == 1);
		((ItemCustomView) list.getChildAt(0)).getCheck().performClick();
		// Unchecking deletes the row at once, before the dialog closes.
		assertTrue(db.channelDelegate.get(ChannelAct.customChannelType).isEmpty());
		// A row built afresh with a null convert view shows the box unchecked, so the adapter
		// keeps the state, not just the old view.
		CheckBox rebuilt = ((ItemCustomView) list.getAdapter().getView(0, null, list)).getCheck();
		assertFalse(rebuilt.isChecked());
		rebuilt.performClick();
		// Checking again stores the keyword back with the spelling first typed.
		assertEquals("CBA", db.channelDelegate.get(ChannelAct.customChannelType).get(0).getId());
	}

	@Test
	public void favouritesListStoredArticlesOrSayNone() throws Exception {
		ChannelAct act = TestUtil.channelScreen();
		menu(act, ChannelAct.CONTEXT_FAV, "收藏夹");
		TestUtil.waitLoaded(act);
		assertEquals("收藏夹", ((TextView) act.findViewById(R.id.channelname)).getText());
		// With no favourites the list area shows the empty message instead of rows.
		assertTrue(TestUtil.shown(act).contains("没有收藏文章！"));

		// Copies article a1012 from the content database into the favourites table through the
		// app's own DBUtil.
		new DBUtil(act).favArticleDelegate.insert(new DBUtils(act).articleDelegate.get("a1012"));
		// Picking the menu item again reloads the favourites view from the table.
		menu(act, ChannelAct.CONTEXT_FAV, "收藏夹");
		TestUtil.waitLoaded(act);
		assertFalse(TestUtil.shown(act).contains("没有收藏文章！"));
		assertTrue(TestUtil.shown(act).contains("新能源汽车下乡活动开幕"));
		// An article never added must not appear, so the view lists stored favourites only.
		assertFalse(TestUtil.shown(act).contains("多地出台措施稳定就业"));
	}

	@Test
	public void aboutShowsDialogAndFeedbackCallsAnalyticsFeedback() throws Exception {
		ChannelAct act = TestUtil.channelScreen();
		menu(act, ChannelAct.CONTEXT_ABOUT, "关于");
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		// Checks only the start of the title and the version text inside the message, so the rest
		// of the wording may change.
		assertTrue(shadowOf(about).getTitle().toString().startsWith("欢迎您使用“挖挖资讯”"));
		assertTrue(shadowOf(about).getMessage().toString().contains("版本号: 3.1.2-0000"));

		menu(act, ChannelAct.MENU_FEEDBACK, "反馈");
		// Feedback is checked by the log line under the analytics tag that names the calling
		// activity class.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
				.anyMatch(l -> l.msg.equals("openFeedbackActivity " + ChannelAct.class.getName())));
	}

	/**
	 * Opens settings and reads the three boxes in this fixed order; the dialog stays open, so the
	 * caller must dismiss it.
	 */
	private static List<Boolean> settings(ChannelAct act) {
		menu(act, ChannelAct.CONTEXT_SET, "设置");
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<Boolean> checked = new ArrayList<Boolean>();
		for (int id : new int[] { R.id.check_read, R.id.check_network, R.id.check_Remind }) {
			checked.add(((CheckBox) dialog.findViewById(id)).isChecked());
		}
		return checked;
	}

	@Test
	public void settingsAreSavedAndShownAgainAlsoAfterRestart() throws Exception {
		ChannelAct act = TestUtil.channelScreen();
		// Defaults on a first start: first two off, reminder on.
		assertEquals(List.of(false, false, true), settings(act));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(List.of("设置模式", "开启夜间模式", "仅WIFI链接", "添加关注提醒"), TestUtil.texts(dialog.getWindow().getDecorView()));
		for (int id : new int[] { R.id.check_read, R.id.check_network, R.id.check_Remind }) {
			// One click on each box flips it.
			dialog.findViewById(id).performClick();
		}
		dialog.dismiss();
		// The reopened dialog shows every value flipped, so each change is saved before the dialog
		// is rebuilt.
		assertEquals(List.of(true, true, false), settings(act));
		ShadowDialog.getLatestDialog().dismiss();

		// newProcess empties in-memory singletons while stored data remains, so the values below
		// can only come from storage.
		TestUtil.newProcess();
		final Activity welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		// A one-element array lets the lambda hand the intent out, since it cannot assign a local.
		final Intent[] next = new Intent[1];
		TestUtil.waitUntil("the splash to end", () -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		ChannelAct again = Robolectric.buildActivity(ChannelAct.class, next[0]).setup().get();
		TestUtil.waitLoaded(again);
		// Same flipped values after a restart through the splash screen prove they persist.
		assertEquals(List.of(true, true, false), settings(again));
	}

	@Test
	public void firstBackWarnsSecondCloses() throws Exception {
		ChannelAct act = TestUtil.channelScreen();
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		// The first back press only warns with a toast and keeps the activity open.
		assertFalse(act.isFinishing());
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A second press straight after the first finishes the activity.
		assertTrue(act.isFinishing());
	}
}
