/*
 * Tests three groups of DeviceUtils helpers: mapping a path's extension to a file-type number,
 * scaling an image file to a thumbnail and saving it, and reporting storage sizes read through
 * StatFs. Native graphics mode makes Robolectric really encode, decode and scale the bitmaps, so
 * the sizes checked are real pixel sizes.
 */
package com.p2p.microtransmit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.Formatter;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceUtilsTest {

	@Test
	public void fileTypeFollowsTheExtension() {
		// The extension is matched without regard to case: "a.JPG" gives 0, the image type.
		assertEquals(0, DeviceUtils.getFileType("/sdcard/DCIM/a.JPG"));
		assertEquals(1, DeviceUtils.getFileType("song.mp3"));
		assertEquals(2, DeviceUtils.getFileType("/x/clip.3gp"));
		assertEquals(3, DeviceUtils.getFileType("/x/app.apk"));
		assertEquals(-1, DeviceUtils.getFileType("/x/notes.txt"));
		// The dot in the folder name is not taken as an extension; README has none, so the result
		// is -1, the same as an unknown type.
		assertEquals(-1, DeviceUtils.getFileType("/x.dir/README"));
	}

	@Test
	public void thumbnailIsScaledAndSaved() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File picture = new File(context.getFilesDir(), "big.png");
		// 880 by 660 is exactly four times 220 by 165, so the scale keeps the aspect ratio.
		Bitmap big = Bitmap.createBitmap(880, 660, Bitmap.Config.ARGB_8888);
		big.eraseColor(0xff336699);
		FileOutputStream out = new FileOutputStream(picture);
		big.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		// The thumbnail comes back at exactly the requested 220 by 165.
		Bitmap thumb = DeviceUtils.extractImageThumbnail(picture.getPath(), 220, 165);
		assertEquals(220, thumb.getWidth());
		assertEquals(165, thumb.getHeight());
		// saveThumbnail returns the path it wrote to; the test asserts that this file is not
		// empty.
		String saved = DeviceUtils.saveThumbnail(thumb, "t1");
		assertTrue(saved, new File(saved).length() > 0);

		// A picture file that does not exist gives null rather than an exception.
		assertNull(DeviceUtils.extractImageThumbnail(new File(context.getFilesDir(), "none.png").getPath(), 220, 165));
		// A null bitmap saves nothing and gives an empty path.
		assertEquals("", DeviceUtils.saveThumbnail(null, "t2"));
	}

	@Test
	public void sizesComeFromTheStorage() {
		Context context = RuntimeEnvironment.getApplication();
		File sdcard = Environment.getExternalStorageDirectory();
		// Registers 1000 blocks in total, 300 free and 250 available, so the asserts below show
		// that the available size uses the 250, not the 300.
		ShadowStatFs.registerStats(sdcard, 1000, 300, 250);
		// 250 available blocks times the shadow's block size, as raw bytes.
		assertEquals(250L * ShadowStatFs.BLOCK_SIZE, DeviceUtils.getSdCardAvailableSize());
		// The total and available helpers return the same byte counts formatted as text through
		// Formatter.formatFileSize.
		assertEquals(Formatter.formatFileSize(context, 1000L * ShadowStatFs.BLOCK_SIZE),
				DeviceUtils.getTotalExternalSize(context));
		assertEquals(Formatter.formatFileSize(context, 250L * ShadowStatFs.BLOCK_SIZE),
				DeviceUtils.getAvailableExternalSize(context));
		// The data partition has no registered stats, so only a non-null result is checked.
		assertNotNull(DeviceUtils.getTotalDataSize(context));
	}
}
