/*
 * Toggles a video's selection on tap. The videoSelected flag, the adapter's selected state,
 * selectedVideoPaths and FileSelectActivity.totalSize all change together. Selecting animates the
 * item's tag and adds the size only when the file is still on disk. Deselecting also unticks the
 * video select-all checkbox.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.util.Logger;

import java.io.File;

/**
 * Selection is kept both in videoSelected (0 or 1, by position) and in the adapter. The array
 * is sized in FileSelectHandler case 24, so position must be below its length.
 */
class VideoItemClickListener implements AdapterView.OnItemClickListener {

	final FileSelectActivity fileSelectActivity;

	VideoItemClickListener(FileSelectActivity fileSelectActivity) {
		this.fileSelectActivity = fileSelectActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The path is read before the flag check because both branches need it.
		String path = fileSelectActivity.videoAdapter.getVideoInfo(position).filePath;
		if (fileSelectActivity.videoSelected[position] == 0) {
			fileSelectActivity.videoSelected[position] = 1;
			fileSelectActivity.videoAdapter.setSelected(position);
			ImageView status = (ImageView) view.findViewById(R.id.select_files_list_item_select_tag);
			status.startAnimation(fileSelectActivity.tagAnimation);
			Logger.debug("onclick", "---video---onItemClick----- path = " + path);
			File file = new File(path);
			// For a missing file, the flag and adapter state go back to unselected and the row is
			// marked invalid, so its size is never added.
			if (file.exists()) {
				fileSelectActivity.selectedVideoPaths.add(path);
				fileSelectActivity.totalSize += fileSelectActivity.videoAdapter.getVideoInfo(position).fileSize;
			} else {
				fileSelectActivity.videoSelected[position] = 0;
				fileSelectActivity.videoAdapter.setUnselected(position);
				fileSelectActivity.videoAdapter.setInvalid(position);
			}
			fileSelectActivity.videoAdapter.notifyDataSetChanged();
		} else if (fileSelectActivity.videoSelected[position] == 1) {
			fileSelectActivity.setCheckState(fileSelectActivity.videoCheckBox, false);
			fileSelectActivity.videoSelected[position] = 0;
			fileSelectActivity.videoAdapter.setUnselected(position);
			// The size is subtracted only if the path was listed, matching the add, which happens
			// only for existing files.
			if(fileSelectActivity.selectedVideoPaths.indexOf(path) != -1){
				fileSelectActivity.selectedVideoPaths.remove(path);
				fileSelectActivity.totalSize -= fileSelectActivity.videoAdapter.getVideoInfo(position).fileSize;
			}
			fileSelectActivity.videoAdapter.notifyDataSetChanged();
		}
	}
}
