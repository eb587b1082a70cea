/*
 * Initializes Skynet under Robolectric against a local StandInServer, fires one action report and
 * checks the fields the server recorded. It then makes 50 failing requests on a background thread,
 * which must finish within 30 seconds. The finally block stops the server even when an assertion
 * fails.
 */
package com.calbedex.track;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calbedex.net.HttpUtil;
import com.calbedex.track.config.TrackConfig;
import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.p2p.host.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CalbeDexAPITest {

	@Test
	public void actionEventReachesTheTrackingServer() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			Skynet.initialize(activity, new SkynetSettings("key", "secret"), null, true);
			CalbeDexAPI.onActionReportEvent(1023);
			// Polls up to 250 times at 20 ms, about 5 seconds, for the asynchronous report; if
			// none arrives, get(0) throws.
			for (int i = 0; i < 250 && server.tracked.isEmpty(); i++) {
				Thread.sleep(20);
			}
			Map<String, String> event = server.tracked.get(0);
			assertEquals("action", event.get("event"));
			assertEquals("1023", event.get("action_code"));
			assertEquals("key", event.get("appkey"));


			// refused requests give their pooled connection back: more than the 20 a host may hold
			Future<?> refused = Executors.newSingleThreadExecutor().submit(() -> {
				for (int i = 0; i < 25; i++) {
					HttpUtil.get(TrackConfig.serverUrl + "none", null);
					HttpUtil.request("none", false, "POST", null);
				}
			});
			// The timeout turns a blocked loop into a TimeoutException after 30 seconds instead of
			// a hung test.
			refused.get(30, TimeUnit.SECONDS);
		} finally {
			server.stop();
		}
	}
}
