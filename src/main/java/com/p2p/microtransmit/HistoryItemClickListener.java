/*
 * Click handler shared by the five history list views: it finds which list was clicked and fetches
 * the item from that list's adapter. In selection mode it toggles the item's status; otherwise it
 * opens the file and marks the record as read. All adapters are refreshed afterwards.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.p2p.database.TransferHistoryUtil;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.vo.TransmissionFileInfoVo;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	
	final ReceiveHistoryActivity2 activity;

	HistoryItemClickListener(ReceiveHistoryActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TransmissionFileInfoVo item = null;
		// The lists are told apart by object identity, so each list view must be paired with its
		// own adapter for the right item to be found.
		if (parent == activity.allListView) {
			item = activity.allAdapter.getFileVo(position);
		} else if (parent == activity.photoListView) {
			item = activity.photoAdapter.getFileVo(position);
		} else if (parent == activity.musicListView) {
			item = activity.musicAdapter.getFileVo(position);
		} else if (parent == activity.videoListView) {
			item = activity.videoAdapter.getFileVo(position);
		} else if (parent == activity.apkListView) {
			item = activity.apkAdapter.getFileVo(position);
		}

		if (activity.selectionMode) {

			// Status 1002 becomes 1001 and any other status becomes 1002; the tag animation plays
			// only on the change to 1002.
			if (item.getStatus() == 1002) {
				item.setStatus(1001);
			} else {
				item.setStatus(1002);
				((ImageView) view.findViewById(R.id.inbox_list_tag)).startAnimation(activity.footerAnimation);			
			}
		} else {
			// The file is opened and the record id from getProgress is marked as read in the
			// database. Flag 1 is then set on the in-memory item so the refresh below shows the
			// change.
			DeviceUtils.openFile(activity, item.getFilePath());
			TransferHistoryUtil.markAsRead(activity, item.getProgress());
			item.setFlag(1);
		}
		activity.refreshAllAdapters();
	}

}
