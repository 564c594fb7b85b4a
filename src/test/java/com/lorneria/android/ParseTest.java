/*
 * Feeds JSON to DataTransformUtils and checks both what it returns and what it leaves in the
 * content database. A channel tree maps its groups to types 1, 10 and 20 and replaces every stored
 * channel except type 30, while a request for a type the tree lacks gives null. An article list
 * puts the hot item first and replaces a channel's stored articles only when the response carries
 * a version, a style and a non-empty list.
 */
package com.lorneria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorneria.android.sdk.content.data.Article;
import com.lorneria.android.sdk.content.data.Channel;
import com.lorneria.android.sdk.content.data.DBUtils;
import com.lorneria.android.sdk.content.data.DataTransformUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What the server's channel tree and article lists store and return. */
@RunWith(RobolectricTestRunner.class)
public class ParseTest {
	/**
	 * Parser and test share Robolectric's application, so they read the same database.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final DBUtils db = new DBUtils(ctx);

	/**
	 * Only id, name and type are set, which is all the inserts and article lookups here use.
	 */
	private static Channel channel(String id, String name, int type) {
		Channel c = new Channel();
		c.setId(id);
		c.setName(name);
		c.setType(type);
		return c;
	}

	@Test
	public void channelTreeReplacesAllButCustomChannelsAndReturnsRequestedGroup() throws Exception {
		// "old" should vanish after a tree arrives; "kw" of type 30 should survive it.
		db.channelDelegate.insert(channel("old", "旧", 1));
		db.channelDelegate.insert(channel("kw", "kw", 30));
		String tree = "{\"ver\":\"3\",\"special\":[{\"id\":\"x1\",\"name\":\"甲\"},{\"id\":\"x2\",\"name\":\"乙\"}],"
				+ "\"standard\":[{\"id\":\"y1\",\"name\":\"丙\"}],\"site\":[{\"id\":\"z1\",\"name\":\"丁\"},{\"name\":\"无id\"}]}";
		List<Channel> standard = DataTransformUtils.getJSONChannel(ctx, 10, tree);
		assertEquals(1, standard.size());
		assertEquals("丙", standard.get(0).getName());
		assertEquals(10, standard.get(0).getType());
		// Both "special" entries are stored under type 1, in JSON order, so "乙" is second.
		assertEquals(2, db.channelDelegate.get(1).size());
		assertEquals("乙", db.channelDelegate.get(1).get(1).getName());
		assertNotNull(db.channelDelegate.get("x2", "5"));
		assertNull(db.channelDelegate.get("old", "1"));
		assertEquals(1, db.channelDelegate.get(30).size());
		// The "site" group has two entries but one row, since the entry without an id is dropped.
		assertEquals(1, db.channelDelegate.get(20).size());
		// A type that no group of the tree maps to returns null.
		assertNull(DataTransformUtils.getJSONChannel(ctx, 5, tree));

		// A tree without "ver" returns null and leaves stored channels alone.
		assertNull(DataTransformUtils.getJSONChannel(ctx, 1, "{\"special\":[]}"));
		assertEquals(2, db.channelDelegate.get(1).size());

		assertEquals(1, DataTransformUtils.getJSONChannel(ctx, 1, "{\"ver\":\"4\",\"special\":[{\"id\":\"x3\"}]}").size());
		assertEquals(1, db.channelDelegate.get(1).size());
		// A tree with only "special" empties type 10 too, so the whole tree is replaced, not
		// merged.
		assertEquals(0, db.channelDelegate.get(10).size());
	}

	@Test
	public void articleListPutsHotFirstAndReplacesStoredOnlyWhenComplete() throws Exception {
		Channel c = channel("x1", "甲", 2);
		db.channelDelegate.insert(c);
		String body = "{\"ver\":\"7\",\"style\":\"1\",\"hot\":{\"articleid\":\"h\",\"title\":\"热\"},"
				+ "\"list\":[{\"articleid\":\"n1\",\"title\":\"一\",\"images\":\"u\"},{\"articleid\":\"n2\",\"title\":\"二\"}]}";
		List<Article> list = DataTransformUtils.getJSONArticles(ctx, c, body);
		assertEquals(3, list.size());
		// The hot item comes first, marked "1", with list items after it left null.
		assertEquals("1", list.get(0).getHot());
		assertNull(list.get(1).getHot());
		assertEquals("u", list.get(1).getImage());
		// A missing "images" gives an empty string, not null.
		assertEquals("", list.get(2).getImage());
		assertEquals("7", db.channelDelegate.get("x1", "2").getVersion());
		List<Article> stored = db.articleDelegate.get(c);
		assertEquals("h", stored.get(0).getId());
		// Stored rows start unread as "0" and take the channel's type, here 2.
		assertEquals("0", stored.get(2).getReaded());
		assertEquals(2, stored.get(2).getChannelType());

		DataTransformUtils.getJSONArticles(ctx, c, "{\"ver\":\"8\",\"list\":[{\"articleid\":\"z\"}]}");
		DataTransformUtils.getJSONArticles(ctx, c, "{\"ver\":\"8\",\"style\":\"1\",\"list\":[]}");
		// A response without "style" and one with an empty list both leave the three stored rows
		// in place.
		assertEquals(3, db.articleDelegate.get(c).size());
		DataTransformUtils.getJSONArticles(ctx, c, "{\"ver\":\"9\",\"style\":\"1\",\"list\":[{\"articleid\":\"z\"}]}");
		assertEquals("z", db.articleDelegate.get(c).get(0).getId());
		assertEquals(1, db.articleDelegate.get(c).size());
		// Articles are kept per id and type: the same id with type 3 finds none.
		assertTrue(db.articleDelegate.get(channel("x1", "甲", 3)).isEmpty());
	}
}
