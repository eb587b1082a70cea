/*
 * Checks the about screen's update check and apk download against a server started for each test.
 * Each test writes a 3000-byte temporary apk before it runs, then stops the server and deletes the
 * file afterwards. The check finishes off the main thread, so every step waits with waitFor before
 * asserting; waitFor polls a condition while draining the main looper. The first test walks
 * through a higher, an equal, a one-part and an apk-less offer. The second follows a tap on the
 * version row through the download request to the install intent.
 */
package com.p2p.microtransmit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.p2p.flytransmit.R;
import com.p2p.host.StandInServer;
import com.p2p.microtransmit.util.UpdateChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	private StandInServer server;
	private File apk;

	@Before
	public void startHost() throws Exception {
		server = StandInServer.start();
		apk = File.createTempFile("MicroTransmit", ".apk");
		Files.write(apk.toPath(), new byte[3000]);
	}

	@After
	public void stopHost() {
		server.stop();
		apk.delete();
	}

	/**
	 * Polls up to 200 times with a 20 ms sleep, about 4 s in all, idling the main looper each
	 * round so posted UI updates run. It returns silently on timeout, leaving the assertion that
	 * follows to report the failure.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String text(AboutMicroTransmitActivity about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	@Test
	public void showsNewVersionAndTheMenuBadgeWhenTheHostOffersAHigherOneAndLatestWhenEqual() throws Exception {
		server.offerApp("1.1", apk);
		AboutMicroTransmitActivity about = Robolectric.buildActivity(AboutMicroTransmitActivity.class).setup().get();
		// The installed version is 1.0, so an offer of 1.1 is newer: the new-version field shows
		// it, the red dot appears and a toast announces it.
		assertEquals("MicroTransmit V1.0", text(about, R.id.version_number));
		waitFor(() -> text(about, R.id.version_number_new).equals("V1.1"));
		assertEquals("V1.1", text(about, R.id.version_number_new));
		assertEquals(about.getString(R.string.version_update), text(about, R.id.version_update_text));
		assertEquals(View.VISIBLE, about.findViewById(R.id.update_red_point).getVisibility());
		assertEquals(about.getString(R.string.has_new_version), ShadowToast.getTextOfLatestToast());
		// the main screen's menu icon follows the same check (a saved uid keeps the SDK login out)
		RuntimeEnvironment.getApplication().getSharedPreferences("FIRSTIN", 0).edit().putLong("uid", 1L).commit();
		MicroTransmitActivity main = Robolectric.buildActivity(MicroTransmitActivity.class).setup().get();
		ImageView menu = (ImageView) main.findViewById(R.id.microtransmit_left_icon);
		waitFor(() -> shadowOf(menu.getDrawable()).getCreatedFromResId() == R.drawable.icon_menu_update);
		assertEquals(R.drawable.icon_menu_update, shadowOf(menu.getDrawable()).getCreatedFromResId());

		server.offerApp("1.0", apk);
		AboutMicroTransmitActivity latest = Robolectric.buildActivity(AboutMicroTransmitActivity.class).setup().get();
		// An equal version is shown with a leading space and without the red dot.
		waitFor(() -> text(latest, R.id.version_number_new).equals(" V1.0"));
		assertEquals(" V1.0", text(latest, R.id.version_number_new));
		assertEquals(View.INVISIBLE, latest.findViewById(R.id.update_red_point).getVisibility());
		assertEquals(latest.getString(R.string.version_update_hint), ShadowToast.getTextOfLatestToast());

		// versions compare part by part: 2 is newer than 1.0
		server.offerApp("2", apk);
		AboutMicroTransmitActivity major = Robolectric.buildActivity(AboutMicroTransmitActivity.class).setup().get();
		waitFor(() -> text(major, R.id.version_number_new).equals("V2"));
		assertEquals(View.VISIBLE, major.findViewById(R.id.update_red_point).getVisibility());

		// a version file without the apk line is no update (on a fresh start)
		server.offerApp("1.1", null);
		// Clears the version kept by the earlier checks, so this screen's check starts from
		// nothing.
		UpdateChecker.latestVersion = null;
		AboutMicroTransmitActivity failed = Robolectric.buildActivity(AboutMicroTransmitActivity.class).setup().get();
		waitFor(() -> failed.getString(R.string.get_server_file_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(failed.getString(R.string.get_server_file_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theVersionRowDownloadsTheApkAndOffersItsInstall() throws Exception {
		server.offerApp("1.1", apk);
		AboutMicroTransmitActivity about = Robolectric.buildActivity(AboutMicroTransmitActivity.class).setup().get();
		waitFor(() -> text(about, R.id.version_number_new).equals("V1.1"));
		ShadowDownloadManager downloads = shadowOf((DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE));

		// a broken download left from before is deleted, then downloaded anew
		File target = new File(Environment.getExternalStorageDirectory(), "weichuan/update/" + apk.getName());
		target.getParentFile().mkdirs();
		// A 1000-byte file at the download target differs from the 3000-byte apk. Files.copy below
		// throws if the target still exists, so its success shows that the click deleted this
		// file.
		Files.write(target.toPath(), new byte[1000]);
		about.findViewById(R.id.version_update).performClick();
		waitFor(() -> downloads.getRequestCount() == 1);
		// The download id is read from this static field. The request stored under that id must
		// point at the server's apk and at the update folder.
		long id = MicroTransmitActivity.sessionUid;
		DownloadManager.Request request = downloads.getRequest(id);
		String url = "http://download.example/p2p/" + apk.getName();
		assertEquals(url, shadowOf(request).getUri().toString());
		assertEquals(target.getPath(), shadowOf(request).getDestination().getPath());

		// the download manager fetches the file and tells the app
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, target.toPath());
		}
		// Completion is broadcast with the same id, and the receiver must answer with an install
		// view of the downloaded file.
		about.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(target), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
