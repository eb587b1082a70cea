/*
 * When an avatar is tapped, closes the picker dialog, stores the chosen position as headIndex, and
 * shows that drawable in the header image.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.widget.AdapterView;

import com.p2p.microtransmit.constant.AppConstants;

class AvatarItemClickListener implements AdapterView.OnItemClickListener {
    final DeviceNameHeadActivity activity;

    AvatarItemClickListener(DeviceNameHeadActivity deviceNameHeadActivity) {
        this.activity = deviceNameHeadActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.photoDialog.dismiss();
        // Position -1 falls back to the first avatar, so the array lookup below never receives -1.
        if (i == -1) {
            this.activity.headIndex = 0;
        } else {
            this.activity.headIndex = i;
        }
        this.activity.headerImage.setImageResource(AppConstants.AVATAR_RES_IDS[this.activity.headIndex]);
    }
}
