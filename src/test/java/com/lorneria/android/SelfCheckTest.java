/*
 * Runs two self-checks: RequestCache.main in a separate JVM, compared line by line, and
 * WelcomeAct.testInterface, checked by the first request it sends and a log line it writes.
 */
package com.lorneria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorneria.android.conf.LorneriaContants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import stub.StubServer;

/** The app's self-checks (job 20). */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckTest {

	/** RequestCache.main in a plain JVM of its own, without Android. */
	@Test
	public void requestCacheMainPrintsItsFigures() throws Exception {
		// Only target/classes is on the classpath, so main must run without Android or test
		// classes; stderr is merged, so any stack trace breaks the line comparison.
		Process java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
				RequestCache.class.getName()).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe.
		String printed = new String(java.getInputStream().readAllBytes(), "UTF-8");
		assertEquals(0, java.waitFor());
		String line = "************************+";
		// Splitting on \R accepts any line-break style.
		assertEquals(Arrays.asList("listQueue.size() =0", "cache.size() =0", line,
				"1 =7", "listQueue.size() =1", "cache.size() =1", line,
				"listQueue.size() =3", "cache.size() =3", line),
				Arrays.asList(printed.split("\\R")));
	}

	@Test
	public void testInterfaceParsesTheServersChannelTree() throws Exception {
		// Clears the request list so index 0 is the first request testInterface sends.
		TestUtil.newProcess();
		// The activity is built but not set up, so its lifecycle does not run; only testInterface
		// makes requests.
		Robolectric.buildActivity(WelcomeAct.class).get().testInterface();
		assertTrue(StubServer.requests.toString(), StubServer.requests.get(0).endsWith("/channel?id=root"));
		boolean parsed = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LorneriaContants.LOGTAG)) {
			// Every line under the tag is scanned; one match is enough.
			parsed |= item.msg.equals("ZIP........ size=4");
		}
		assertTrue(parsed);
	}
}
