/*
 * Robolectric tests of Skynet.initialize's start-up checks, against a StandInServer that is
 * started before and stopped after each test. Each test initializes, then awaitChecks idles the
 * main looper until the update check has stored its time and an untitled AlertDialog is showing.
 * dialog then finds shown dialogs by title. The version the server offers decides whether a Notice
 * dialog with a Download button appears.
 */
package com.dornero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.p2p.host.StandInServer;
import com.s1.lib.util.LocalStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SkynetTest {
	StandInServer server;
	Activity activity;
	/**
	 * The first test asserts this right after initialize returns, without idling, so
	 * onSdkInitializeCompleted must run within initialize itself.
	 */
	boolean completed;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void initialize() {
		Skynet.initialize(activity, new SkynetSettings("key", "secret"), new Skynet.SkynetInterface() {
			@Override
			public void onSdkInitializeCompleted() {
				completed = true;
			}
		}, true);
	}

	/** Idles the main looper until the update check has answered and app/init's dialog is up. */
	private void awaitChecks() throws InterruptedException {
		// Gives up silently after 500 rounds of 20 ms, about 10 seconds, leaving the callers'
		// dialog lookups to return null.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (LocalStorage.getValue("checkUpdate_time") != null && dialog(null) != null) {
				return;
			}
			Thread.sleep(20);
		}
	}

	private static AlertDialog dialog(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			CharSequence t = shadowOf(d).getTitle();
			// A null title matches a dialog whose title is missing or empty; otherwise the title
			// must match exactly, so dialog("Notice") skips the untitled refusal.
			if (d instanceof AlertDialog && (title == null ? t == null || t.length() == 0 : title.contentEquals(t))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void initializeShowsTheAppInitRefusalAndCompletes() throws Exception {
		initialize();
		assertTrue(completed);
		awaitChecks();
		AlertDialog refusal = dialog(null);
		assertEquals("Download", refusal.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Exit", refusal.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertFalse(shadowOf(refusal).isCancelable());
	}

	@Test
	public void updateIsOfferedWhenTheServerHasANewerVersion() throws Exception {
		// V1.0_B2 is the newer build, so an offer must show; the next test offers V1.0_B1, the
		// same version, and expects none.
		server.offer("V1.0_B2", apk());
		initialize();
		awaitChecks();
		AlertDialog offer = dialog("Notice");
		assertEquals("Download", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void noUpdateIsOfferedForTheSameVersion() throws Exception {
		server.offer("V1.0_B1", apk());
		initialize();
		awaitChecks();
		assertEquals(null, dialog("Notice"));
	}

	private File apk() throws Exception {
		// A 1000-byte temporary file, deleted when the JVM exits, for the server to serve as the
		// offered package.
		File apk = File.createTempFile("app", ".apk");
		Files.write(apk.toPath(), new byte[1000]);
		apk.deleteOnExit();
		return apk;
	}
}
