/*
 * Opens a tapped file from the expandable user-file list with DeviceUtils.openFile. It first
 * checks the group and child positions against userFileGroups and skips entries whose state is 3.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.widget.ExpandableListView;

import com.p2p.microtransmit.util.DeviceUtils;

class FileSelectChildClickListener implements ExpandableListView.OnChildClickListener {
	final FileSelectActivity fileSelectActivity;

	FileSelectChildClickListener(FileSelectActivity fileSelectActivity) {
		this.fileSelectActivity = fileSelectActivity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {

		// The checks are evaluated in order, so each get is reached only once the list is non-null
		// and the index is in range; any failed check just skips the open.
		if (fileSelectActivity.userFileGroups != null
				&& fileSelectActivity.userFileGroups.size() > groupPosition
				&& fileSelectActivity.userFileGroups.get(groupPosition).size() > childPosition
				&& fileSelectActivity.userFileGroups.get(groupPosition).get(childPosition).state != 3) {
			DeviceUtils.openFile(fileSelectActivity.context, fileSelectActivity.userFileGroups
					.get(groupPosition).get(childPosition).filePath);

		}
		// Returning false reports the click as not consumed.
		return false;
	}
}
