/*
 * Toggles receiver slot 3. selectedFlags[3] holds the slot's state, and each tap flips it, selects
 * or unselects the peer at userIndexes[3], swaps the tag background, and updates selectedUsers
 * before refreshing the tip.
 */
package com.p2p.microtransmit;

import android.view.View;

import com.p2p.flytransmit.R;

/**
 * Listener to select/unselect single receiver 3.
 */
class ReceiverToggleListener3 implements View.OnClickListener {
    private final FindReceiverActivity activity;

    ReceiverToggleListener3(FindReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedFlags[3]) {
            activity.selectedFlags[3] = false;
            activity.peerManager.unselectPeer(activity.userIndexes[3]);
            activity.userSelectTags[3]
                    .setBackgroundResource(R.drawable.sender_user_normal);
            // Selecting adds users.get(3) even when it is null, but unselecting removes nothing
            // for null; SendNextClickListener strips null entries later.
            if (activity.users.get(3) != null) {
                activity.selectedUsers.remove(activity.users.get(3));
            }
        } else {
            activity.selectedFlags[3] = true;
            activity.peerManager.selectPeer(activity.userIndexes[3]);
            activity.userSelectTags[3]
                    .setBackgroundResource(R.drawable.sender_user_select);
            activity.selectedUsers.add(activity.users.get(3));
        }
        activity.updateSelectTip();
    }
}
