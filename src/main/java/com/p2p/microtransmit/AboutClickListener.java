/*
 * Handles taps on the About screen's two entries by reading and driving state held on the
 * AboutMicroTransmitActivity it wraps. The version update entry logs and records a statistics
 * event, then passes the main screen's static sessionUid to the activity. It then either starts
 * the activity's retryTask on a thread or, while activity.downloading is true, shows a toast
 * instead. The feedback entry records an event and opens FeedBack.
 */
package com.p2p.microtransmit;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.util.Logger;

/**
 * Click listener for the version update and feedback entries in About MicroTransmit.
 *
 * @see AboutMicroTransmitActivity
 */
class AboutClickListener implements View.OnClickListener {
    private final AboutMicroTransmitActivity activity;

    AboutClickListener(AboutMicroTransmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.version_update:
                Logger.info("dev_log", "ISDOWNLADING=="
                        + activity.downloading);
                activity.statsReporter.recordEvent("301");

                // This runs before the downloading check, so the session uid is handed over on
                // every tap, even when no new thread is started.
                AboutMicroTransmitActivity.onSessionUidChanged(activity,
                        MicroTransmitActivity.sessionUid);

                // While downloading is true no new thread starts, so repeated taps only show the
                // short toast.
                if (!activity.downloading) {
                    AboutMicroTransmitActivity.startThread(activity,
                            activity.retryTask);
                } else {
                    Toast.makeText(
                            activity,
                            activity.getResources().getString(
                                    R.string.is_downloading_file).toString(),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.micro_custom_back:
                activity.statsReporter.recordEvent("302");
                Intent intent = new Intent(activity, FeedBack.class);
                activity.startActivity(intent);
                break;

            // Clicks from any other view id are ignored.
            default:
                break;
        }
    }
}
