package com.p2p.microtransmit;

import android.os.AsyncTask;

/**
 * Async load task for inbox icon & menu icon updates on resume.
 */
class StateLoadTask extends AsyncTask<Void, Void, Void> {
    private final MicroTransmitActivity activity;

    StateLoadTask(MicroTransmitActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs off the UI thread. Each flag is set before its message is posted, so the handler reads
     * the new value.
     */
    @Override
    protected Void doInBackground(Void... params) {
        activity.isPause = activity.prefs.getBoolean(
                "key_new_files_received", false);

        activity.handler.sendEmptyMessage(1);

        // Without a network no update check runs and isLoad is false.
        if (activity.networkChecker.hasNetwork()) {
            // checkUpdate compares against the version that fetchVersionInfo reads from the server.
            activity.networkChecker.fetchVersionInfo();

            if (activity.networkChecker.checkUpdate().equals("NEEDUPDATE")) {
                activity.isLoad = true;
            } else {
                activity.isLoad = false;
            }

        } else {
            activity.isLoad = false;
        }

        MicroTransmitActivity.isExiting = activity.isLoad;

        activity.handler.sendEmptyMessage(2);

        return null;
    }
}
