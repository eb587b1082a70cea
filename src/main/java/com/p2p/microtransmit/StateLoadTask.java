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
        activity.isPaused = activity.prefs.getBoolean(
                "key_new_files_received", false);

        activity.handler.sendEmptyMessage(1);

        // Without a network no update check runs and isLoading is false.
        if (activity.networkChecker.isNetworkAvailable()) {
            activity.networkChecker.checkUpdate();

            if (activity.networkChecker.getUpdateState().equals("NEEDUPDATE")) {
                activity.isLoading = true;
            } else {
                activity.isLoading = false;
            }

        } else {
            activity.isLoading = false;
        }

        MicroTransmitActivity.isExiting = activity.isLoading;

        activity.handler.sendEmptyMessage(2);

        return null;
    }
}
