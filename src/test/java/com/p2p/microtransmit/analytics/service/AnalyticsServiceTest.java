/*
 * Runs the analytics flow from app start to upload: the main screen logs in while the server from
 * StandInServer is up, saves the uid and starts AnalyticsService, and the test puts yesterday's
 * records into the database. The service is created and given two connectivity broadcasts; after
 * each it waits for registration and joins the upload thread. The calls ShadowWcTjjni logged must
 * hold one registration and one upload of each record, and the uploaded days must be gone from the
 * database.
 */
package com.p2p.microtransmit.analytics.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dornero.android.user.frame.UserPlugin;
import com.p2p.host.ShadowWcTjjni;
import com.p2p.host.StandInServer;
import com.p2p.microtransmit.MicroTransmitActivity;
import com.p2p.microtransmit.analytics.database.AnalyticsDatabase;
import com.p2p.microtransmit.analytics.model.AccountInfo;
import com.p2p.microtransmit.analytics.model.ProgressInfo;
import com.p2p.microtransmit.analytics.reporting.AnalyticsManager;
import com.s1.lib.plugin.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsServiceTest {

	/** These singletons keep the application of the test that first made them. */
	@Before
	public void freshSingletons() throws Exception {
		// Each class's static instance is cleared so getInstance() builds on this test's
		// application.
		for (Class<?> c : new Class<?>[] { AnalyticsManager.class, AnalyticsDatabase.class, PluginManager.class, UserPlugin.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	private static int count(String text, String part) {
		// split with limit -1 keeps trailing empty pieces, so pieces minus one counts matches even
		// when part ends the text; part is a regex, and the strings passed have no special
		// characters.
		return text.split(part, -1).length - 1;
	}

	private static boolean none(Map<?, ?> days) {
		return days == null || days.isEmpty();
	}

	@Test
	public void startsAfterLoginRegistersOnceUploadsPastDaysAndDeletesThem() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));

		// the main screen records the start, logs the device in, saves the uid, starts the service,
		// and stores its events when it closes
		StandInServer server = StandInServer.start();
		ActivityController<MicroTransmitActivity> main = Robolectric.buildActivity(MicroTransmitActivity.class).setup();
		// Waits up to 500 rounds of 20 ms for the main screen to start a service.
		for (int i = 0; i < 500 && shadowOf(app).peekNextStartedService() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The server is stopped as soon as the service start is seen.
		server.stop();
		main.pause().stop().destroy();
		// A uid above 0 shows the login result was saved; the upload must carry it.
		long uid = app.getSharedPreferences("FIRSTIN", 0).getLong("uid", 0);
		assertTrue(uid > 0);
		Intent start = shadowOf(app).getNextStartedService();
		// The class is checked by resolving the started intent, which may not name the class
		// directly.
		assertEquals(AnalyticsService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
		ProgressInfo tally = new ProgressInfo();
		tally.setSkipped(2);
		tally.setMessage(yesterday);
		AnalyticsManager.getInstance(app).recordSendCount(tally);
		AccountInfo sentApp = new AccountInfo();
		sentApp.setSessionId("Notes");
		sentApp.setToken("com.example.notes");
		sentApp.setUserName(yesterday);
		AnalyticsManager.getInstance(app).recordSendApps(Collections.singletonList(sentApp));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("StatisticDB").getPath(), null, 0);
		// Moving every date to yesterday makes these rows past days, which are the ones uploaded.
		db.execSQL("UPDATE table_page_event SET page_event_date = ?", new Object[] { yesterday });
		db.execSQL("UPDATE table_user_login SET user_login_datetime = ? || substr(user_login_datetime, 11)", new Object[] { yesterday });
		db.close();

		ServiceController<AnalyticsService> service = Robolectric.buildService(AnalyticsService.class, start).create();
		// Two broadcasts: registration must still happen only once, and rows uploaded and deleted
		// by the first round must not be sent again.
		for (int change = 0; change < 2; change++) {
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Waits up to 100 rounds of 20 ms for regsuccess to be set.
			for (int i = 0; i < 100 && app.getSharedPreferences("FIRSTIN", 0).getInt("regsuccess", 0) == 0; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			shadowOf(Looper.getMainLooper()).idle();
			// Joining every thread named AnalyticsUpload, for up to five seconds each, lets its
			// upload and deletes finish before the next broadcast or the checks.
			for (Thread upload : Thread.getAllStackTraces().keySet()) {
				if (upload.getName().equals("AnalyticsUpload")) {
					upload.join(5000);
				}
			}
		}
		service.destroy();

		assertEquals(1, app.getSharedPreferences("FIRSTIN", 0).getInt("regsuccess", 0));
		String sent = new String(Files.readAllBytes(ShadowWcTjjni.file().toPath()));
		// The log text is each failure message, so a failed count shows everything sent.
		assertEquals(sent, 1, count(sent, "send_register"));
		assertEquals(sent, 1, count(sent, "set_sendinfo 2 2 0 2 1 0"));
		assertEquals(sent, 1, count(sent, "set_appinfo com.example.notes 0 0 Notes"));
		assertTrue(sent, sent.contains("set_dayclick_event") && sent.contains("set_login 1 0 " + uid));
		AnalyticsDatabase database = AnalyticsDatabase.getInstance(app);
		// Every uploaded day must be deleted afterwards.
		assertTrue(database.getSendCounts() == null || database.getSendCounts().isEmpty());
		assertTrue(none(database.getPageEvents()));
		assertTrue(none(database.getSendAppRecords()));
		assertTrue(none(database.getLoginRecords()));
	}
}
