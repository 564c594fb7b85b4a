/*
 * Checks in a plain JVM the RequestCache rules, decompress on non-gzip input and DateUtil's age
 * text. RequestCache is a shared singleton, so the test clears it and sets its window and size
 * before use.
 */
package com.lorneria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorneria.android.sdk.core.util.DateUtil;
import com.lorneria.android.sdk.core.util.ZipUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Rules of the article list and its cache that need no Android: request window, age wording. */
public class RulesTest {

	@Test
	public void requestCacheRefusesRepeatsWithinWindowAndEvictsOldest() {
		RequestCache cache = RequestCache.getInstance();
		cache.clearCache();
		cache.setTimeSpace(5);
		cache.setMaxSize(3);
		assertTrue(cache.addRequest("k", 1));
		// With a window of 5, time 6 is only 5 after 1, so it is refused; 7 is 6 after, so
		// accepted.
		assertFalse(cache.addRequest("k", 6));
		assertTrue(cache.addRequest("k", 7));
		assertFalse(cache.addRequest("k", 3));
		// Refused calls keep the stored time, and an earlier time like 3 is refused too; an
		// unknown key reads 0.
		assertEquals(7, cache.getReuestTime("k"));
		assertEquals(0, cache.getReuestTime("never"));

		assertTrue(cache.addRequest("a", 100));
		assertTrue(cache.addRequest("b", 100));
		assertEquals(3, cache.cacheSize());
		assertTrue(cache.addRequest("k", 100));
		// Re-adding "k" replaced its entry, so "b" stayed stored and is refused 1 after its time.
		assertFalse(cache.addRequest("b", 101));

		cache.setMaxSize(150);
		for (int i = 0; i < 200; i++) {
			cache.addRequest("r" + i, 100);
		}
		// Two hundred distinct keys against a limit of 150 leave exactly 150.
		assertEquals(150, cache.cacheSize());
	}

	@Test
	public void decompressGivesNullForDataThatIsNotGzip() {
		assertNull(ZipUtil.decompress("plain".getBytes()));
	}

	@Test
	public void ageIsMinutesHoursOrDate() throws Exception {
		SimpleDateFormat in = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
		long now = System.currentTimeMillis();
		// Input has minute precision, so five minutes ago reads as "5分钟前" whatever the current
		// seconds.
		assertEquals("5分钟前", DateUtil.formatDate(in.format(new Date(now - 5 * 60000))));
		// 150 minutes is 2.5 hours, truncated to 2.
		assertEquals("2小时前", DateUtil.formatDate(in.format(new Date(now - 150 * 60000))));
		// Parsing back drops the seconds, so the expected date text matches the minute-precision
		// input.
		Date days = in.parse(in.format(new Date(now - 3 * 24 * 3600000L)));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(days), DateUtil.formatDate(in.format(days)));
		// A time an hour ahead still reads as one minute ago.
		assertEquals("1分钟前", DateUtil.formatDate(in.format(new Date(now + 3600000))));
		for (String bad : new String[] { null, "2012-03-05 14:30", "2012年03月05日14时30" }) {
			try {
				DateUtil.formatDate(bad);
				fail(bad);
			} catch (Exception expected) {
			}
		}
	}
}
