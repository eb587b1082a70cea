package com.p2p.microtransmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

	private Application app;
	private File dir;

	@Before
	public void receiveFiles() throws Exception {
		app = RuntimeEnvironment.getApplication();
		dir = new File(app.getExternalFilesDir(null), "received");
		dir.mkdirs();
		ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		String[] names = { "a.jpg", "b.mp3", "c.mp4", "d.apk", "e.jpg" };
		for (int i = 0; i < names.length; i++) {
			File file = new File(dir, names[i]);
			FileOutputStream out = new FileOutputStream(file);
			out.write(new byte[100 + i]);
			out.close();
			files.add(new FileInfo(file.getPath(), names[i], 100 + i, 0, i, DeviceUtils.getFileType(names[i]), "Bob", 0));
		}
		DatabaseManager manager = new DatabaseManager(app);
		TransferHistoryUtil.insertReceiveHistory(files, manager);
		manager.close();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static ReceiveHistoryActivity2 openInbox() {
		ReceiveHistoryActivity2 inbox = Robolectric.buildActivity(ReceiveHistoryActivity2.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return inbox;
	}

	private static ListView listOf(ReceiveHistoryActivity2 inbox, int page) {
		return (ListView) inbox.pageViews.get(page).findViewById(R.id.inbox_lsitview);
	}

	@Test
	public void tabsShowTheirItems() {
		ReceiveHistoryActivity2 inbox = openInbox();
		assertEquals(5, listOf(inbox, 0).getAdapter().getCount());
		assertEquals(2, listOf(inbox, 1).getAdapter().getCount());
		assertEquals(1, listOf(inbox, 2).getAdapter().getCount());
		assertEquals("b.mp3", ((TransmissionFileInfoVo) listOf(inbox, 2).getAdapter().getItem(0)).getFileName());
		assertEquals(1, listOf(inbox, 3).getAdapter().getCount());
		assertEquals(1, listOf(inbox, 4).getAdapter().getCount());
	}

	@Test
	public void theGridIsRemembered() {
		ReceiveHistoryActivity2 inbox = openInbox();
		inbox.findViewById(R.id.microtransmit_right_icon).performClick();
		inbox = openInbox();
		View page = inbox.pageViews.get(1);
		assertEquals(View.GONE, page.findViewById(R.id.inbox_lsitview).getVisibility());
		ViewGroup grid = (ViewGroup) page.findViewById(R.id.inbox_multi_lsitview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		ViewGroup columns = (ViewGroup) grid.getChildAt(0);
		View cell = ((ViewGroup) columns.getChildAt(0)).getChildAt(0);
		cell.performLongClick();
		((ViewGroup) columns.getChildAt(1)).getChildAt(0).performClick();
		inbox.findViewById(R.id.tv_inbox_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, inbox.allItems.size());
		cell = ((ViewGroup) ((ViewGroup) ((ViewGroup) inbox.pageViews.get(0).findViewById(R.id.inbox_multi_lsitview)).getChildAt(0)).getChildAt(0)).getChildAt(0);
		cell.performClick();
		Intent next = shadowOf(inbox).getNextStartedActivity();
		System.out.println(next);
	}

	@Test
	public void tappingAnUnreadItemOpensItAndMarksItRead() {
		ReceiveHistoryActivity2 inbox = openInbox();
		inbox.findViewById(R.id.receive_history_music).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView music = listOf(inbox, 2);
		View row = music.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.inbox_isread_icon).getVisibility());
		music.performItemClick(row, 0, 0);
		Intent next = shadowOf(inbox).getNextStartedActivity();
		assertEquals(AudioPlayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(new File(dir, "b.mp3").getPath(), next.getStringExtra("playPath"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, music.getChildAt(0).findViewById(R.id.inbox_isread_icon).getVisibility());
	}

	/** Long-presses the first row, taps the second, deletes them and answers the dialog. */
	private static void deleteFirstTwo(ReceiveHistoryActivity2 inbox, boolean withFiles) {
		ListView all = listOf(inbox, 0);
		int count = all.getAdapter().getCount();
		all.getChildAt(0).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(inbox.selectionMode);
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.inbox_footer_menu).getVisibility());
		all.performItemClick(all.getChildAt(1), 1, 1);
		inbox.findViewById(R.id.tv_inbox_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.dialog_delete_cb)).setChecked(withFiles);
		dialog.findViewById(R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(inbox.selectionMode);
		assertEquals(count - 2, all.getAdapter().getCount());
	}

	@Test
	public void deletingTwoSelectedItemsRemovesTheRowsAndOptionallyTheFiles() {
		ReceiveHistoryActivity2 inbox = openInbox();
		deleteFirstTwo(inbox, true);
		assertEquals(3, TransferHistoryUtil.cleanAndLoadHistory(app).size());
		assertEquals(1, listOf(inbox, 1).getAdapter().getCount());
		assertEquals(0, listOf(inbox, 2).getAdapter().getCount());
		assertFalse(new File(dir, "a.jpg").exists());
		assertFalse(new File(dir, "b.mp3").exists());
		assertTrue(new File(dir, "c.mp4").exists());

		deleteFirstTwo(openInbox(), false);
		assertEquals(1, TransferHistoryUtil.cleanAndLoadHistory(app).size());
		assertTrue(new File(dir, "c.mp4").exists());
		assertTrue(new File(dir, "d.apk").exists());
	}

	@Test
	public void thePlayerSeeksShowsTheTimeAndStopsInTheBackground() {
		String path = new File(dir, "b.mp3").getPath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(200000, 0));
		ActivityController<AudioPlayActivity> controller = Robolectric.buildActivity(AudioPlayActivity.class,
				new Intent(app, AudioPlayActivity.class).putExtra("playPath", path)).setup();
		AudioPlayActivity player = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.mediaPlayer.isPlaying());

		SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekBar);
		assertEquals(200000, seekBar.getMax());
		seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int position = player.mediaPlayer.getCurrentPosition();
		assertTrue(position >= 10000 && position <= 11000);
		assertEquals("00:10/03:20", ((TextView) player.findViewById(R.id.tv_time)).getText().toString());

		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(player.mediaPlayer.isPlaying());
		controller.resume();
		player.findViewById(R.id.btn_play).performClick();
		assertTrue(player.mediaPlayer.isPlaying());
	}
}
