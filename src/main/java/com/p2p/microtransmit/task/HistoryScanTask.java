/*
 * Loads transfer history off the UI thread behind a non-cancellable tip dialog. onPreExecute
 * creates and shows the dialog, and doInBackground calls TransferHistoryUtil.cleanAndLoadHistory.
 * onPostExecute dismisses the dialog and hands the list to the handler.
 */
package com.p2p.microtransmit.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.p2p.database.TransferHistoryUtil;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.dialogwindows.ScanTipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步查询历史数据工具
 */
public class HistoryScanTask extends AsyncTask<Void, Void, List> {
	
	public Handler handler = null;
	
	private Context context = null;
	
	private ScanTipDialog progressDialog = null;

	public HistoryScanTask(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
	}

	protected List queryHistory(Void... params) {
		return TransferHistoryUtil.cleanAndLoadHistory(context);
	}

	@Override
	protected List doInBackground(Void... params) {
		return queryHistory(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressDialog == null) {
			progressDialog = new ScanTipDialog(context);
			progressDialog.setTipText(context.getResources().getString(
					R.string.query_history_tip));// 提示在扫描
			progressDialog.show();
			progressDialog.setCancelable(false);// 不可用BACK键取消
		}
	}

	protected void deliverHistory(List result) {
		// The dialog exists here because onPreExecute always runs before onPostExecute on the UI
		// thread.
		progressDialog.dismiss();
		Message msg = handler.obtainMessage();
		msg.what = 0;
		Bundle bundle = new Bundle();
		// The result must be an ArrayList for this cast. The handler reads it under
		// "historyFileList" in a message whose what is 0.
		bundle.putParcelableArrayList("historyFileList",(ArrayList)result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	protected void onPostExecute(List result) {
		deliverHistory(result);
	}
}
