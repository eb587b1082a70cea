/*
 * Long-click handler for the five history list views. If selection mode is already on, it toggles
 * the pressed item's status like a plain click. Otherwise it turns selection mode on, sets the
 * item to status 1002, switches the five list adapters into selection mode and shows the footer
 * menu.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.vo.TransmissionFileInfoVo;

class HistoryItemLongClickListener implements
		android.widget.AdapterView.OnItemLongClickListener {
	
	final ReceiveHistoryActivity2 activity;

	HistoryItemLongClickListener(ReceiveHistoryActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		TransmissionFileInfoVo item = null;
		// The item is found by matching the clicked view against each list view, in the same way
		// as in the click handler.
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
			if (item.getStatus() == 1002) {
				item.setStatus(1001);
			} else {
				item.setStatus(1002);
				((ImageView) view.findViewById(R.id.inbox_list_tag)).startAnimation(activity.footerAnimation);
			}
			// Here the refresh only runs in the toggle branch; entering selection mode relies on
			// the setSelectionMode calls below.
			activity.refreshAllAdapters();
		} else {
			// Setting the flag first makes later plain clicks toggle status instead of opening
			// files.
			activity.selectionMode = true;
			item.setStatus(1002);

			((ImageView) view.findViewById(R.id.inbox_list_tag)).startAnimation(activity.footerAnimation);

			// Only the list adapters are switched here; the grid adapters are switched by the grid
			// long-click handler.
			activity.allAdapter.setSelectionMode(true);
			activity.photoAdapter.setSelectionMode(true);
			activity.musicAdapter.setSelectionMode(true);
			activity.videoAdapter.setSelectionMode(true);
			activity.apkAdapter.setSelectionMode(true);
			// The visibility check keeps showFooterMenu from running again while the menu is
			// already visible.
			if (activity.footerMenu.getVisibility() == View.GONE) {
				activity.showFooterMenu();
			}
		}

		// Returning true consumes the long press, so no plain item click is delivered for the same
		// touch.
		return true;
	}

}
