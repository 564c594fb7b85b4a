package com.lorneria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorneria.android.conf.LorneriaContants;

import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import stub.StubServer;

/** The app's self-checks (job 20). */
@RunWith(Enclosed.class)
public class SelfCheckTest {

	/** RequestCache.main on a plain JVM, without Robolectric. */
	public static class PlainJvm {

		@Test
		public void requestCacheMainPrintsItsFigures() throws Exception {
			PrintStream out = System.out;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			System.setOut(new PrintStream(bytes, true, "UTF-8"));
			try {
				RequestCache.main(new String[0]);
			} finally {
				System.setOut(out);
			}
			String line = "************************+";
			assertEquals(Arrays.asList("listQueue.size() =0", "cache.size() =0", line,
					"1 =7", "listQueue.size() =1", "cache.size() =1", line,
					"listQueue.size() =3", "cache.size() =3", line),
					Arrays.asList(bytes.toString("UTF-8").split("\\R")));
		}
	}

	@RunWith(RobolectricTestRunner.class)
	public static class OnPhone {

		@Test
		public void testInterfaceParsesTheServersChannelTree() throws Exception {
			TestUtil.newProcess();
			Robolectric.buildActivity(WelcomeAct.class).get().testInterface();
			assertTrue(StubServer.requests.toString(), StubServer.requests.get(0).endsWith("/channel?id=root"));
			boolean parsed = false;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LorneriaContants.LOGTAG)) {
				parsed |= item.msg.equals("ZIP........ size=4");
			}
			assertTrue(parsed);
		}
	}
}
