/*
 * Receives transfer notifications as plain method calls and turns each one into an event for the
 * FileTransferListener given at construction; an instance reaches the native layer through
 * WcJni.j_wc_init. Most methods copy their arguments into fields of a new event and call onEvent,
 * while recv_finished, stopped and wifi_dissed call their own listener methods. Names and paths
 * arriving as byte arrays become Strings in the platform default charset. Each method returns 0
 * and does nothing when the listener is null.
 */
package com.talvetro.jni;

import com.talvetro.event.FileTransferListener;
import com.talvetro.transfer.FileRecvErrorEvent;
import com.talvetro.transfer.FileRecvEvent;
import com.talvetro.transfer.FileRecvProcessEvent;
import com.talvetro.transfer.FileSendErrorEvent;
import com.talvetro.transfer.FileSendEvent;
import com.talvetro.transfer.FileSendFinishedEvent;
import com.talvetro.transfer.FileSendProcessEvent;
import com.talvetro.transfer.RecvConfirmFailEvent;
import com.talvetro.transfer.RecvNeedConfirmEvent;
import com.talvetro.transfer.UserInEvent;
import com.talvetro.transfer.UserLeaveEvent;
import com.talvetro.transfer.WifiConnOkEvent;
import com.p2p.microtransmit.util.Logger;

public class WcCallback {
	private FileTransferListener listener = null;
	
	public WcCallback(FileTransferListener _listener) {
		listener = _listener;
	}

	public int file_recv(byte[] _path, byte[] _name, int _size, int _index) {
		if (null != listener) {
			FileRecvEvent event = new FileRecvEvent();
			// The whole array is decoded, so any extra bytes the caller includes end up in the
			// string.
			String path = new String(_path);
			String name = new String(_name);
			event.path = path;
			event.name = name;
			event.size = _size;
			event.index = _index;
			listener.onEvent(event);	
		}
		return 0;
	}

	public int file_recv_error(int _index, int _error) {
		if (null != listener) {
			FileRecvErrorEvent event = new FileRecvErrorEvent();
			event.index = _index;
			event.error = _error;
			listener.onEvent(event);
		}
		return 0;
	}

	public int file_recv_process(int _index, int _offset, int _total) {
		if (null != listener) {
			FileRecvProcessEvent event = new FileRecvProcessEvent();
			event.index = _index;
			event.pos = _offset;
			event.size = _total;
			listener.onEvent(event);
		}
		return 0;
	}

	public int file_send(int _index, int _size, int _type) {
		if (null != listener) {
			Logger.debug("tag", "-------------file send-----------------");
			FileSendEvent event = new FileSendEvent();
			event.fileIndex = _index;
			event.fileSize = _size;
			// The third argument is stored as the event's userId.
			event.userId = _type;
			listener.onEvent(event);
		}
		return 0;
	}

	public int file_send_error(int _index, int _error, int _recvsize) {
		if (null != listener) {
			FileSendErrorEvent event = new FileSendErrorEvent();
			event.fileIndex = _index;
			event.error = _error;
			// The received-size argument is stored as userId, not in a size field.
			event.userId = _recvsize;
			listener.onEvent(event);
		}
		return 0;
	}

	public int file_send_process(int _index, int _offset, int _total, int _pos) {
		if (null != listener) {
			FileSendProcessEvent event = new FileSendProcessEvent();
			event.fileIndex = _index;
			// _offset goes to sentSize, _total to fileSize and _pos to userId.
			event.sentSize = _offset;
			event.fileSize = _total;
			event.userId = _pos;
			listener.onEvent(event);
		}
		return 0;
	}

	/**
	 * The reason code is the id of the receiver that refused.
	 */
	public int recv_confirmfail(int _reason) {
		if (null != listener) {
			RecvConfirmFailEvent event = new RecvConfirmFailEvent();
			event.userId = _reason;
			Logger.debug("send", "---------recv_confirmfail-----------");
			listener.onEvent(event);
		}
		return 0;
	}

	public int recv_finished() {
		if (null != listener) {
			listener.onRecvFinished();
		}
		return 0;
	}

	public int recv_needconfirm(long total_size) {
		if (null != listener) {
			RecvNeedConfirmEvent event = new RecvNeedConfirmEvent();
			// The total size stays a long on this event, unlike the int sizes of the per-file
			// callbacks.
			event.size = total_size;
			Logger.debug("send", "---------recv_needconfirm-----------");
			listener.onEvent(event);
		}
		return 0;
	}

	/**
	 * As in recv_confirmfail, the reason code is the receiver's id.
	 */
	public int send_finished(int _reason) {
		if (null != listener) {
			FileSendFinishedEvent event = new FileSendFinishedEvent();
			event.userId = _reason;
			listener.onEvent(event);
		}
		return 0;
	}

	public int stopped() {
		if (null != listener) {
			listener.onStopped();
		}
		return 0;
	}

	/**
	 * The native user id is stored as the event's index.
	 */
	public int user_in(int _id, byte[] _name, int _type) {
		if (null != listener) {
			String name = new String(_name);
			UserInEvent event = new UserInEvent();
			event.index = _id;
			event.name = name;
			event.type = _type;
			listener.onEvent(event);
		}
		return 0;
	}

	public int user_leave(int _id) {
		if (null != listener) {
			UserLeaveEvent event = new UserLeaveEvent();
			event.userId = _id;
			listener.onEvent(event);
		}
		return 0;
	}

	/**
	 * _headIndex carries the sender's avatar index and _port the port of the link.
	 */
	public int wifi_conn_ok(byte[] _name, int _headIndex, int _port) {
		if (null != listener) {
			String name = new String(_name);
			Logger.debug("wifi_conn_ok", "---wifi_conn_ok----- _name = " + name);
			WifiConnOkEvent event = new WifiConnOkEvent();
			event.name = name;
			event.headIndex = _headIndex;
			// The port is carried in the event's size field.
			event.size = _port;
			listener.onEvent(event);
		}
		return 0;
	}

	public int wifi_dissed() {
		if (null != listener) {
			listener.onWifiDissed();
		}
		return 0;
	}
}
