/*
 * Turns message codes sent to the about screen into UI updates: version labels, the update red
 * dot, toasts, starting the download, or opening the downloaded update for install. Each what
 * value picks one branch, and codes not listed are ignored. Several branches read latestVersion
 * and versionText from the activity and write the static MicroTransmitActivity.isExiting flag, so
 * a sender must set those fields before sending. Every branch touches views or toasts, so the
 * handler must be built on the UI thread, whose looper the no-argument Handler constructor binds
 * to.
 */
package com.p2p.microtransmit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.p2p.flytransmit.R;

import java.io.File;

class AboutMessageHandler extends Handler {
    final AboutMicroTransmitActivity activity;

    AboutMessageHandler(AboutMicroTransmitActivity aboutMicroTransmitActivity) {
        this.activity = aboutMicroTransmitActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // The bundle is read once here, but only codes 1 to 5, 10 and 22 use its "value" string.
        Bundle data = message.getData();
        String value;
        switch (message.what) {
            // Codes 1 to 5 and 10 share one path: refresh the version label if a latest version is
            // known, then toast the optional message.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 10:
                value = data.getString("value");
                // The label gets a "V" prefix, so latestVersion "2.1" shows "V2.1". A null or
                // empty latestVersion leaves the old label in place.
                if (!TextUtils.isEmpty(this.activity.latestVersion)) {
                    this.activity.newVersionText.setText("V" + this.activity.latestVersion);
                }
                // A toast appears only when the sender supplied non-empty text. A missing or empty
                // value shows nothing.
                if (value != null && !value.equals("")) {
                    Toast.makeText(this.activity, value, Toast.LENGTH_SHORT).show();
                }
                break;
            // Hands the file at the static updateFilePath to the system viewer for Android
            // packages, so the download must already be complete at that path.
            case 6:
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.installing_version), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.addFlags(268435456);
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(new File(AboutMicroTransmitActivity.updateFilePath)), "application/vnd.android.package-archive");
                this.activity.startActivity(intent);
                break;
            // No newer version: clears isExiting, restores the current version text and hides the
            // red dot.
            case 7:
                MicroTransmitActivity.isExiting = false;
                if (!TextUtils.isEmpty(this.activity.versionText)) {
                    this.activity.newVersionText.setText(this.activity.versionText);
                }
                this.activity.updateRedPoint.setVisibility(View.INVISIBLE);
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.version_update_hint), Toast.LENGTH_SHORT).show();
                break;
            // A newer version exists: sets isExiting, shows the red dot and the latest version,
            // and passes the static session uid to onSessionUidChanged before the toast.
            case 8:
                MicroTransmitActivity.isExiting = true;
                this.activity.updateRedPoint.setVisibility(View.VISIBLE);
                this.activity.versionUpdateText.setText(this.activity.getResources().getString(R.string.version_update));
                if (!TextUtils.isEmpty(this.activity.latestVersion)) {
                    this.activity.newVersionText.setText("V" + this.activity.latestVersion);
                }
                AboutMicroTransmitActivity.onSessionUidChanged(this.activity, MicroTransmitActivity.sessionUid);
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.has_new_version), Toast.LENGTH_SHORT).show();
                break;
            // Fetching the server file failed: the same resets as code 7, but with a failure
            // toast.
            case 9:
                if (!TextUtils.isEmpty(this.activity.versionText)) {
                    this.activity.newVersionText.setText(this.activity.versionText);
                }
                MicroTransmitActivity.isExiting = false;
                this.activity.updateRedPoint.setVisibility(View.INVISIBLE);
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.get_server_file_fail), Toast.LENGTH_SHORT).show();
                break;
            case 12:
                this.activity.startDownload();
                break;
            // Code 22 shows the value for the long duration and skips the empty check used for
            // codes 1 to 5 and 10.
            case 22:
                value = data.getString("value");
                Toast.makeText(this.activity, value, Toast.LENGTH_LONG).show();
                break;
            // Code 25 shows the same failure text as code 9 but changes no state or view.
            case 25:
                Toast.makeText(this.activity, this.activity.getResources().getString(R.string.get_server_file_fail), Toast.LENGTH_SHORT).show();
                break;
            default:
        }
    }
}
