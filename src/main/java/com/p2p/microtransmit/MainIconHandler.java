package com.p2p.microtransmit;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.p2p.flytransmit.R;

/**
 * Handler for MicroTransmitActivity icons.
 */
class MainIconHandler extends Handler {
    private final MicroTransmitActivity activity;

    MainIconHandler(MicroTransmitActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the handler's thread, so StateLoadTask can post here from the background.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // isPaused holds the new-files-received flag that StateLoadTask reads from prefs.
                if (activity.isPaused) {
                    activity.inboxIcon
                            .setImageResource(R.drawable.icon_inbox_selector_needread);
                } else {
                    activity.inboxIcon
                            .setImageResource(R.drawable.icon_inbox_selector);
                }
                break;
            case 2:
                if (activity.isLoading) {
                    activity.menuIcon
                            .setImageResource(R.drawable.icon_menu_update);
                    activity.updateRedPoint.setVisibility(View.VISIBLE);
                } else {
                    activity.menuIcon
                            .setImageResource(R.drawable.icon_menu_selector);
                    activity.updateRedPoint.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
