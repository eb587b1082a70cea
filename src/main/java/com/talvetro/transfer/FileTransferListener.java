/*
 * Screen-side callbacks: TransferEngine keeps registered implementations in a copy-on-write list
 * and calls each one from its engine-side onEvent overloads, in registration order. The engine
 * calls these directly on its own threads, so nothing here switches an implementation onto the UI
 * thread.
 */
package com.talvetro.transfer;

/**
 * What the screens hear from the TransferEngine, one method per engine callback. The methods are
 * called on the engine's threads.
 */
public interface FileTransferListener {
	void onWifiDissed();

	void onRecvFile(FileRecvEvent event);

	void onRecvFileError(FileRecvErrorEvent event);

	void onRecvFileProcess(FileRecvProcessEvent event);

	void onSendFileError(FileSendErrorEvent event);

	void onSendFile(FileSendEvent event);

	void onSendFileProcess(FileSendProcessEvent event);

	void onSendFileFinished(FileSendFinishedEvent event);

	void onRecvConfirmFail(RecvConfirmFailEvent event);

	void onRecvNeedConfirm(RecvNeedConfirmEvent event);

	void onUserIn(UserInEvent event);

	void onUserLeave(UserLeaveEvent event);

	void onWifiConnOk(WifiConnOkEvent event);

	void onSendStopped();

	void onRecvFinished();
}
