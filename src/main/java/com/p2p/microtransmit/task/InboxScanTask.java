/*
 * Loads the received-file history from the local database off the UI thread. A non-cancellable tip
 * dialog is shown from construction until the task finishes or is cancelled. doInBackground opens
 * a DatabaseManager, reads the list through TransferHistoryUtil.getReceiveHistoryList and closes
 * it. onPostExecute dismisses the dialog and posts any non-null list to the handler.
 */
package com.p2p.microtransmit.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.p2p.database.DatabaseManager;
import com.p2p.database.TransferHistoryUtil;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.dialogwindows.ScanTipDialog;
import com.p2p.microtransmit.util.Logger;

import java.util.ArrayList;

/**
 * 收件箱记录扫描工具
 */
public class InboxScanTask extends AsyncTask<Boolean, Integer, ArrayList> {

	/**
	 * Public flag set from the first execute argument when background work starts, and cleared on
	 * completion or cancellation.
	 */
	public Boolean running = false;
	
	public Handler handler = null;
	
	private Context context = null;
	
	private DatabaseManager inboxDb = null;
	
	private ScanTipDialog progressDialog = null;

	public InboxScanTask(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		// Showing the dialog here requires the task to be constructed on the UI thread.
		if (progressDialog == null) {
			progressDialog = new ScanTipDialog(context);
			progressDialog.setTipText(context.getResources().getString(
					R.string.scan_media_tip));// 提示在扫描
			progressDialog.show();
			progressDialog.setCancelable(false);
		}
	}

	protected ArrayList scanInbox(Boolean... wake) {
		// execute must be given at least one Boolean; with none, wake[0] throws
		// ArrayIndexOutOfBoundsException.
		running = wake[0];
		Logger.debug("ScanInboxAsyncTask", "-----doInBackground--------params[0] = "
				+ wake[0]);
		inboxDb = new DatabaseManager(context);
		ArrayList result = TransferHistoryUtil
				.getReceiveHistoryList(inboxDb);
		inboxDb.close();
		return result;
	}

	@Override
	protected ArrayList doInBackground(Boolean... params) {
		return scanInbox(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void reportProgress(Integer... progress) {
		
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		reportProgress(progress);
	}

	/**
	 * Resets running and dismisses the dialog, because onPostExecute does not run after
	 * cancellation.
	 */
	@Override
	protected void onCancelled() {
		Logger.debug("ScanInboxAsyncTask", "------cancel--------");
		running = false;
		progressDialog.dismiss();
	}

	protected void deliverInbox(ArrayList result) {
		running = false;
		progressDialog.dismiss();
		// A null result sends no message, but the dialog is still dismissed and running cleared.
		if (result != null) {
			Logger.debug("ScanInboxAsyncTask", "------over------result.size = "
					+ result.size());
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			// The handler reads the list under "inboxinfolist" in a message whose what is 26.
			msg.what = 26;
			bundle.putParcelableArrayList("inboxinfolist", result);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onPostExecute(ArrayList result) {
		deliverInbox(result);
	}

}
