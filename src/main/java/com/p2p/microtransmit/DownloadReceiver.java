/*
 * Listens for download-complete broadcasts on behalf of AboutMicroTransmitActivity. It answers
 * only through that activity's uiHandler, so the follow-up work runs on the handler's thread
 * rather than in the receiver.
 */
package com.p2p.microtransmit;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/* When the update download started from About completes, offers the APK for install (6), or tells
 * that it could not be fetched (25). */
class DownloadReceiver extends BroadcastReceiver {
    final AboutMicroTransmitActivity activity;

    DownloadReceiver(AboutMicroTransmitActivity aboutMicroTransmitActivity) {
        this.activity = aboutMicroTransmitActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The default is -1 when the extra is absent, so such a broadcast is handled only if
        // sessionUid is also -1.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // sessionUid holds the id of the download About enqueued; other downloads are not ours.
        if (downloadId != MicroTransmitActivity.sessionUid) {
            return;
        }
        AboutMicroTransmitActivity.onSessionUidChanged(this.activity, downloadId);
        String path = AboutMicroTransmitActivity.updateFilePath;
        // Success is decided by the file being on disk, so a download that completed without
        // leaving the file counts as failed.
        if (path != null && new File(path).exists()) {
            this.activity.uiHandler.sendEmptyMessage(6);
        } else {
            this.activity.uiHandler.sendEmptyMessage(25);
        }
    }
}
