/*
 * Self-rescheduling tick for the audio screen. Each what=1 message reads the player position,
 * moves the seek bar, rewrites the elapsed/total label, and then queues the next tick.
 */
package com.p2p.microtransmit;

import android.os.Handler;
import android.os.Message;

import com.p2p.microtransmit.util.TimeUtils;

/* Refreshes the playback progress once a second. */
class AudioProgressHandler extends Handler {
    final AudioPlayActivity activity;

    AudioProgressHandler(AudioPlayActivity audioPlayActivity) {
        this.activity = audioPlayActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // The loop ends once mediaPlayer is null or a message with another code arrives, because
        // no further tick is queued in either case.
        if (message.what == 1 && this.activity.mediaPlayer != null) {
            this.activity.currentPosition = this.activity.mediaPlayer.getCurrentPosition();
            this.activity.seekBar.setProgress(this.activity.currentPosition);
            // The label is position/duration, with both values formatted by TimeUtils.formatTime.
            this.activity.timeText.setText(new StringBuilder(String.valueOf(TimeUtils.formatTime(this.activity.currentPosition))).append("/").append(TimeUtils.formatTime(this.activity.duration)).toString());
            this.activity.progressHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }
}
