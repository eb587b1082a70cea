/*
 * Seek bar listener that reacts only to user drags: the new progress becomes the activity's
 * current position and is passed to its seekTo.
 */
package com.p2p.microtransmit;

import android.widget.SeekBar;

class AudioSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AudioPlayActivity activity;

    AudioSeekListener(AudioPlayActivity audioPlayActivity) {
        this.activity = audioPlayActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress tick's own setProgress calls also fire this callback with fromUser false.
        // This check stops those updates from seeking back.
        if (fromUser) {
            this.activity.currentPosition = progress;
            this.activity.seekTo(this.activity.currentPosition);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
