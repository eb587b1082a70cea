/*
 * Toggles a photo's selection on tap, tracking it in the item's status and in two parallel lists
 * on FileSelectActivity: selectedPhotoPaths and selectedPhotoNames. Each name entry is the display
 * name, or the path when the display name is empty. Unlike the app, audio and video listeners,
 * this one does not check that the file exists.
 */
package com.p2p.microtransmit;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.vo.MediaFileInfoVo;

class ImageItemClickListener implements AdapterView.OnItemClickListener {

	final FileSelectActivity fileSelectActivity;
	
	ImageItemClickListener(FileSelectActivity fileSelectActivity) {
		this.fileSelectActivity = fileSelectActivity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MediaFileInfoVo item = fileSelectActivity.photoAdapter.getFileInfo(position);
		// status 1001 = not selected, 1002 = selected
		if (item.getStatus() == 1001) {
			item.setStatus(1002);
			ImageView status = (ImageView) view.findViewById(R.id.grid_item_photo_tag);
			status.startAnimation(fileSelectActivity.tagAnimation);
			fileSelectActivity.selectedPhotoPaths.add(item.getFilePath());
			// Falling back to the path keeps one name entry per selected path, so the two lists
			// grow together.
			if(TextUtils.isEmpty(item.getDisplayName())){
				fileSelectActivity.selectedPhotoNames.add(item.getFilePath());
			}else{
				fileSelectActivity.selectedPhotoNames.add(item.getDisplayName());
			}
			fileSelectActivity.totalSize +=item.getFileSize();
		} else {
			item.setStatus(1001);
			fileSelectActivity.setCheckState(fileSelectActivity.photoCheckBox, false);
			fileSelectActivity.selectedPhotoPaths.remove(item.getFilePath());
			// Removal tries the display name first and then the path, mirroring the fallback used
			// when adding.
			if(fileSelectActivity.selectedPhotoNames.contains(item.getDisplayName())){
				fileSelectActivity.selectedPhotoNames.remove(item.getDisplayName());
			}else if(fileSelectActivity.selectedPhotoNames.contains(item.getFilePath())){
				fileSelectActivity.selectedPhotoNames.remove(item.getFilePath());
			}
			fileSelectActivity.totalSize -=item.getFileSize();
		}
		fileSelectActivity.photoAdapter.notifyDataSetChanged();
	}

}
