/*
 * Collects the installed applications through DeviceUtils.getInstalledApps off the UI thread. A
 * non-cancellable tip dialog is shown from construction. On success, onPostExecute dismisses the
 * dialog, clears running and posts the list to the handler; on cancellation, onCancelled does the
 * dismissing and clearing instead.
 */
package com.p2p.microtransmit.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.dialogwindows.ScanTipDialog;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序扫描工具
 */
public class MediaScanTask extends AsyncTask<Boolean, Integer, List> {

	public Boolean running = false;
	
	public Handler handler = null;
	
	private Context context = null;
	
	private ScanTipDialog progressDialog = null;
	
	private List mediaList = null;

	public MediaScanTask(Context context, Handler handler) {
		super();
		this.context = context;
		this.handler = handler;
		if (progressDialog == null) {
			progressDialog = new ScanTipDialog(this.context);
			progressDialog.setTipText(this.context.getResources().getString(
					R.string.scan_media_tip));// 提示在扫描
			progressDialog.show();
			progressDialog.setCancelable(false);
		}
	}

	protected List scanMedia(Boolean... wake) {
		// The first execute argument sets running, so execute needs at least one Boolean.
		running = wake[0];
		ArrayList list = DeviceUtils.getInstalledApps(context);
		// A cancel that arrives while the app list is being read discards the list.
		return isCancelled() ? null : list;
	}

	@Override
	protected List doInBackground(Boolean... params) {
		return scanMedia(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

	}

	@Override
	protected void onCancelled() {
		// A cancelled task never reaches onPostExecute, so running is reset and the dialog
		// dismissed here as well.
		running = false;
		progressDialog.dismiss();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(List result) {
		Logger.debug("ScanImageAsyncTask", "---onPostExecute---- result = "
				+ result.size());
		running = false;
		progressDialog.dismiss();
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		// The handler reads the list under "appinfolist" in a message whose what is 25; the list
		// must be an ArrayList for this cast.
		msg.what = 25;
		bundle.putParcelableArrayList("appinfolist",(ArrayList)result);
		msg.setData(bundle);
		handler.sendMessage(msg);
		super.onPostExecute(result);
	}
}
