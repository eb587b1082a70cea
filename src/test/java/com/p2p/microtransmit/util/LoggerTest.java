/*
 * Checks that Logger writes debug lines to a file under weichuan/log on external storage after
 * init, and stops writing after close. The LogManager singleton is cleared first so that it is
 * rebuilt for this test, and storage is marked as mounted. The file is polled, because the line
 * may reach it only after the calls return.
 */
package com.p2p.microtransmit.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	@Test
	public void writesTheLogFileFromInitUntilClose() throws Exception {
		// the manager keeps the log folder of the test that first made it
		Field instance = LogManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Nulls the static instance so that the next use builds a new LogManager.
		instance.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		Logger.init(app);
		Logger.debug("LoggerTest", "while open");
		Logger.close(app);
		Logger.debug("LoggerTest", "after close");

		File dir = new File(Environment.getExternalStorageDirectory(), "weichuan/log");
		String log = "";
		// Polls at most 100 times at 20 ms, about two seconds, and stops as soon as the line
		// appears.
		for (int i = 0; i < 100 && !log.contains("while open"); i++) {
			Thread.sleep(20);
			File[] files = dir.listFiles();
			// Reads only the first file in the folder; the log is empty until one exists.
			log = files == null || files.length == 0 ? "" : new String(Files.readAllBytes(files[0].toPath()));
		}
		// Lines are written as "D/<tag>: <message>"; the line logged after close must be absent.
		assertTrue(log, log.contains("D/LoggerTest: while open"));
		assertFalse(log, log.contains("after close"));
	}
}
