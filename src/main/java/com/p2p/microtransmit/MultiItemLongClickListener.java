/*
 * Long-click handler for the five history grid views. It toggles status when selection mode is on.
 * Otherwise it enables selection mode, sets the item to status 1002, switches the five grid
 * adapters into selection mode and shows the footer menu if it is hidden.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.widget.ImageView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.vo.TransmissionFileInfoVo;

class MultiItemLongClickListener implements PLA_AdapterView.OnItemLongClickListener {
	final ReceiveHistoryActivity2 activity;

	MultiItemLongClickListener(
			ReceiveHistoryActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(PLA_AdapterView parent, View view, int position, long id) {

		TransmissionFileInfoVo item = null;
		// The item is found through the grid adapter that matches the pressed grid view, in the
		// same way as in the grid click handler.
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
			if (item.getStatus() == 1002) {
				item.setStatus(1001);
			} else {
				item.setStatus(1002);
				((ImageView) view.findViewById(R.id.inbox_multi_tag)).startAnimation(activity.footerAnimation);
			}
			// Only the toggle branch refreshes here; entering selection mode relies on the
			// adapters' setSelectionMode calls.
			activity.refreshAllAdapters();
		} else {
			activity.selectionMode = true;
			item.setStatus(1002);
			((ImageView) view.findViewById(R.id.inbox_multi_tag)).startAnimation(activity.footerAnimation);
			
			// Only the grid adapters are switched here; the list adapters are switched by the list
			// long-click handler.
			activity.allGridAdapter.setSelectionMode(true);
			activity.photoGridAdapter.setSelectionMode(true);
			activity.musicGridAdapter.setSelectionMode(true);
			activity.videoGridAdapter.setSelectionMode(true);
			activity.apkGridAdapter.setSelectionMode(true);
			if (activity.footerMenu.getVisibility() == View.GONE) {
				activity.showFooterMenu();
			}
		}

		// Returning true consumes the long press, so no plain item click follows for the same
		// touch.
		return true;
	}

}
