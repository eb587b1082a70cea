/*
 * Toggles receiver slot 0. selectedFlags[0] holds the slot's state, and each tap flips it, selects
 * or unselects the peer at userIndexes[0], swaps the tag background, and updates selectedUsers
 * before refreshing the tip.
 */
package com.p2p.microtransmit;

import android.view.View;

import com.p2p.flytransmit.R;

/**
 * Listener to select/unselect single receiver 0.
 */
class ReceiverToggleListener0 implements View.OnClickListener {
    private final FindReceiverActivity activity;

    ReceiverToggleListener0(FindReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedFlags[0]) {
            activity.selectedFlags[0] = false;
            activity.peerManager.unselectPeer(activity.userIndexes[0]);
            activity.userSelectTags[0]
                    .setBackgroundResource(R.drawable.sender_user_normal);
            // Selecting adds users.get(0) even when it is null, but unselecting removes nothing
            // for null; SendNextClickListener strips null entries later.
            if (activity.users.get(0) != null) {
                activity.selectedUsers.remove(activity.users.get(0));
            }
        } else {
            activity.selectedFlags[0] = true;
            activity.peerManager.selectPeer(activity.userIndexes[0]);
            activity.userSelectTags[0]
                    .setBackgroundResource(R.drawable.sender_user_select);
            activity.selectedUsers.add(activity.users.get(0));
        }
        activity.updateSelectTip();
    }
}
