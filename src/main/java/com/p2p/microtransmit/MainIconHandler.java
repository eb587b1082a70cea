/*
 * Applies flags kept on the main activity to its title-bar icons: message 1 picks the inbox icon
 * from isPause, and message 2 picks the menu icon and the new-version marker from isLoad. Other
 * codes are ignored. Because the flags are read when the message is handled, they must be set
 * before the message is sent.
 */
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

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // isPause holds the new-files-received flag that StateLoadTask reads from prefs.
                if (activity.isPause) {
                    activity.rightIcon
                            .setImageResource(R.drawable.icon_inbox_selector_needread);
                } else {
                    activity.rightIcon
                            .setImageResource(R.drawable.icon_inbox_selector);
                }
                break;
            case 2:
                // When isLoad is true, the update menu icon is shown and the marker becomes
                // VISIBLE. When it is false, the normal icon returns and the marker becomes
                // INVISIBLE, which still keeps its layout space.
                if (activity.isLoad) {
                    activity.leftIcon
                            .setImageResource(R.drawable.icon_menu_update);
                    activity.newVersionImageView.setVisibility(View.VISIBLE);
                } else {
                    activity.leftIcon
                            .setImageResource(R.drawable.icon_menu_selector);
                    activity.newVersionImageView.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
