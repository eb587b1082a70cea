/*
 * Item click listener that opens the file at the clicked position of the activity's file list
 * through DeviceUtils.openFile.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.widget.AdapterView;

import com.p2p.microtransmit.fileinfo.FileInfo;
import com.p2p.microtransmit.util.DeviceUtils;

class FileItemClickListener2 implements AdapterView.OnItemClickListener {
	
	final ReceiverSelectActivity activity;
	FileItemClickListener2(ReceiverSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes fileList directly, so the list view must show that list in the same
		// order and without header rows.
		DeviceUtils.openFile(activity.context, ((FileInfo) activity.fileList.get(position)).filePath);
	}
}
