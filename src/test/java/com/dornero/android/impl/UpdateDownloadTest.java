/*
 * Tests of the update download and check paths under Robolectric. The first resumes a partial .tmp
 * file against StandInServer and expects a Range request. The second uses a bare HttpServer that
 * ignores Range, to show that a full answer replaces a partial file and a truncated body fails.
 * The third seeds the response cache so checkUpdate answers without a request. Each test
 * initializes CoreContext first, and marks external storage mounted wherever files get written.
 */
package com.dornero.android.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.dornero.android.impl.bean.UpdateInfo;
import com.p2p.host.StandInServer;
import com.s1.lib.internal.CoreContext;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ServerError;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

	@Test
	public void downloadResumesAPartialTmpFile() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			CoreContext.getInstance().init(activity, "key", "secret");
			// Marks external storage mounted so the download can write under updateDir.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			byte[] content = new byte[300000];
			// The seeded Random makes the 300000 bytes identical on every run.
			new Random(1).nextBytes(content);
			File apk = File.createTempFile("app", ".apk");
			Files.write(apk.toPath(), content);
			server.offer("V1.0_B2", apk);
			File done = new File(UpdatePrompter.updateDir, apk.getName());
			done.delete();
			done.getParentFile().mkdirs();
			// The .tmp holds the first 100000 bytes, so a resuming download asks for bytes=100000-
			// and appends the remaining 200000.
			Files.write(new File(done.getPath() + ".tmp").toPath(), Arrays.copyOf(content, 100000));

			// run() is called directly, so the whole download finishes on the test thread before
			// the asserts.
			new DownloadThread(new UpdatePrompter(SkynetPlugin.getInstance()), activity,
					StandInServer.apkUrl(apk), false).run();

			assertArrayEquals(content, Files.readAllBytes(done.toPath()));
			// After success, the finished file holds all the bytes and no .tmp remains beside it.
			assertFalse(new File(done.getPath() + ".tmp").exists());
			// Passing server.requests as the message shows what was actually requested if the
			// Range line is missing.
			assertTrue(server.requests.toString(), server.requests.contains("GET /apk/" + apk.getName() + " bytes=100000-"));
		} finally {
			server.stop();
		}
	}

	/** A server of one file that ignores Range and may end the body early. */
	private static HttpServer serve(final byte[] body, final int sent) throws Exception {
		// Port 0 lets the system pick a free port, which the tests read back through
		// getAddress().getPort().
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			// Declares the full length but writes only sent bytes, so with sent at 1000 of 200000
			// the client sees the body end early.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body, 0, sent);
			ex.getResponseBody().flush();
			ex.close();
		});
		http.start();
		return http;
	}

	@Test
	public void aWholeFileAnswerToARangeReplacesThePartialFileAndAShortOneFails() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CoreContext.getInstance().init(activity, "key", "secret");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] content = new byte[200000];
		new Random(2).nextBytes(content);
		File done = new File(UpdatePrompter.updateDir, "whole.apk");
		done.delete();
		done.getParentFile().mkdirs();
		// A 50000-byte partial. The server answers with the whole file anyway, so the result must
		// equal content, not partial plus content, which would be 250000 bytes.
		Files.write(new File(done.getPath() + ".tmp").toPath(), Arrays.copyOf(content, 50000));
		HttpServer http = serve(content, content.length);
		try {
			new DownloadThread(new UpdatePrompter(SkynetPlugin.getInstance()), activity,
					"http://127.0.0.1:" + http.getAddress().getPort() + "/whole.apk", false).run();
		} finally {
			http.stop(0);
		}
		assertArrayEquals(content, Files.readAllBytes(done.toPath()));

		final boolean[] failed = new boolean[1];
		// Removes any leftover short.apk.tmp so this download starts from zero.
		new File(UpdatePrompter.updateDir, "short.apk.tmp").delete();
		http = serve(content, 1000);
		try {
			new DownloadThread(new UpdatePrompter(SkynetPlugin.getInstance()), activity,
					"http://127.0.0.1:" + http.getAddress().getPort() + "/short.apk", false) {
				// Records the failure in the array, which the anonymous subclass can write to
				// because the array reference is final.
				@Override
				protected void onDownloadFailed() {
					failed[0] = true;
				}
			}.run();
		} finally {
			http.stop(0);
		}
		// Drains the main looper before asserting, so any work the download posted there has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(failed[0]);
		// A truncated download must not leave a finished file behind.
		assertFalse(new File(UpdatePrompter.updateDir, "short.apk").exists());
	}

	@Test
	public void cachedForcedUpdateOfANewerVersionIsOfferedAtOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CoreContext.getInstance().init(activity, "key", "secret");
		// game_version of skynet_config.txt is V1.0_B1
		ResponseCache.getInstance().put("version/checkupdate",
				"{\"version\":\"V1.1_B0\",\"url\":\"http://127.0.0.1/a.apk\",\"is_force\":true}", 60000L);
		final UpdateInfo[] offered = new UpdateInfo[1];
		// The cache entry put above, alive for 60000 ms, offers V1.1_B0 with is_force true, newer
		// than the configured build, so checkUpdate answers from it without a request.
		new UpdateChecker(SkynetPlugin.getInstance()).checkUpdate(new UpdateCallback() {
			@Override
			public void onCheckFailed(ServerError error) {
			}

			@Override
			public void onUpdateResult(UpdateInfo info) {
				offered[0] = info;
			}
		});
		// Asserted right after checkUpdate returns, so the cached answer must arrive
		// synchronously.
		assertNotNull(offered[0]);
	}
}
