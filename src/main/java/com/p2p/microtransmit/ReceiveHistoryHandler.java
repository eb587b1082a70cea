/*
 * Feeds the history screen. Message 0 carries the scanned list in its data bundle under
 * "historyFileList"; the list is appended to allItems and split into the per-type views through
 * distributeItems. Message 1 only reruns that split, as DeleteConfirmListener requests after a
 * delete. An empty or missing list instead attaches the empty placeholder layout to every list and
 * grid view.
 */
package com.p2p.microtransmit;

import android.os.Handler;
import android.os.Message;

import com.p2p.microtransmit.vo.TransmissionFileInfoVo;

import java.util.List;

/**
 * Handler for the history scan result and for refreshing the history lists.
 */
class ReceiveHistoryHandler extends Handler {
    private final ReceiveHistoryActivity2 activity;

    ReceiveHistoryHandler(ReceiveHistoryActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Set before the empty check, so the flag is true even when no history arrived.
                activity.isSelectAllPending = true;
                List<TransmissionFileInfoVo> infoList;
                infoList = msg.getData().getParcelableArrayList("historyFileList");
                if (infoList == null || infoList.isEmpty()) {
                    // No history: show the empty placeholders
                    activity.allListView.setEmptyView(activity.allEmptyLayout);
                    activity.allGridView.setEmptyView(activity.allEmptyLayout);

                    activity.photoListView.setEmptyView(activity.photoEmptyLayout);
                    activity.photoGridView.setEmptyView(activity.photoEmptyLayout);

                    activity.musicListView.setEmptyView(activity.musicEmptyLayout);
                    activity.musicGridView.setEmptyView(activity.musicEmptyLayout);

                    activity.videoListView.setEmptyView(activity.videoEmptyLayout);
                    activity.videoGridView.setEmptyView(activity.videoEmptyLayout);

                    activity.apkListView.setEmptyView(activity.apkEmptyLayout);
                    activity.apkGridView.setEmptyView(activity.apkEmptyLayout);

                    // Returning early skips distributeItems and leaves allItems unchanged.
                    return;
                }

                // addAll appends to whatever allItems already holds rather than replacing it.
                activity.allItems.addAll(infoList);
                activity.distributeItems();

                break;
            case 1:
                activity.distributeItems();
                break;
        }
    }
}
