/*
 * A lazily created singleton loads the native library, binds a WcCallback to itself at
 * construction, and wraps the WcJni calls screens use to name the device, join a sender, select
 * peers, queue files and send. Native callbacks re-enter through the onEvent overloads and fan
 * out, in registration order, to the screen listeners. The first Context listener also supplies
 * the context that receiveFolder reads preferences through, so init must come after that
 * registration for the stored folder to apply.
 */
package com.talvetro.transfer;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.talvetro.jni.WcCallback;
import com.talvetro.jni.WcJni;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 传输引擎
 *
 * The file transfer engine the screens share, over the native engine. The native callbacks arrive
 * here on the engine's threads as events, and each one goes to every registered screen.
 */
public class TransferEngine implements com.talvetro.event.FileTransferListener {
	/**
	 * Created on first use by getInstance, under the class lock.
	 */
	private static TransferEngine instance;

	static {
		// Runs when the class initializes, so the library is loaded before the constructor's
		// initEngine makes its first native call.
		System.loadLibrary("wcjni");
	}

	/** Screens register and unregister while callbacks run on the engine's threads. */
	private final List<FileTransferListener> listeners = new CopyOnWriteArrayList<FileTransferListener>();
	/**
	 * Stays null until a Context listener registers; until then receiveFolder uses the default
	 * folder.
	 */
	private Context context;

	/**
	 * synchronized so two threads calling at once cannot each build an engine and each run
	 * j_wc_init.
	 */
	public static synchronized TransferEngine getInstance() {
		if (instance == null) {
			instance = new TransferEngine();
		}
		return instance;
	}

	/**
	 * Every construction calls j_wc_init with a fresh WcCallback bound to the new instance.
	 */
	TransferEngine() {
		initEngine();
	}

	/**
	 * The screens that register are activities; the first gives the engine the app's context, which
	 * init needs to read the storage-location setting.
	 */
	public void registerListener(FileTransferListener listener) {
		// Only the first Context listener counts, and the application context is kept rather than
		// the activity, since it outlives the screen that supplied it.
		if (context == null && listener instanceof Context) {
			context = ((Context) listener).getApplicationContext();
		}
		// Without this check, a screen that registered twice would get every event twice.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListener(FileTransferListener listener) {
		// Removing a listener that never registered does nothing.
		listeners.remove(listener);
	}

	/**
	 * Names this device (the avatar index and MAC go in the native's file count and size slots),
	 * gives it the folder received files go to, and starts the engine.
	 */
	public void init(byte[] name, int nameLength, int headIndex, byte[] mac) {
		// Order matters: the name and folder are set before j_wc_start. The folder is read at call
		// time, so a changed storage setting applies only from the next init.
		WcJni.j_wc_set_name(name, nameLength, headIndex, mac);
		// getBytes uses the platform charset, and path.length is the byte count, so a folder with
		// multi-byte characters passes more bytes than characters.
		byte[] path = receiveFolder().getBytes();
		WcJni.j_wc_set_path(path, path.length);
		WcJni.j_wc_start();
	}

	/** The folder the storage-location setting names. */
	private String receiveFolder() {
		// Used when no context is known or no storage location is stored.
		String folder = Environment.getExternalStorageDirectory() + "/weichuan";
		if (context != null) {
			// getString returns the default folder when the key is absent.
			folder = PreferenceManager.getDefaultSharedPreferences(context).getString("key_storage_location", folder);
		}
		return folder;
	}

	/** Joins the sender at the IPv4 address ip, first octet in the low byte. */
	public void setServerIp(long ip) {
		WcJni.j_wc_select_wifi(ip);
	}

	public void disconnect() {
		WcJni.j_wc_unselect_wifi();
	}

	/** Answers the sender's offer: 1 accept, 0 refuse. */
	public void confirmReceive(int flag) {
		// The flag is passed through unchecked, so values other than 0 and 1 reach the native as
		// they are.
		WcJni.j_wc_recv_confirm(flag);
	}

	public void selectPeer(int id) {
		WcJni.j_wc_select(id);
	}

	public void unselectPeer(int id) {
		WcJni.j_wc_unselect(id);
	}

	/**
	 * Adds a file to the next send; res[0] gets its position in the batch. The type stays on this
	 * side: the native takes the name's length there.
	 */
	public void addSendFile(byte[] path, byte[] name, int type, int[] res) {
		// The native takes name first, then path, then the name's byte count; res must have at
		// least one element for the batch position.
		WcJni.j_wc_addfile(name, path, name.length, res);
	}

	/** Offers the added files, total bytes, to the selected receivers. */
	public void startSend(long total) {
		// total is a long, while per-file sizes in the events are ints.
		WcJni.j_wc_send(total);
	}

	public void stopTransfer() {
		WcJni.j_wc_stopsend();
	}

	public void stopEngine() {
		WcJni.j_wc_stop();
	}

	public void initEngine() {
		// Every native callback re-enters through the onEvent overloads below, on the engine's
		// threads.
		WcJni.j_wc_init(new WcCallback(this));
	}

	@Override
	public void onEvent(FileRecvEvent event) {
		// CopyOnWriteArrayList iterates over a snapshot, so a screen unregistering inside its
		// callback does not disturb the loop; an exception thrown by one listener stops delivery
		// to the rest.
		for (FileTransferListener l : listeners) {
			l.onRecvFile(event);
		}
	}

	@Override
	public void onEvent(FileRecvErrorEvent event) {
		for (FileTransferListener l : listeners) {
			l.onRecvFileError(event);
		}
	}

	@Override
	public void onEvent(FileRecvProcessEvent event) {
		for (FileTransferListener l : listeners) {
			l.onRecvFileProcess(event);
		}
	}

	@Override
	public void onEvent(FileSendEvent event) {
		for (FileTransferListener l : listeners) {
			l.onSendFile(event);
		}
	}

	@Override
	public void onEvent(FileSendErrorEvent event) {
		for (FileTransferListener l : listeners) {
			l.onSendFileError(event);
		}
	}

	@Override
	public void onEvent(FileSendProcessEvent event) {
		for (FileTransferListener l : listeners) {
			l.onSendFileProcess(event);
		}
	}

	@Override
	public void onEvent(FileSendFinishedEvent event) {
		for (FileTransferListener l : listeners) {
			l.onSendFileFinished(event);
		}
	}

	@Override
	public void onEvent(RecvConfirmFailEvent event) {
		for (FileTransferListener l : listeners) {
			l.onRecvConfirmFail(event);
		}
	}

	@Override
	public void onEvent(RecvNeedConfirmEvent event) {
		for (FileTransferListener l : listeners) {
			l.onRecvNeedConfirm(event);
		}
	}

	@Override
	public void onEvent(UserInEvent event) {
		for (FileTransferListener l : listeners) {
			l.onUserIn(event);
		}
	}

	@Override
	public void onEvent(UserLeaveEvent event) {
		for (FileTransferListener l : listeners) {
			l.onUserLeave(event);
		}
	}

	@Override
	public void onEvent(WifiConnOkEvent event) {
		for (FileTransferListener l : listeners) {
			l.onWifiConnOk(event);
		}
	}

	@Override
	public void onRecvFinished() {
		for (FileTransferListener l : listeners) {
			l.onRecvFinished();
		}
	}

	@Override
	public void onStopped() {
		// Screens hear the engine's stop as onSendStopped.
		for (FileTransferListener l : listeners) {
			l.onSendStopped();
		}
	}

	@Override
	public void onWifiDissed() {
		// Relayed under the same name to every screen.
		for (FileTransferListener l : listeners) {
			l.onWifiDissed();
		}
	}
}
