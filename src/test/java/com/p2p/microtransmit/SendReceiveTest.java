/*
 * End-to-end transfer tests between a sending and a receiving app run in one process by TwoPhones,
 * made fresh before each test and stopped after it. Each test seeds media or inbox files, calls
 * join() so the receiver shows on the sender's find-receivers screen, then openFiles() ticks that
 * receiver and builds the FileSelectActivity from the intent Next started. Picks and the send
 * click happen as the sender; the test then switches with side("receiver") before waiting on the
 * receiver's state. Waits go through TwoPhones.until, which pumps the main looper while the
 * engines' threads move the data, and results are checked in screen text, the received copies'
 * bytes and the receive_history table.
 */
package com.p2p.microtransmit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.p2p.database.DatabaseManager;
import com.p2p.database.TransferHistoryUtil;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.adapter.UserFileAdapter;
import com.p2p.microtransmit.fileinfo.FileInfo;
import com.p2p.microtransmit.util.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SendReceiveTest {
	/**
	 * Made anew for each test, so no engine, screen or media row carries over.
	 */
	private TwoPhones phones;
	/**
	 * Set by openFiles(); null in tests that never reach the file screen.
	 */
	private FileSelectActivity files;

	@Before
	public void join() throws Exception {
		phones = new TwoPhones();
	}

	@After
	public void stop() throws Exception {
		// Runs after failed tests too, so the engines are stopped before the next test's TwoPhones
		// picks a port.
		phones.stop();
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Ann ticks Bob and goes on to the files. */
	private void openFiles() {
		// The first receiver slot is clicked to tick it; Next then starts the file screen, and the
		// intent it started is taken from the shadow and built, so the new screen gets whatever
		// extras the finder put in it.
		phones.finder.findViewById(R.id.receiver1_layout).performClick();
		phones.finder.findViewById(R.id.send_next_btn).performClick();
		Intent next = shadowOf(phones.finder).getNextStartedActivity();
		// setup() runs create, start and resume, so the tabs and their click handlers are in place
		// before the caller uses them.
		files = Robolectric.buildActivity(FileSelectActivity.class, next).setup().get();
	}

	/** Ann ticks Bob, goes on to the files, opens the music tab and picks the first song and then all. */
	private void pickAllSongs() throws Exception {
		openFiles();
		files.findViewById(R.id.select_files_music_layout).performClick();
		// The music list fills asynchronously; every caller seeds exactly two songs, so a count of
		// 2 means the list is complete.
		TwoPhones.until("songs listed", () -> files.musicAdapter != null && files.musicAdapter.getCount() == 2);
		ListView list = files.musicList;
		// performItemClick needs a row view; getView(0, null, list) builds a fresh one for row 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The select-all box follows the single pick; the first test later checks that each song
		// is listed once in the selection, not twice.
		files.findViewById(R.id.select_files_music_cb).performClick();
	}

	private int historyRows() {
		// Counts rows of receive_history in the database both phones share through the one
		// application.
		DatabaseManager db = new DatabaseManager(phones.app);
		Cursor c = db.getDatabase().rawQuery("select count(*) from receive_history", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void sendsTwoSongsFromAnnToBob() throws Exception {
		// Sizes 3000 and 150000 add up to 153000, the total the sender's screen must show below.
		File a = phones.song("a.mp3", 3000);
		File b = phones.song("b.mp3", 150000);
		// selectedFiles is static and outlives earlier tests; clearing it makes the later count of
		// 2 depend only on this send.
		UserFileAdapter.selectedFiles.clear();
		phones.join();
		assertEquals("Bob", text(phones.finder.getWindow().getDecorView(), R.id.receivername1));
		pickAllSongs();
		files.findViewById(R.id.ok_send_text).performClick();

		// The sender clicked send; from here natives called on the main thread act for the
		// receiver while the test waits.
		phones.side("receiver");
		TwoPhones.until("success on Ann's screen", () -> files.getString(R.string.send_success)
				.equals(text(files.getWindow().getDecorView(), R.id.send_file_fail_count_tv)));
		// The percent reads 100 only once every byte of both songs is sent.
		assertEquals("100", text(files.getWindow().getDecorView(), R.id.send_file_size_percent));
		// Formatted with the same Formatter call, so the check holds in any locale: 3000 + 150000
		// = 153000 bytes.
		assertEquals(Formatter.formatFileSize(files, 153000), text(files.getWindow().getDecorView(), R.id.send_file_total_size));
		// each finished file is listed once
		assertEquals(2, UserFileAdapter.selectedFiles.size());

		// Rows follow send order, so index 1 is b.mp3 and is complete when its progress reaches
		// its full 150000 bytes; index 0 must by then show a.mp3's 3000.
		TwoPhones.until("Bob's rows complete", () -> phones.receiver.fileList.size() == 2
				&& ((FileInfo) phones.receiver.fileList.get(1)).progress == 150000);
		assertEquals(3000, ((FileInfo) phones.receiver.fileList.get(0)).progress);
		// The copies are compared byte for byte in the folder TwoPhones sets as the receiver's
		// storage location.
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(phones.folder, "a.mp3").toPath()));
		assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(phones.folder, "b.mp3").toPath()));
		// One history row per received file.
		assertEquals(2, historyRows());
	}

	@Test
	public void sendsAVideoFromTheVideoTab() throws Exception {
		// A 5000-byte video; the media table has no thumbnails, so the screen has to make its own.
		File v = phones.video("v.mp4", 5000);
		phones.join();
		openFiles();
		files.findViewById(R.id.select_files_video_layout).performClick();
		// The video list also fills asynchronously; the single seeded video gives a count of 1.
		TwoPhones.until("video listed", () -> files.videoAdapter != null && files.videoAdapter.getCount() == 1);
		ListView list = files.videoList;
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		files.findViewById(R.id.ok_send_text).performClick();

		phones.side("receiver");
		// Done when the one received row has taken all 5000 bytes.
		TwoPhones.until("Bob has the video", () -> phones.receiver.fileList.size() == 1
				&& ((FileInfo) phones.receiver.fileList.get(0)).progress == 5000);
		assertArrayEquals(Files.readAllBytes(v.toPath()), Files.readAllBytes(new File(phones.folder, "v.mp4").toPath()));
	}

	/** Ann picks x/a.txt, x/b.txt and y/a.txt from her inbox and drops y/a.txt: each path keeps its own name. */
	@Test
	public void droppingAnInboxFileTakesItsOwnName() throws Exception {
		// Two files share the name a.txt in different folders, with x/b.txt between them in
		// insertion order.
		String[] paths = { "x/a.txt", "x/b.txt", "y/a.txt" };
		ArrayList<FileInfo> rows = new ArrayList<FileInfo>();
		for (String path : paths) {
			File file = new File(phones.folder, path);
			file.getParentFile().mkdirs();
			// Ten zero bytes each; the size passed to FileInfo below matches.
			Files.write(file.toPath(), new byte[10]);
			rows.add(new FileInfo(file.getPath(), file.getName(), 10, 0, rows.size(), DeviceUtils.getFileType(file.getName()), "Bob", 0));
		}
		DatabaseManager db = new DatabaseManager(phones.app);
		// Both phones share one application and database, so these history rows are what the
		// sender's inbox tab lists.
		TransferHistoryUtil.insertReceiveHistory(rows, db);
		db.close();
		phones.join();
		openFiles();
		files.findViewById(R.id.select_files_inbox_layout).performClick();
		TwoPhones.until("inbox listed", () -> files.inboxAdapter != null && files.inboxAdapter.getCount() == 3);
		ListView list = files.inboxList;
		// y/a.txt is clicked twice, so the second click drops it and leaves x/a.txt and x/b.txt;
		// rows are matched by filePath because the adapter's order is not assumed.
		for (String path : new String[] { "x/a.txt", "x/b.txt", "y/a.txt", "y/a.txt" }) {
			for (int i = 0; i < 3; i++) {
				if (files.inboxAdapter.getFileInfo(i).filePath.equals(new File(phones.folder, path).getPath())) {
					list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				}
			}
		}
		assertEquals(2, files.selectedInboxPaths.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(new File((String) files.selectedInboxPaths.get(i)).getName(), files.selectedInboxNames.get(i));
		}
	}

	/** With two receivers in, their names and the footer lie within Ann's window; Next goes on. */
	@Test
	public void twoReceiversAndTheFooterFitAnnsScreen() throws Exception {
		phones.join();
		// The third engine has no screen of its own, so only the sender's screen can show it.
		phones.joinEngine("Cat");
		View screen = phones.finder.getWindow().getDecorView();
		TwoPhones.until("Cat on Ann's screen", () -> screen.findViewById(R.id.receiver2_layout).getVisibility() == View.VISIBLE);
		assertEquals("Cat", text(screen, R.id.receivername2));
		// Heights are 0 until the views are measured, so the position checks wait for layout
		// first.
		TwoPhones.until("laid out", () -> screen.findViewById(R.id.find_receiver_bottomlayout).getHeight() > 0);
		for (int id : new int[] { R.id.receivername1, R.id.receivername2, R.id.select_all_receiver_btn, R.id.send_next_btn }) {
			int[] at = new int[2];
			screen.findViewById(id).getLocationInWindow(at);
			// Each view's bottom edge, its top in window coordinates plus its height, must not
			// pass the bottom of the decor view.
			assertTrue(at[1] + screen.findViewById(id).getHeight() <= screen.getHeight());
		}
		screen.findViewById(R.id.select_all_receiver_btn).performClick();
		screen.findViewById(R.id.send_next_btn).performClick();
		// After select-all, Next must still start the file screen.
		assertEquals(FileSelectActivity.class.getName(), shadowOf(phones.finder).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bobRefusesWhenHisSpaceIsShort() throws Exception {
		// The two songs need 153000 bytes.
		phones.song("a.mp3", 3000);
		phones.song("b.mp3", 150000);
		phones.join();
		// Lowered after join and before sending, to 100000 bytes, less than the 153000 the batch
		// needs.
		phones.freeSpace(100000);
		pickAllSongs();
		files.findViewById(R.id.ok_send_text).performClick();

		phones.side("receiver");
		// The sender is told through a toast made of the receiver's nickname followed by
		// memoryLess_msg_send; the receiver gets a dialog with memoryLess_msg_receive.
		TwoPhones.until("Ann told Bob has no room", () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().equals("Bob" + files.getString(R.string.memoryLess_msg_send)));
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals(files.getString(R.string.memoryLess_msg_receive), text(refused.getWindow().getDecorView(), R.id.dialog_noreceiver_msg));
		// The refused batch leaves no row on the receiver and no file in his folder.
		assertEquals(0, phones.receiver.fileList.size());
		assertFalse(new File(phones.folder, "a.mp3").exists());
	}

	@Test
	public void keepSendingStopsAndTheNextBatchAddsOnlyItsOwnRows() throws Exception {
		phones.song("a.mp3", 3000);
		phones.song("b.mp3", 150000);
		phones.join();
		pickAllSongs();
		files.findViewById(R.id.ok_send_text).performClick();
		phones.side("receiver");
		// Both history rows saved and the second song complete mean the first batch is over before
		// keep-sending is pressed.
		TwoPhones.until("Bob has both songs", () -> historyRows() == 2 && ((FileInfo) phones.receiver.fileList.get(1)).progress == 150000);

		phones.side("sender");
		// Pressed as the sender; the flipper must go back to child 0, the picking page.
		files.findViewById(R.id.select_files_keep_send_btn).performClick();
		assertEquals(0, files.viewFlipper.getDisplayedChild());
		phones.side("receiver");
		// The receiver's earlier rows get fileIndex -1, so the next batch's indexes do not land on
		// them.
		TwoPhones.until("Bob's rows let go", () -> ((FileInfo) phones.receiver.fileList.get(0)).fileIndex == -1);

		phones.side("sender");
		// The music list is still loaded; clicking row 0 now makes a one-song batch of a.mp3,
		// which is why the third row ends at 3000.
		ListView list = files.musicList;
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		files.findViewById(R.id.ok_send_text).performClick();
		phones.side("receiver");
		TwoPhones.until("Bob has the third song", () -> phones.receiver.fileList.size() == 3
				&& ((FileInfo) phones.receiver.fileList.get(2)).progress == 3000);
		// The new batch adds only its own row, so 2 + 1 = 3; the earlier rows are not saved again.
		assertEquals(3, historyRows());
	}
}
