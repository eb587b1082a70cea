/*
 * Declares the callbacks the native engine's events arrive through: one overloaded onEvent per
 * event class, plus three notices that carry no data. TransferEngine implements this interface and
 * relays each call to the screen-side listener of the same simple name. There, onStopped arrives
 * as onSendStopped, and every other callback keeps its meaning under a screen-oriented method
 * name.
 */
package com.talvetro.event;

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

/**
 * Takes the native engine's callbacks as WcCallback turns them into events.
 */
public interface FileTransferListener {
	void onEvent(FileRecvEvent event);

	void onEvent(FileRecvErrorEvent event);

	void onEvent(FileRecvProcessEvent event);

	void onEvent(FileSendEvent event);

	void onEvent(FileSendErrorEvent event);

	void onEvent(FileSendProcessEvent event);

	void onEvent(FileSendFinishedEvent event);

	void onEvent(RecvConfirmFailEvent event);

	void onEvent(RecvNeedConfirmEvent event);

	void onEvent(UserInEvent event);

	void onEvent(UserLeaveEvent event);

	void onEvent(WifiConnOkEvent event);

	void onRecvFinished();

	void onStopped();

	void onWifiDissed();
}
