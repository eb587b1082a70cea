/*
 * Toggles selection of an app in the file-select grid on each tap. It keeps several pieces of
 * FileSelectActivity state in step: the appSelected flag array, the adapter's selected state, the
 * selectedAppPaths list and the running totalSize. A tap on an unselected item selects it and adds
 * its size. A tap on a selected item reverses that and unticks the apk select-all checkbox.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.util.Logger;

import java.io.File;

class AppItemClickListener implements AdapterView.OnItemClickListener {

	final FileSelectActivity fileSelectActivity;

	AppItemClickListener(FileSelectActivity fileSelectActivity) {
		this.fileSelectActivity = fileSelectActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = fileSelectActivity.appAdapter.getFileName(position).toString();
		Logger.debug("onclick", "---app---onItemClick----- path = " + path);
		// appSelected is sized in FileSelectHandler case 25, so position must be below its
		// length.
		if (fileSelectActivity.appSelected[position] == 0) {
			fileSelectActivity.appSelected[position] = 1;
			fileSelectActivity.appAdapter.setSelected(position);
			ImageView status = (ImageView) view.findViewById(R.id.grid_item_apk_tag);
			status.startAnimation(fileSelectActivity.tagAnimation);
			File file = new File(path);
			// A file no longer on disk is never added: its flag and adapter state go back to
			// unselected, so the item stays out of the list and the total.
			if (file.exists()) {
				fileSelectActivity.selectedAppPaths.add(path);
				fileSelectActivity.totalSize += fileSelectActivity.appAdapter.getFileInfo(position).fileSize;
			} else {
				fileSelectActivity.appSelected[position] = 0;
				fileSelectActivity.appAdapter.setUnselected(position);
				fileSelectActivity.appAdapter.clearSelectState(position);
			}
			fileSelectActivity.appAdapter.notifyDataSetChanged();
		} else if (fileSelectActivity.appSelected[position] == 1) {
			fileSelectActivity.setCheckState(fileSelectActivity.apkCheckBox, false);
			fileSelectActivity.appSelected[position] = 0;
			fileSelectActivity.appAdapter.setUnselected(position);
			// The size is subtracted only when the path was actually listed, so totalSize stays
			// equal to the sum of the listed files.
			if (fileSelectActivity.selectedAppPaths.indexOf(path) != -1) {
				fileSelectActivity.selectedAppPaths.remove(path);
				fileSelectActivity.totalSize -= fileSelectActivity.appAdapter.getFileInfo(position).fileSize;
			}
			fileSelectActivity.appAdapter.notifyDataSetChanged();
		}
	}

}
