/*
 * Toggles a music item's selection on tap. It uses the item's own status field rather than a flag
 * array, and keeps selectedMusicPaths and FileSelectActivity.totalSize in step. Items with status
 * 1003 match neither branch, so a file once marked missing cannot be selected again.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.vo.MediaFileInfoVo;

import java.io.File;

class AudioItemClickListener implements AdapterView.OnItemClickListener {
	final FileSelectActivity fileSelectActivity;
	
	AudioItemClickListener(FileSelectActivity fileSelectActivity) {
		this.fileSelectActivity = fileSelectActivity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MediaFileInfoVo item = fileSelectActivity.musicAdapter.getFileInfo(position);
		// status 1001 = not selected, 1002 = selected, 1003 = file missing
		if (item.getStatus() == 1001) {
			item.setStatus(1002);
			ImageView status = (ImageView) view.findViewById(R.id.select_files_list_item_select_tag);
			status.startAnimation(fileSelectActivity.tagAnimation);
			File file = new File(item.getFilePath());
			if (file.exists()) {
				fileSelectActivity.selectedMusicPaths.add(item.getFilePath());
				fileSelectActivity.totalSize +=item.getFileSize();
			} else {
				// Status 1003 keeps the item out of the list and the total, even though its tag
				// animation has already started.
				item.setStatus(1003);
			}
			fileSelectActivity.musicAdapter.notifyDataSetChanged();
		} else if(item.getStatus() == 1002){
			// Deselecting any single item unticks the music select-all box.
			fileSelectActivity.setCheckState(fileSelectActivity.musicCheckBox, false);
			item.setStatus(1001);
			if(fileSelectActivity.selectedMusicPaths.indexOf(item.getFilePath()) != -1){
				fileSelectActivity.selectedMusicPaths.remove(item.getFilePath());
				fileSelectActivity.totalSize -=item.getFileSize();
			}
			fileSelectActivity.musicAdapter.notifyDataSetChanged();
		}
	}
}
