/*
 * Checks that MediaFileInfoVo keeps its fields through writeToParcel and CREATOR. It also checks
 * how the title, display name and status are filled in when only the file name is set.
 */
package com.p2p.microtransmit.vo;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaFileInfoVoTest {

	@Test
	public void photoAndSongKeepWhatTheAdaptersRead() {
		MediaFileInfoVo photo = new MediaFileInfoVo();
		photo.setId(5);
		photo.setFilePath("/s/DCIM/p1.jpg");
		photo.setFileSize(2048);
		photo.setTitle("p1");
		photo.setThumbnailPath("/t/p1.jpg");
		photo.setStatus(1002);
		Parcel parcel = Parcel.obtain();
		photo.writeToParcel(parcel, 0);
		// Rewinds so that the CREATOR reads from the first field written.
		parcel.setDataPosition(0);
		MediaFileInfoVo back = MediaFileInfoVo.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals(5, back.getId());
		assertEquals("/s/DCIM/p1.jpg", back.getFilePath());
		assertEquals(2048, back.getFileSize());
		assertEquals("p1", back.getTitle());
		assertEquals("/t/p1.jpg", back.getThumbnailPath());
		// The status set before parcelling, 1002, comes back unchanged.
		assertEquals(1002, back.getStatus());
		// the name sent with a photo keeps its extension
		assertEquals("p1.jpg", back.getDisplayName());

		// A song set only through setFileName: the title falls back to the file name, and the
		// status is 1001 without any setStatus call.
		MediaFileInfoVo song = new MediaFileInfoVo();
		song.setFileName("song.mp3");
		assertEquals("song.mp3", song.getTitle());
		assertEquals("song.mp3", song.getDisplayName());
		assertEquals(1001, song.getStatus());
	}
}
