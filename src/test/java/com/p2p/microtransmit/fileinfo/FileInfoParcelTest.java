/*
 * Checks that the three file-info types survive being sent as Parcelable lists. roundTrip writes a
 * Bundle holding the list into a real Parcel, rewinds it, rebuilds the Bundle and reads the list
 * back. The test builds one row of each type and compares the fields that came back.
 */
package com.p2p.microtransmit.fileinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileInfoParcelTest {

	/** Sends the list through a real parcel, as a Bundle between processes does. */
	private static <T extends android.os.Parcelable> ArrayList<T> roundTrip(ArrayList<T> list, Class<T> type) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("list", list);
		Parcel parcel = Parcel.obtain();
		bundle.writeToParcel(parcel, 0);
		// Rewinds to the start, so that createFromParcel reads what was just written and not from
		// the end of the data.
		parcel.setDataPosition(0);
		Bundle back = Bundle.CREATOR.createFromParcel(parcel);
		// Lets the rebuilt Bundle find the element class when the list is read back by
		// getParcelableArrayList.
		back.setClassLoader(type.getClassLoader());
		parcel.recycle();
		return back.getParcelableArrayList("list");
	}

	@Test
	public void scanResultsSurviveAParcel() {
		ArrayList<QueryFileInfoClass> inbox = new ArrayList<QueryFileInfoClass>();
		// Only the fields asserted below are read back; the other constructor arguments are not
		// checked here.
		inbox.add(new QueryFileInfoClass(7, "/s/a.jpg", "a.jpg", 1234, 0, 3, 0, 0, "Bob", "/t/a.jpg", 1));
		QueryFileInfoClass row = roundTrip(inbox, QueryFileInfoClass.class).get(0);
		assertEquals("/s/a.jpg", row.filePath);
		assertEquals("a.jpg", row.fileName);
		assertEquals(1234, row.size);
		assertEquals(0, row.category);
		assertEquals("Bob", row.source);
		assertEquals("/t/a.jpg", row.thumbnailPath);

		ArrayList<VideoFileInfoClass> videos = new ArrayList<VideoFileInfoClass>();
		// 5000000000 is above the int range, so the assert shows that the size is kept as a full
		// long.
		videos.add(new VideoFileInfoClass("/s/v.mp4", "v", "/t/v.jpg", "video/mp4", 5000000000L));
		VideoFileInfoClass video = roundTrip(videos, VideoFileInfoClass.class).get(0);
		assertEquals("/s/v.mp4", video.filePath);
		assertEquals("v", video.title);
		assertEquals("/t/v.jpg", video.thumbPath);
		assertEquals(5000000000L, video.fileSize);

		ArrayList<AppFileInfoClass> apps = new ArrayList<AppFileInfoClass>();
		apps.add(new AppFileInfoClass("/data/app/n.apk", "Notes", new ColorDrawable(), 42L));
		AppFileInfoClass app = roundTrip(apps, AppFileInfoClass.class).get(0);
		assertEquals("/data/app/n.apk", app.fileName);
		assertEquals("Notes", app.appName);
		assertEquals(42L, app.fileSize);
		// The icon is not carried through the parcel: a ColorDrawable goes in and null comes back,
		// while the other fields arrive intact.
		assertNull(app.icon);
	}
}
