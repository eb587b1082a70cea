/*
 * Exercises the received-files inbox, its gallery and its audio player on five files recorded in
 * the transfer history before each test. The setup writes the files into an external storage
 * folder and inserts them with consecutive indices. It also makes Robolectric run async tasks
 * inline, so list loading completes during setup and idle. The helpers reach into the inbox's
 * pages (0 all, 1 photos, 2 music, 3 video, 4 apps, as the tests show), read row names and the
 * next started activity, and look up a file's history record through the loader. The tests cover
 * tab filtering and the remembered grid, opening and marking items read, multi-select deletion,
 * player controls and gallery deletion.
 */
package com.p2p.microtransmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.p2p.database.DatabaseManager;
import com.p2p.database.TransferHistoryUtil;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.fileinfo.FileInfo;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.vo.TransmissionFileInfoVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

	private Application app;
	private File dir;

	/** Five received files in the history: two pictures, a song, a video and an app. */
	@Before
	public void receiveFiles() throws Exception {
		app = RuntimeEnvironment.getApplication();
		dir = new File(app.getExternalFilesDir(null), "received");
		dir.mkdirs();
		ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		String[] names = { "a.jpg", "b.mp3", "c.mp4", "d.apk", "e.jpg" };
		for (int i = 0; i < names.length; i++) {
			File file = new File(dir, names[i]);
			// Pictures are real 64×48 JPEGs so they decode as previews and in the gallery. Other
			// files get 100 + i zero bytes and are never empty, since the loader drops zero-length
			// files together with their rows.
			if (names[i].endsWith(".jpg")) {
				ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
			} else if (names[i].endsWith(".apk")) {
				Files.copy(new File("target/resources.ap_").toPath(), file.toPath());
			} else {
				FileOutputStream out = new FileOutputStream(file);
				out.write(new byte[100 + i]);
				out.close();
			}
			// The index is the loop position, so the history order matches names: a.jpg first and
			// e.jpg last.
			files.add(new FileInfo(file.getPath(), names[i], (int) file.length(), 0, i, DeviceUtils.getFileType(names[i]), "Bob", 0));
		}
		DatabaseManager manager = new DatabaseManager(app);
		TransferHistoryUtil.insertReceiveHistory(files, manager);
		manager.close();
		// Async tasks now run on the thread that starts them, so idling the main looper is enough
		// for loads to finish.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ReceiveHistoryActivity2 openInbox() {
		ReceiveHistoryActivity2 inbox = Robolectric.buildActivity(ReceiveHistoryActivity2.class).setup().get();
		idle();
		return inbox;
	}

	private static ListView listOf(ReceiveHistoryActivity2 inbox, int page) {
		return (ListView) inbox.pageViews.get(page).findViewById(R.id.inbox_lsitview);
	}

	private static String nameIn(ListView list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.inbox_file_name)).getText().toString();
	}

	private static Intent nextScreen(ReceiveHistoryActivity2 inbox) {
		return shadowOf(inbox).getNextStartedActivity();
	}

	/**
	 * Scans a fresh load of the history, which also runs its cleanup, and returns null when no
	 * record has that name.
	 */
	private TransmissionFileInfoVo historyOf(String name) {
		for (Object vo : TransferHistoryUtil.cleanAndLoadHistory(app)) {
			if (((TransmissionFileInfoVo) vo).getFileName().equals(name)) {
				return (TransmissionFileInfoVo) vo;
			}
		}
		return null;
	}

	@Test
	public void tabsShowTheirItemsInAListOrTheRememberedGrid() {
		ReceiveHistoryActivity2 inbox = openInbox();
		// The all tab lists all five files. The photo tab holds the two pictures in history order.
		assertEquals(5, listOf(inbox, 0).getCount());
		inbox.findViewById(R.id.receive_history_photo).performClick();
		idle();
		assertEquals(1, inbox.cursorOffset);
		assertEquals(2, listOf(inbox, 1).getCount());
		assertEquals("a.jpg", nameIn(listOf(inbox, 1), 0));
		assertEquals("e.jpg", nameIn(listOf(inbox, 1), 1));
		inbox.findViewById(R.id.receive_history_apk).performClick();
		idle();
		// Once the apk tab is shown, the music, video and app pages each hold one file.
		assertEquals(1, listOf(inbox, 2).getCount());
		assertEquals(1, listOf(inbox, 3).getCount());
		assertEquals(1, listOf(inbox, 4).getCount());
		assertEquals("d.apk", ((TransmissionFileInfoVo) listOf(inbox, 4).getItemAtPosition(0)).getFileName());

		// After a click on the right icon and a fresh inbox, the photo page shows as a grid, so
		// the choice is stored and not held in the activity.
		inbox.findViewById(R.id.microtransmit_right_icon).performClick();
		inbox = openInbox();
		View page = inbox.pageViews.get(1);
		// the grid's previews replace the placeholder every cell shares; it stays usable
		assertFalse(((BitmapDrawable) inbox.getResources().getDrawable(R.drawable.default_photo_big)).getBitmap().isRecycled());
		assertEquals(View.GONE, page.findViewById(R.id.inbox_lsitview).getVisibility());
		ViewGroup grid = (ViewGroup) page.findViewById(R.id.inbox_multi_lsitview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// The first grid row holds one cell per column, and its second cell is e.jpg.
		ViewGroup columns = (ViewGroup) grid.getChildAt(0);
		((ViewGroup) columns.getChildAt(1)).getChildAt(0).performClick();
		Intent next = nextScreen(inbox);
		assertEquals(Gallery.class.getName(), next.getComponent().getClassName());
		assertEquals(new File(dir, "e.jpg").getPath(), next.getStringExtra("picturePath"));
	}

	@Test
	public void tappingAnUnreadItemOpensItAndMarksItRead() {
		ReceiveHistoryActivity2 inbox = openInbox();
		inbox.findViewById(R.id.receive_history_music).performClick();
		idle();
		ListView music = listOf(inbox, 2);
		// The unread marker is visible before the tap and hidden after it. Only the tapped file's
		// flag becomes 1 in the stored history.
		assertEquals(View.VISIBLE, music.getChildAt(0).findViewById(R.id.inbox_isread_icon).getVisibility());
		music.performItemClick(music.getChildAt(0), 0, 0);
		Intent next = nextScreen(inbox);
		assertEquals(AudioPlayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(new File(dir, "b.mp3").getPath(), next.getStringExtra("playPath"));
		idle();
		assertEquals(View.INVISIBLE, music.getChildAt(0).findViewById(R.id.inbox_isread_icon).getVisibility());
		assertEquals(1, historyOf("b.mp3").getFlag());
		assertEquals(0, historyOf("a.jpg").getFlag());

		ListView all = listOf(inbox, 0);
		all.performItemClick(all.getChildAt(0), 0, 0);
		next = nextScreen(inbox);
		assertEquals(Gallery.class.getName(), next.getComponent().getClassName());
		assertEquals(new File(dir, "a.jpg").getPath(), next.getStringExtra("picturePath"));
		// other types go to the viewers of the device
		all.performItemClick(all.getChildAt(2), 2, 2);
		next = nextScreen(inbox);
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("video/mp4", next.getType());
		assertEquals(new File(dir, "c.mp4").getPath(), next.getData().getPath());
	}

	/**
	 * Opens the delete dialog, sets whether the files go along with the records, and confirms. It
	 * then checks that selection mode ended and the footer menu is hidden.
	 */
	private static void confirmDelete(ReceiveHistoryActivity2 inbox, boolean withFiles) {
		inbox.findViewById(R.id.tv_inbox_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.dialog_delete_cb)).setChecked(withFiles);
		dialog.findViewById(R.id.positiveButton).performClick();
		idle();
		assertFalse(inbox.selectionMode);
		assertEquals(View.GONE, inbox.findViewById(R.id.inbox_footer_menu).getVisibility());
	}

	@Test
	public void deletingSelectedItemsRemovesTheRowsAndOptionallyTheFiles() {
		ReceiveHistoryActivity2 inbox = openInbox();
		// select all on the photo tab takes the photos only; the records go, the files stay
		inbox.findViewById(R.id.receive_history_photo).performClick();
		idle();
		// A long press starts selection mode and shows the footer menu.
		listOf(inbox, 1).getChildAt(0).performLongClick();
		idle();
		assertTrue(inbox.selectionMode);
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.inbox_footer_menu).getVisibility());
		inbox.findViewById(R.id.tv_inbox_select_all).performClick();
		confirmDelete(inbox, false);
		assertEquals(0, listOf(inbox, 1).getCount());
		// Only the two photo records are removed: three remain in the all tab and in the stored
		// history, and both picture files stay on disk.
		assertEquals(3, listOf(inbox, 0).getCount());
		assertEquals(3, TransferHistoryUtil.cleanAndLoadHistory(app).size());
		assertTrue(new File(dir, "a.jpg").exists() && new File(dir, "e.jpg").exists());

		// two items picked on the all tab, deleted with their files
		inbox.findViewById(R.id.receive_history_all).performClick();
		idle();
		ListView all = listOf(inbox, 0);
		// With the photos gone, rows 0 and 1 are b.mp3 and c.mp4. The long press selects the first
		// and the tap adds the second.
		all.getChildAt(0).performLongClick();
		idle();
		all.performItemClick(all.getChildAt(1), 1, 1);
		confirmDelete(inbox, true);
		assertEquals(1, all.getCount());
		assertEquals("d.apk", historyOf("d.apk").getFileName());
		assertEquals(1, TransferHistoryUtil.cleanAndLoadHistory(app).size());
		assertFalse(new File(dir, "b.mp3").exists());
		assertFalse(new File(dir, "c.mp4").exists());
	}

	@Test
	public void thePlayerSeeksShowsTheTimeAndStopsInTheBackground() {
		String path = new File(dir, "b.mp3").getPath();
		// The player's source is registered with a 200000 ms duration and no prepare delay, which
		// displays as 03:20.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(200000, 0));
		ActivityController<AudioPlayActivity> controller = Robolectric.buildActivity(AudioPlayActivity.class,
				new Intent(app, AudioPlayActivity.class).putExtra("playPath", path)).setup();
		AudioPlayActivity player = controller.get();
		idle();
		assertTrue(player.mediaPlayer.isPlaying());

		SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);
		assertEquals(200000, seekBar.getMax());
		// A right key moves a seek bar by max/20, here 10000 ms. Up to 1 s of further playback
		// gives a position of 10000 to 11000 and the label 00:10.
		seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int position = player.mediaPlayer.getCurrentPosition();
		assertTrue(position >= 10000 && position <= 11000);
		assertEquals("00:10/03:20", ((TextView) player.findViewById(R.id.tv_time)).getText().toString());

		// The play button toggles between pause and play.
		player.findViewById(R.id.btn_play).performClick();
		assertFalse(player.mediaPlayer.isPlaying());
		player.findViewById(R.id.btn_play).performClick();
		assertTrue(player.mediaPlayer.isPlaying());

		// Pausing the activity stops playback; after resume, the button starts it again.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(player.mediaPlayer.isPlaying());
		controller.resume();
		player.findViewById(R.id.btn_play).performClick();
		assertTrue(player.mediaPlayer.isPlaying());
	}

	@Test
	public void galleryShowsThePictureAndDeletesItAfterConfirming() {
		ActivityController<ReceiveHistoryActivity2> controller = Robolectric.buildActivity(ReceiveHistoryActivity2.class).setup();
		ReceiveHistoryActivity2 inbox = controller.get();
		idle();
		ListView all = listOf(inbox, 0);
		// Tapping a.jpg records the Gallery intent. Pausing the inbox lets the later resume reload
		// its lists.
		all.performItemClick(all.getChildAt(0), 0, 0);
		controller.pause();
		Gallery gallery = Robolectric.buildActivity(Gallery.class, nextScreen(inbox)).setup().get();
		// The displayed drawable is 64 wide, the width the setup wrote.
		assertEquals(64, ((ImageView) gallery.findViewById(R.id.gallery_image)).getDrawable().getIntrinsicWidth());

		String path = new File(dir, "a.jpg").getPath();
		gallery.findViewById(R.id.delect_btn).performClick();
		// Cancelling keeps the screen and the file. Confirming finishes the screen and deletes the
		// file and its history record, leaving four.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertFalse(gallery.isFinishing());
		assertTrue(new File(path).exists());
		gallery.findViewById(R.id.delect_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(gallery.isFinishing());
		assertFalse(new File(path).exists());
		assertEquals(null, historyOf("a.jpg"));
		assertEquals(4, TransferHistoryUtil.cleanAndLoadHistory(app).size());
		// back in the inbox the picture is gone from the lists
		controller.resume();
		// On resume, both the all list and the photo page drop the deleted picture.
		idle();
		assertEquals(4, all.getCount());
		assertEquals(1, listOf(inbox, 1).getCount());

		gallery = Robolectric.buildActivity(Gallery.class,
				new Intent(app, Gallery.class).putExtra("picturePath", new File(dir, "e.jpg").getPath())).setup().get();
		// A gallery opened straight from an intent finishes from its back icon.
		gallery.findViewById(R.id.back_icon).performClick();
		assertTrue(gallery.isFinishing());
	}
}
