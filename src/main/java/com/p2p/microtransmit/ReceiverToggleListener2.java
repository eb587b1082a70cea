/*
 * Toggles receiver slot 2. selectedFlags[2] holds the slot's state, and each tap flips it, selects
 * or unselects the peer at userIndexes[2], swaps the tag background, and updates selectedUsers
 * before refreshing the tip.
 */
package com.p2p.microtransmit;

import android.view.View;

import com.p2p.flytransmit.R;

/**
 * Listener to select/unselect single receiver 2.
 */
class ReceiverToggleListener2 implements View.OnClickListener {
    private final FindReceiverActivity activity;

    ReceiverToggleListener2(FindReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedFlags[2]) {
            activity.selectedFlags[2] = false;
            activity.peerManager.unselectPeer(activity.userIndexes[2]);
            activity.userSelectTags[2]
                    .setBackgroundResource(R.drawable.sender_user_normal);
            // Selecting adds users.get(2) even when it is null, but unselecting removes nothing
            // for null; SendNextClickListener strips null entries later.
            if (activity.users.get(2) != null) {
                activity.selectedUsers.remove(activity.users.get(2));
            }
        } else {
            activity.selectedFlags[2] = true;
            activity.peerManager.selectPeer(activity.userIndexes[2]);
            activity.userSelectTags[2]
                    .setBackgroundResource(R.drawable.sender_user_select);
            activity.selectedUsers.add(activity.users.get(2));
        }
        activity.updateSelectTip();
    }
}
