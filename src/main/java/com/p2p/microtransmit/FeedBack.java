/*
 * Activity for sending feedback. onCreate wires the title bar, the submit button and the edit
 * field to helper listeners, then logs a StatisticsSession in. With a stored uid it logs in
 * directly; without one it starts Skynet with FeedBackSkynetCallback. A FeedBackNetworkReceiver
 * stays registered for connectivity changes until onDestroy, which also cancels the reply timer.
 */
package com.p2p.microtransmit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.EditText;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.analytics.reporting.AnalyticsManager;
import com.p2p.microtransmit.analytics.reporting.StatisticsSession;
import com.p2p.microtransmit.dialogwindows.NetworkTipDialog;
import com.p2p.microtransmit.util.DeviceUtils;

import java.util.Arrays;
import java.util.Timer;

/**
 * Feedback screen. The text goes out through the statistics session; its reply (what 1, or 2 for
 * a failed send or the timeout) reaches FeedBackHandler, which shows the success or fail dialog.
 */
public class FeedBack extends BaseActivity {
    /** How long to wait for the reply before the send counts as failed. */
    private static final long REPLY_TIMEOUT = 10000;

    Context context;
    Activity activity;
    EditText feedbackEdit;
    /**
     * volatile, so that a write from another thread, such as the timer's, is seen by the main
     * thread.
     */
    volatile boolean received = true;
    /**
     * true between onStop and the next onResume.
     */
    boolean stopped = false;
    Timer dismissTimer;
    Dialog waitDialog;
    /**
     * Created along with the field, so the StatisticsSession built in onCreate gets a ready
     * handler.
     */
    Handler handler = new FeedBackHandler(this);
    AnalyticsManager analytics;
    ConnectivityManager connectivityManager;
    long uid;
    SharedPreferences firstInPrefs;
    StatisticsSession session;
    private FeedBackNetworkReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback);
        context = this;
        activity = this;

        setupTitleBar(R.string.feedback, 0, -1);
        FeedBackClickListener clickListener = new FeedBackClickListener(this);
        leftIcon.setOnClickListener(clickListener);
        findViewById(R.id.submit_idea).setOnClickListener(clickListener);
        feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
        feedbackEdit.setOnFocusChangeListener(new FeedBackFocusListener(this));

        analytics = AnalyticsManager.getInstance(this);
        firstInPrefs = getSharedPreferences("FIRSTIN", MODE_PRIVATE);
        session = new StatisticsSession(handler);

        // Logs the session in now when a network is up; the receiver does it again on each change.
        if (DeviceUtils.isNetworkConnected(this)) {
            session.connect();
            // 0 means no uid is stored yet, which sends the flow through Skynet instead of a
            // direct login.
            uid = firstInPrefs.getLong("uid", 0);
            if (uid == 0) {
                Skynet.initialize(this, new SkynetSettings("YOUR_SKYNET_APP_KEY", "YOUR_SKYNET_APP_SECRET"), new FeedBackSkynetCallback(this), true);
            } else {
                session.login(1, uid);
            }
        }
        networkReceiver = new FeedBackNetworkReceiver(this);
        // Must stay paired with unregisterReceiver in onDestroy, or the destroyed activity leaks
        // the receiver.
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Shows the wait dialog and starts the timeout that gives up on the reply.
     */
    final void showWaitDialog(String text) {
        // The dialog is made once and reused. Its text is set only on the first call, so a later
        // call's text is ignored.
        if (waitDialog == null) {
            waitDialog = new NetworkTipDialog(this).setTipText(text);
        }
        waitDialog.show();
        // Cancelling first means a repeated call restarts the full 10-second wait instead of
        // leaving two timeouts running.
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        // A cancelled Timer cannot schedule again, so a new one is needed each time.
        dismissTimer = new Timer();
        dismissTimer.schedule(new FeedBackTimerTask(this), REPLY_TIMEOUT);
    }

    final byte[] copyRange(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending timeout so that its task cannot run after the activity is gone.
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
}
