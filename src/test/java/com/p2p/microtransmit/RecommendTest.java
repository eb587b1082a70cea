/*
 * Robolectric tests of the recommend screen, each opened through open() with a type_id extra and
 * checked through qr(), which reads back the text encoded in the bitmap an ImageView shows. Type 0
 * must show the hotspot address in its step-two tip and code, and serve a listing on port 4434
 * that ends up linking the app's apk, including a share folder whose name is not ASCII. Types 1
 * and 2 must show the sharing title and the download-page code. Tests that start the server
 * destroy their controller in finally, since every test uses the same port.
 */
package com.p2p.microtransmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.constant.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	/**
	 * setup() runs create, start and resume, so the views are laid out before the caller reads
	 * them.
	 */
	private static ActivityController<RecommendMicroTransmitActivity> open(int type) {
		return Robolectric.buildActivity(RecommendMicroTransmitActivity.class,
				new Intent().putExtra("type_id", type)).setup();
	}

	/** The text of the QR code an ImageView shows. */
	private static String qr(RecommendMicroTransmitActivity activity, int id) throws Exception {
		// The casts assume the view holds a BitmapDrawable; any other drawable throws
		// ClassCastException, and a bitmap with no readable code makes decode throw, so either way
		// the test fails.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// getPixels with stride w fills the array row by row in the packed ARGB layout
		// RGBLuminanceSource takes; HybridBinarizer then turns luminance into black and white for
		// the reader.
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
	}

	@Test
	public void hotspotShareServesTheShareFolderOn4434AndShowsItsAddress() throws Exception {
		ActivityController<RecommendMicroTransmitActivity> controller = open(0);
		RecommendMicroTransmitActivity share = controller.get();
		try {
			assertEquals(String.format(share.getString(R.string.share_second_step), "192.168.43.1"),
					((TextView) share.findViewById(R.id.recommend_microtransmit_step2_tips)).getText().toString());
			assertEquals("http://192.168.43.1:4434", qr(share, R.id.recommend_microtransmit_step2_image));

			// the share files are copied in the background
			String page = "";
			// Up to 100 tries 50 ms apart, about five seconds, since the apk shows in the listing
			// only once the background copy is done; a refused or failed connection while the
			// server comes up is swallowed and retried.
			for (int i = 0; i < 100 && !page.contains(".apk"); i++) {
				Thread.sleep(50);
				try (InputStream in = new URL("http://127.0.0.1:4434/").openStream()) {
					page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				} catch (IOException notYet) {
				}
			}
			// The page itself is the failure message, so a failed run shows what was served.
			assertTrue(page, page.contains("href=\"com.p2p.flytransmit.apk\""));
		} finally {
			// Runs even when an assertion fails, so the screen is torn down before the next test
			// opens the same port.
			controller.destroy();
		}
	}

	@Test
	public void aShareFolderWhoseNameIsNotAsciiIsServed() throws Exception {
		// The folder name has non-ASCII characters, so the server has to map the request path onto
		// a file path holding multi-byte characters.
		File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "分享");
		folder.mkdirs();
		Files.write(new File(folder, "a.txt").toPath(), "shared".getBytes(StandardCharsets.UTF_8));
		// The share path is written to the FIRSTIN preferences, with a trailing slash, before the
		// screen opens, so the screen picks this folder up at setup; commit() writes it
		// synchronously.
		RuntimeEnvironment.getApplication().getSharedPreferences("FIRSTIN", 0).edit()
				.putString(AppConstants.HTTP_FILE_PATH_KEY, folder.getPath() + "/").commit();
		ActivityController<RecommendMicroTransmitActivity> controller = open(0);
		// No polling here: the file already exists before the screen opens, so the request goes
		// out right after setup.
		try (InputStream in = new URL("http://127.0.0.1:4434/a.txt").openStream()) {
			assertEquals("shared", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			controller.destroy();
		}
	}

	@Test
	public void downloadPageAndOtherWaysShowTheDownloadPageQr() throws Exception {
		// Both types take the same path; each round opens a separate activity.
		for (int type = 1; type <= 2; type++) {
			RecommendMicroTransmitActivity share = open(type).get();
			// Idling the main looper lets work the screen posted to the main thread run before its
			// title and image are read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(share.getString(R.string.qccode_sharing),
					((TextView) share.findViewById(R.id.microtransmit_title)).getText().toString());
			assertEquals("http://www.app-download.example/", qr(share, R.id.recommend_microtransmit_qccode_remote));
		}
	}
}
