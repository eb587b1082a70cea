/*
 * Checks that AnalyticsManager keeps today's records back and that AnalyticsDatabase reads past
 * days back grouped by day. Page events, a send tally, a sent app and a login are recorded through
 * the manager, storeToDatabase is called twice, and today's page events must read as none. The
 * test then rewrites the stored dates in the StatisticDB tables to yesterday with plain SQL and
 * checks the totals, the tally, the app and the login per day.
 */
package com.p2p.microtransmit.analytics.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.p2p.microtransmit.analytics.database.AnalyticsDatabase;
import com.p2p.microtransmit.analytics.model.AccountInfo;
import com.p2p.microtransmit.analytics.model.ProgressInfo;
import com.p2p.microtransmit.analytics.model.TransferRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

	/** The manager and its database keep the application of the test that first made them. */
	@Before
	public void freshSingletons() throws Exception {
		// Clearing each static instance field makes getInstance() build anew on this test's
		// application.
		for (Class<?> c : new Class<?>[] { AnalyticsManager.class, AnalyticsDatabase.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@Test
	public void pastDaysAreReadBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// 86400000 ms is one day, formatted yyyy-MM-dd like the dates the rows are given.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		AnalyticsManager manager = AnalyticsManager.getInstance(app);
		AnalyticsDatabase database = AnalyticsDatabase.getInstance(app);

		// Event 100 is stored twice and 200 once across two stores; counts add up per event, 2 + 1
		// = 3 for 100 and 1 for 200, which the loop below reads back through getSentCount and
		// getFailedCount.
		manager.recordEvent("100");
		manager.recordEvent("100");
		manager.storeToDatabase();
		manager.recordEvent("100");
		manager.recordEvent("200");
		manager.storeToDatabase();
		ProgressInfo tally = new ProgressInfo();
		tally.setSkipped(2);
		tally.setFailure(1);
		// The tally and the sent app carry their day in setMessage and setUserName.
		tally.setMessage(yesterday);
		manager.recordSendCount(tally);
		AccountInfo sentApp = new AccountInfo();
		sentApp.setSessionId("Notes");
		sentApp.setToken("com.example.notes");
		sentApp.setUserName(yesterday);
		manager.recordSendApps(Collections.singletonList(sentApp));
		manager.recordLogin();
		// today's rows are kept back until the day is over
		assertTrue(none(database.getPageEvents()));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("StatisticDB").getPath(), null, 0);
		db.execSQL("UPDATE table_page_event SET page_event_date = ?", new Object[] { yesterday });
		// substr from position 11 keeps what follows the 10-character yyyy-MM-dd date, so only the
		// date part of each login time becomes yesterday.
		db.execSQL("UPDATE table_user_login SET user_login_datetime = ? || substr(user_login_datetime, 11)", new Object[] { yesterday });
		db.close();

		List<TransferRecord> events = database.getPageEvents().get(yesterday);
		assertEquals(2, events.size());
		for (TransferRecord event : events) {
			assertEquals(event.getSentCount() == 100 ? 3 : 1, event.getFailedCount());
		}
		// Send counts come back as a list, not grouped by day.
		assertEquals(2, database.getSendCounts().get(0).getSkipped());
		assertEquals("com.example.notes", database.getSendAppRecords().get(yesterday).get(0).getToken());
		assertEquals(1, database.getLoginRecords().get(yesterday).size());
	}

	private static boolean none(Map<?, ?> days) {
		return days == null || days.isEmpty();
	}
}
