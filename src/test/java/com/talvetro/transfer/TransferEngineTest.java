/*
 * Runs a sender and a receiver TransferEngine in one JVM. ShadowWcJni.use picks the named side
 * that the following engine calls reach. Each Screen turns every callback into a string; the tests
 * wait for given strings and then compare the full ordered lists. Setup picks a free port, sets
 * the storage folder, starts the sender and then the receiver pointed at loopback, waits for both
 * sides to see each other, and leaves the sender side active.
 */
package com.talvetro.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.preference.PreferenceManager;

import com.p2p.host.ShadowWcJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A sender and a receiver engine in one process, joined over loopback. */
@RunWith(RobolectricTestRunner.class)
public class TransferEngineTest {
	/** A screen as the engine sees it: hears every callback; the receiving one answers offers. */
	static class Screen extends ContextWrapper implements FileTransferListener {
		/**
		 * Written from engine threads and read by the test thread, so it is touched only inside
		 * the synchronized methods.
		 */
		final List<String> heard = new ArrayList<String>();
		final TransferEngine engine;
		/**
		 * Passed to confirmReceive when an offer arrives: 1 in the send test, while the refusal
		 * test sets 0 and the sender then hears confirmfail.
		 */
		int answer = 1;

		Screen(Context base, TransferEngine engine) {
			super(base);
			this.engine = engine;
		}

		synchronized void hear(String s) {
			heard.add(s);
		}

		synchronized List<String> heard() {
			// Returns a copy, so the test can check and print the list while callbacks keep adding
			// to it.
			return new ArrayList<String>(heard);
		}

		public void onWifiDissed() { hear("wifi_dissed"); }
		public void onRecvFile(FileRecvEvent e) { hear("recv " + e.index + " " + e.name + " " + e.size + " " + e.path); }
		public void onRecvFileError(FileRecvErrorEvent e) { hear("recv_error " + e.index); }
		public void onRecvFileProcess(FileRecvProcessEvent e) { hear("recv_process " + e.index + " " + e.pos + "/" + e.size); }
		public void onSendFileError(FileSendErrorEvent e) { hear("send_error " + e.fileIndex + " to " + e.userId); }
		public void onSendFile(FileSendEvent e) { hear("send " + e.fileIndex + " " + e.fileSize + " to " + e.userId); }
		public void onSendFileProcess(FileSendProcessEvent e) { hear("send_process " + e.fileIndex + " " + e.sentSize + "/" + e.fileSize + " to " + e.userId); }
		public void onSendFileFinished(FileSendFinishedEvent e) { hear("send_finished " + e.userId); }
		public void onRecvConfirmFail(RecvConfirmFailEvent e) { hear("confirmfail " + e.userId); }
		public void onUserIn(UserInEvent e) { hear("user_in " + e.index + " " + e.name + " " + e.type); }
		public void onUserLeave(UserLeaveEvent e) { hear("user_leave " + e.userId); }
		public void onWifiConnOk(WifiConnOkEvent e) { hear("wifi_conn_ok " + e.name + " " + e.headIndex); }
		public void onSendStopped() { hear("stopped"); }
		public void onRecvFinished() { hear("recv_finished"); }

		public void onRecvNeedConfirm(RecvNeedConfirmEvent e) {
			hear("needconfirm " + e.size);
			// Answers the offer at once, from inside the callback.
			engine.confirmReceive(answer);
		}
	}

	private TransferEngine sender;
	private TransferEngine receiver;
	private Screen senderScreen;
	private Screen receiverScreen;
	private File folder;

	@Before
	public void join() throws Exception {
		// Port 0 makes the system pick a free port. The socket is closed before the engines start,
		// so that port can be bound again, and its number is put in the wcjni.port property.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("wcjni.port", String.valueOf(free.getLocalPort()));
		}
		Context app = RuntimeEnvironment.getApplication();
		folder = new File(app.getFilesDir(), "received");
		// Received files land in this folder; the paths in the receiver's recv events are checked
		// against it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_storage_location", folder.getPath()).commit();

		// Each engine is created and started with its own side selected, and the sender goes
		// first.
		ShadowWcJni.use("sender");
		sender = new TransferEngine();
		senderScreen = new Screen(app, sender);
		sender.registerListener(senderScreen);
		// The 4 given here returns on the receiver as the headIndex in "wifi_conn_ok Ann 4"; the
		// receiver's 7 returns as the type in "user_in 1 Bob 7".
		sender.init("Ann".getBytes(), 3, 4, "0a1b2c".getBytes());

		ShadowWcJni.use("receiver");
		receiver = new TransferEngine();
		receiverScreen = new Screen(app, receiver);
		receiver.registerListener(receiverScreen);
		receiver.init("Bob".getBytes(), 3, 7, "3d4e5f".getBytes());
		receiver.setServerIp(0x0100007FL);
		await(senderScreen, "user_in 1 Bob 7");
		await(receiverScreen, "wifi_conn_ok Ann 4");
		// The tests begin with sender calls, so the sender side is left active.
		ShadowWcJni.use("sender");
	}

	@After
	public void stop() {
		// Each engine is stopped with its own side selected.
		ShadowWcJni.use("receiver");
		receiver.stopEngine();
		ShadowWcJni.use("sender");
		sender.stopEngine();
	}

	private static void await(Screen screen, String event) throws InterruptedException {
		// Waits at most 500 times 10 ms, about five seconds, and then fails with everything heard
		// so far in the message.
		for (int i = 0; i < 500 && !screen.heard().contains(event); i++) {
			Thread.sleep(10);
		}
		assertTrue(event + " not in " + screen.heard(), screen.heard().contains(event));
	}

	private static File file(String name, int size) throws Exception {
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			// Each byte depends on its index and the file size, so the 3000-byte and 10-byte files
			// differ and a mix-up shows in the content check.
			data[i] = (byte) (i * 31 + size);
		}
		// The name becomes the temp file's suffix; the name sent to the receiver is passed
		// separately in addSendFile.
		File f = File.createTempFile("send", name);
		Files.write(f.toPath(), data);
		return f;
	}

	@Test
	public void sendsTwoFilesToTheReceiver() throws Exception {
		File photo = file("a.jpg", 3000);
		File song = file("b.mp3", 10);
		int[] res = new int[2];
		// Peer 1 is the index Bob was given in "user_in 1 Bob 7".
		sender.selectPeer(1);
		sender.addSendFile(photo.getPath().getBytes(), "a.jpg".getBytes(), 0, res);
		// res[0] holds the index the file was given: 0 for the first file and 1 for the second.
		assertEquals(0, res[0]);
		sender.addSendFile(song.getPath().getBytes(), "b.mp3".getBytes(), 1, res);
		assertEquals(1, res[0]);
		// 3010 is the total of 3000 + 10 bytes; the receiver is offered exactly this size, as
		// "needconfirm 3010".
		sender.startSend(3010);
		await(senderScreen, "send_finished 1");
		await(receiverScreen, "recv_finished");

		// These files each give one progress event, at their full size, between their send event
		// and the next file.
		assertEquals(Arrays.asList("user_in 1 Bob 7", "send 0 3000 to 1", "send_process 0 3000/3000 to 1",
				"send 1 10 to 1", "send_process 1 10/10 to 1", "send_finished 1"), senderScreen.heard());
		File a = new File(folder, "a.jpg");
		File b = new File(folder, "b.mp3");
		// The receiver reports both recv events first and the progress events after them.
		assertEquals(Arrays.asList("wifi_conn_ok Ann 4", "needconfirm 3010", "recv 0 a.jpg 3000 " + a.getPath(),
				"recv 1 b.mp3 10 " + b.getPath(), "recv_process 0 3000/3000", "recv_process 1 10/10", "recv_finished"),
				receiverScreen.heard());
		// The received files must match the sent ones byte for byte.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(a.toPath()));
		assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(b.toPath()));
	}

	@Test
	public void refusalStopAndLeave() throws Exception {
		// The receiver refuses the offer it is about to get.
		receiverScreen.answer = 0;
		int[] res = new int[2];
		sender.selectPeer(1);
		sender.addSendFile(file("c.apk", 5).getPath().getBytes(), "c.apk".getBytes(), 3, res);
		sender.startSend(5);
		// The refusal reaches the sender as confirmfail for peer 1.
		await(senderScreen, "confirmfail 1");

		// Stopping on the sender side reaches the receiver as onSendStopped.
		sender.stopTransfer();
		await(receiverScreen, "stopped");

		ShadowWcJni.use("receiver");
		// disconnect must run with the receiver side selected; the sender then hears user_leave
		// for peer 1.
		receiver.disconnect();
		await(senderScreen, "user_leave 1");
		// After the refusal the receiver never got the file, and its own disconnect did not report
		// wifi_dissed.
		assertTrue(!receiverScreen.heard().contains("wifi_dissed") && !receiverScreen.heard().contains("recv 0 c.apk"));
	}
}
