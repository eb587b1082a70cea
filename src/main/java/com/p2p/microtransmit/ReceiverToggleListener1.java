/*
 * Toggles receiver slot 1. selectedFlags[1] holds the slot's state, and each tap flips it, selects
 * or unselects the peer at userIndexes[1], swaps the tag background, and updates selectedUsers
 * before refreshing the tip.
 */
package com.p2p.microtransmit;

import android.view.View;

import com.p2p.flytransmit.R;

/**
 * Listener to select/unselect single receiver 1.
 */
class ReceiverToggleListener1 implements View.OnClickListener {
    private final FindReceiverActivity activity;

    ReceiverToggleListener1(FindReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedFlags[1]) {
            activity.selectedFlags[1] = false;
            activity.peerManager.unselectPeer(activity.userIndexes[1]);
            activity.userSelectTags[1]
                    .setBackgroundResource(R.drawable.sender_user_normal);
            // Selecting adds users.get(1) even when it is null, but unselecting removes nothing
            // for null; SendNextClickListener strips null entries later.
            if (activity.users.get(1) != null) {
                activity.selectedUsers.remove(activity.users.get(1));
            }
        } else {
            activity.selectedFlags[1] = true;
            activity.peerManager.selectPeer(activity.userIndexes[1]);
            activity.userSelectTags[1]
                    .setBackgroundResource(R.drawable.sender_user_select);
            activity.selectedUsers.add(activity.users.get(1));
        }
        activity.updateSelectTip();
    }
}
