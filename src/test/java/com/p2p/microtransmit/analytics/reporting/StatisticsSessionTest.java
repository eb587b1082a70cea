/*
 * Drives StatisticsSession through connect, login and send with a Handler on the main looper and
 * collects what it posts. The second message must have what 1 and arg1 1, and the log file
 * ShadowWcTjjni writes must show the feedback text.
 */
package com.p2p.microtransmit.analytics.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.p2p.host.ShadowWcTjjni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsSessionTest {
	@Test
	public void feedbackComesBackAsSuccess() throws Exception {
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied with Message.obtain because the looper recycles the original once
				// handleMessage returns.
				got.add(Message.obtain(msg));
			}
		};
		StatisticsSession session = new StatisticsSession(handler);
		session.connect();
		session.login(1, 42L);
		byte[] text = "too slow".getBytes();
		session.send(text.length, text);
		// Up to 100 rounds of 20 ms, idling the main looper so messages posted from the session's
		// threads are delivered.
		for (int i = 0; i < 100 && got.size() < 2; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, got.size());
		assertEquals(1, got.get(1).what);
		assertEquals(1, got.get(1).arg1);
		assertTrue(new String(Files.readAllBytes(ShadowWcTjjni.file().toPath())).contains("send_feedback too slow"));
	}
}
