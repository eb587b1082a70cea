/*
 * Two Robolectric tests of Skynet's login path. The first starts Skynet twice, as two process
 * starts would, and requires the same user id both times. The second feeds three plugin results
 * straight into SnsPluginResultHandler and checks, in order, what its callback hears. Before each
 * start, startAndLogIn clears two singletons by reflection, and the shared loggedIn field carries
 * the user from the callback to the polling loop.
 */
package com.dornero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dornero.android.user.frame.UserPlugin;
import com.p2p.host.StandInServer;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SkynetLoginTest {
	/**
	 * volatile because onUserLoggedIn may set it on another thread while the test thread polls.
	 */
	volatile SkynetUser loggedIn;

	/** Runs Skynet.initialize as a fresh app process would and waits for onUserLoggedIn. */
	private long startAndLogIn() throws Exception {
		// Clears the static instance fields so initialize builds new singletons; without this, the
		// second run would reuse the first run's objects and the equal ids would prove nothing.
		for (Class type : new Class[] { PluginManager.class, UserPlugin.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		loggedIn = null;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Skynet.initialize(activity, new SkynetSettings("key", "secret"), new Skynet.SkynetInterface() {
			@Override
			public void onUserLoggedIn(SkynetUser user) {
				loggedIn = user;
			}
		}, true);
		// At most 500 rounds of draining main-looper tasks and sleeping 20 ms, about 10 seconds,
		// before the null check fails.
		for (int i = 0; i < 500 && loggedIn == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull("onUserLoggedIn", loggedIn);
		// userID is a string; Long.valueOf makes the two runs' ids compare as numbers, so "42" and
		// "042" would count as the same.
		return Long.valueOf(loggedIn.userID);
	}

	@Test
	public void initializeLogsTheDeviceInWithTheSameIdEachRun() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			long id = startAndLogIn();
			assertEquals(id, startAndLogIn());
		} finally {
			server.stop();
		}
	}

	@Test
	public void snsResultBecomesSinaUsersOrFailure() {
		final List<String> heard = new ArrayList<String>();
		Skynet.SinaCallback callback = new Skynet.SinaCallback() {
			public void onSinaUsersGot(Skynet.SinaUsers users) {
				heard.add(users.users.get(0).username);
			}

			public void onFailed(String message) {
				heard.add("failed: " + message);
			}
		};
		SnsPluginResultHandler handler = new SnsPluginResultHandler(callback);
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("username", "ann");
		List<Object> users = new ArrayList<Object>();
		users.add(user);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("users", users);
		Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("result", result);
		handler.onHandlePluginResult(PluginResult.create(reply));
		// The second result's result is an empty array rather than an object holding users. The
		// expected list shows it must reach onFailed with the format message, while the ERROR
		// result passes its own message through.
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, "{\"result\":[]}"));
		handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "no network"));
		assertEquals("[ann, failed: json format error!!!, failed: no network]", heard.toString());
	}
}
