/*
 * Click handler shared by the five history grid views built on PLA_AdapterView. It finds which
 * grid was clicked and fetches the item from its grid adapter. In selection mode it toggles
 * status; otherwise it opens the file and marks the record as read. All adapters are then
 * refreshed.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.widget.ImageView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.p2p.database.TransferHistoryUtil;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.vo.TransmissionFileInfoVo;

class MultiItemClickListener implements PLA_AdapterView.OnItemClickListener {
	
	final ReceiveHistoryActivity2 activity;

	MultiItemClickListener(ReceiveHistoryActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(PLA_AdapterView parent, View view, int position, long id) {

		TransmissionFileInfoVo item = null;
		// The grids are told apart by object identity against the activity's five grid views, each
		// paired with its own grid adapter.
		if (parent == activity.allGridView) {
			item = activity.allGridAdapter.getFileVo(position);
		} else if (parent == activity.photoGridView) {
			item = activity.photoGridAdapter.getFileVo(position);
		} else if (parent == activity.musicGridView) {
			item = activity.musicGridAdapter.getFileVo(position);
		} else if (parent == activity.videoGridView) {
			item = activity.videoGridAdapter.getFileVo(position);
		} else if (parent == activity.apkGridView) {
			item = activity.apkGridAdapter.getFileVo(position);
		}

		if (activity.selectionMode) {
			// Status 1002 becomes 1001 and any other status becomes 1002; the grid tag view
			// animates only on the change to 1002.
			if (item.getStatus() == 1002) {
				item.setStatus(1001);
			} else {
				item.setStatus(1002);
				((ImageView) view.findViewById(R.id.inbox_multi_tag)).startAnimation(activity.footerAnimation);
			}
		} else {
			// The record id comes from getProgress, and flag 1 on the in-memory item lets the
			// refresh show it as read.
			DeviceUtils.openFile(activity, item.getFilePath());
			TransferHistoryUtil.markAsRead(activity, item.getProgress());
			item.setFlag(1);
		}
		activity.refreshAllAdapters();
	}

}
