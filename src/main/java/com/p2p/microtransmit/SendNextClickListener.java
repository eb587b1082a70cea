/*
 * Moves from receiver choice to file selection. Null entries are first stripped from
 * selectedUsers, and the rest is passed as the "selectuserlist" extra to FileSelectActivity. The
 * wave animations are then cleared and the refresh timer is cancelled. With no receiver left, a
 * long toast asks for one and nothing else changes.
 */
package com.p2p.microtransmit;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.vo.UserInfoVo;

import java.util.Iterator;

/**
 * Listener to start sending files.
 */
class SendNextClickListener implements View.OnClickListener {
    private final FindReceiverActivity activity;

    SendNextClickListener(FindReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The single-receiver toggles can add a null slot user; the iterator's own remove drops it
        // without breaking the ongoing iteration.
        Iterator<UserInfoVo> iterator = activity.selectedUsers.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == null) {
                iterator.remove();
            }
        }
        if (activity.selectedUsers.size() != 0) {
            Intent intent = new Intent(activity.context,
                    FileSelectActivity.class);
            intent.putParcelableArrayListExtra("selectuserlist",
                    activity.selectedUsers);
            activity.startActivity(intent);
            activity.clearWaveAnimations();
            if (activity.refreshTimer != null) {
                activity.refreshTimer.cancel();
                activity.refreshTimer = null;
            }
        } else {
            Toast.makeText(activity.context,
                    activity.getResources()
                            .getString(R.string.no_select_receiver_tip),
                    Toast.LENGTH_LONG).show();
        }
    }
}
