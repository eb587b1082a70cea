package com.talvetro.jni;

import com.talvetro.event.FileRecvErrorEvent;
import com.talvetro.event.FileRecvEvent;
import com.talvetro.event.FileRecvProcessEvent;
import com.talvetro.event.FileSendErrorEvent;
import com.talvetro.event.FileSendEvent;
import com.talvetro.event.FileSendFinishedEvent;
import com.talvetro.event.FileSendProcessEvent;
import com.talvetro.event.FileTransferListener;
import com.talvetro.event.RecvConfirmFailEvent;
import com.talvetro.event.RecvNeedConfirmEvent;
import com.talvetro.event.UserInEvent;
import com.talvetro.event.UserLeaveEvent;
import com.talvetro.event.WifiConnOkEvent;
import com.p2p.microtransmit.util.Logger;

/**
 * Bridges native callbacks to the listener: each method builds one event (or calls a listener
 * method) and always returns 0, doing nothing when the listener is null.
 */
public class WcCallback {
	private FileTransferListener msgH = null;
	
	public WcCallback(FileTransferListener _msgH) {
		msgH = _msgH;
	}

	/**
	 * The byte arrays are decoded with the platform default charset, so native code must send
	 * names and paths in that encoding.
	 */
	public int file_recv(byte[] _path, byte[] _name, int _size, int _index) {
		if (null != msgH) {
			FileRecvEvent event = new FileRecvEvent();
			String path = new String(_path);
			String name = new String(_name);
			event.path = path;
			event.name = name;
			event.size = _size;
			event.index = _index;
			msgH.onEvent(event);	
		}
		return 0;
	}

	public int file_recv_error(int _index, int _error) {
		if (null != msgH) {
			FileRecvErrorEvent event = new FileRecvErrorEvent();
			event.index = _index;
			event.error = _error;
			msgH.onEvent(event);
		}
		return 0;
	}

	public int file_recv_process(int _index, int _offset, int _total) {
		if (null != msgH) {
			FileRecvProcessEvent event = new FileRecvProcessEvent();
			event.index = _index;
			event.offset = _offset;
			event.total = _total;
			msgH.onEvent(event);
		}
		return 0;
	}

	public int file_send(int _index, int _size, int _type) {
		if (null != msgH) {
			Logger.debug("tag", "-------------file send-----------------");
			FileSendEvent event = new FileSendEvent();
			event.index = _index;
			event.size = _size;
			event.type = _type;
			msgH.onEvent(event);
		}
		return 0;
	}

	public int file_send_error(int _index, int _error, int _recvsize) {
		if (null != msgH) {
			FileSendErrorEvent event = new FileSendErrorEvent();
			event.index = _index;
			event.error = _error;
			event.recvSize = _recvsize;
			msgH.onEvent(event);
		}
		return 0;
	}

	public int file_send_process(int _index, int _offset, int _total, int _pos) {
		if (null != msgH) {
			FileSendProcessEvent event = new FileSendProcessEvent();
			event.index = _index;
			event.offset = _offset;
			event.total = _total;
			event.pos = _pos;
			msgH.onEvent(event);
		}
		return 0;
	}

	/**
	 * The reason code is carried in the event's index field.
	 */
	public int recv_confirmfail(int _reason) {
		if (null != msgH) {
			RecvConfirmFailEvent event = new RecvConfirmFailEvent();
			event.index = _reason;
			Logger.debug("send", "---------recv_confirmfail-----------");
			msgH.onEvent(event);
		}
		return 0;
	}

	/**
	 * Finish, stop and wifi-disconnect notices call listener methods directly instead of building
	 * events.
	 */
	public int recv_finished() {
		if (null != msgH) {
			msgH.onRecvFinished();
		}
		return 0;
	}

	/**
	 * The total size arrives as a long, unlike the int sizes in the per-file callbacks.
	 */
	public int recv_needconfirm(long total_size) {
		if (null != msgH) {
			RecvNeedConfirmEvent event = new RecvNeedConfirmEvent();
			event.totalSize = total_size;
			Logger.debug("send", "---------recv_needconfirm-----------");
			msgH.onEvent(event);
		}
		return 0;
	}

	/**
	 * As in recv_confirmfail, the reason code goes into the event's index field.
	 */
	public int send_finished(int _reason) {
		if (null != msgH) {
			FileSendFinishedEvent event = new FileSendFinishedEvent();
			event.index = _reason;
			msgH.onEvent(event);
		}
		return 0;
	}

	public int stopped() {
		if (null != msgH) {
			msgH.onStopped();
		}
		return 0;
	}

	/**
	 * The native user id is stored as the event's entry.
	 */
	public int user_in(int _id, byte[] _n, int _t) {
		if (null != msgH) {
			String name = new String(_n);
			UserInEvent event = new UserInEvent();
			event.entry = _id;
			event.name = name;
			event.type = _t;
			msgH.onEvent(event);
		}
		return 0;
	}

	public int user_leave(int _id) {
		if (null != msgH) {
			UserLeaveEvent event = new UserLeaveEvent();
			event.entry = _id;
			msgH.onEvent(event);
		}
		return 0;
	}

	/**
	 * _reason_ip is stored as-is in the event's ip field.
	 */
	public int wifi_conn_ok(byte[] _name, int _reason_ip, int _port) {
		if (null != msgH) {
			String name = new String(_name);
			Logger.debug("wifi_conn_ok", "---wifi_conn_ok----- _name = " + name);
			WifiConnOkEvent event = new WifiConnOkEvent();
			event.name = name;
			event.ip = _reason_ip;
			event.port = _port;
			msgH.onEvent(event);
		}
		return 0;
	}

	public int wifi_dissed() {
		if (null != msgH) {
			msgH.onWifiDissed();
		}
		return 0;
	}
}
