package com.p2p.microtransmit;

import android.view.View;
import android.widget.AdapterView;

import com.p2p.microtransmit.fileinfo.FileInfo;
import com.p2p.microtransmit.util.DeviceUtils;

/**
 * Opens the tapped file. position indexes fileList directly, so the list order must match the
 * adapter's.
 */
class FileItemClickListener2 implements AdapterView.OnItemClickListener {
	
	final ReceiverSelectActivity activity;
	FileItemClickListener2(ReceiverSelectActivity creceiverSelectActivity)
	{
		activity = creceiverSelectActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		DeviceUtils.openFile(activity.context, ((FileInfo) activity.fileList.get(position)).filePath);
	}
}
