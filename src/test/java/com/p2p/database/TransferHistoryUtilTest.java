/*
 * Runs the receive-history helpers against a real database under Robolectric. Three received files
 * are written to app storage and inserted, then one row's status and one row's thumbnail are
 * updated, and the rows are read back in insert order. The app-level loader is then expected to
 * drop the zero-length file together with its row. After that one row is marked read, and finally
 * every row is deleted by id.
 */
package com.p2p.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.p2p.microtransmit.fileinfo.FileInfo;
import com.p2p.microtransmit.fileinfo.QueryFileInfoClass;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.vo.TransmissionFileInfoVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransferHistoryUtilTest {

	/**
	 * Writes length zero bytes to a file in dir and describes it as a received file with the given
	 * index and a type taken from its name. A length of 0 produces the empty file that the later
	 * cleanup removes.
	 */
	private static FileInfo received(File dir, String name, int index, int length) throws Exception {
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[length]);
		out.close();
		return new FileInfo(file.getPath(), name, length, 0, index, DeviceUtils.getFileType(name), "Bob", 0);
	}

	@Test
	public void receivedFilesAreKeptMarkedAndDeleted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File dir = app.getFilesDir();
		ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		files.add(received(dir, "a.jpg", 0, 10));
		files.add(received(dir, "b.mp3", 1, 20));
		files.add(received(dir, "empty.mp4", 2, 0));
		DatabaseManager databaseManager = new DatabaseManager(app);
		assertTrue(TransferHistoryUtil.insertReceiveHistory(files, databaseManager));
		// The status value 1 ends up on the second inserted row, as the read-back at position 1
		// shows.
		TransferHistoryUtil.updateReceiveStatus(databaseManager, 1, 1);
		TransferHistoryUtil.updateThumbPath(databaseManager, files.get(0).fileName, "/t/a.jpg");

		List<QueryFileInfoClass> inbox = TransferHistoryUtil.getReceiveHistoryList(databaseManager);
		assertEquals(3, inbox.size());
		assertEquals("a.jpg", inbox.get(0).fileName);
		assertEquals("/t/a.jpg", inbox.get(0).thumbnailPath);
		assertEquals("Bob", inbox.get(0).source);
		assertEquals(0, inbox.get(0).category);
		assertEquals(1, inbox.get(1).fileStatus);
		assertEquals(0, inbox.get(0).fileStatus);
		// The checks below go through the Application-based entry points instead of this manager.
		databaseManager.close();

		// the empty file is a failed receive: dropped with its row
		List<TransmissionFileInfoVo> history = TransferHistoryUtil.cleanAndLoadHistory(app);
		assertEquals(2, history.size());
		assertFalse(new File(dir, "empty.mp4").exists());
		TransmissionFileInfoVo photo = history.get(0);
		// The loaded record carries the thumbnail path in its mime-type field. Its progress field
		// serves as the id passed to markAsRead and deleteHistoryByIds.
		assertEquals("/t/a.jpg", photo.getMimeType());
		assertEquals(0, photo.getFlag());

		TransferHistoryUtil.markAsRead(app, photo.getProgress());
		history = TransferHistoryUtil.cleanAndLoadHistory(app);
		assertEquals(1, history.get(0).getFlag());
		assertEquals(0, history.get(1).getFlag());

		// Both remaining ids go in one comma-separated string. With no rows left, the loader
		// returns null rather than an empty list.
		TransferHistoryUtil.deleteHistoryByIds(app, history.get(0).getProgress() + "," + history.get(1).getProgress());
		assertNull(TransferHistoryUtil.cleanAndLoadHistory(app));
	}
}
