/*
 * Once the media player is prepared, starts playback, jumps to the saved start position, and sizes
 * the seek bar to the track length in milliseconds.
 */
package com.p2p.microtransmit;

import android.media.MediaPlayer;

final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    final AudioPlayActivity activity;
    /**
     * Resume offset in milliseconds. Zero or a negative value plays from the beginning.
     */
    private int startPosition;

    public AudioPreparedListener(AudioPlayActivity audioPlayActivity, int i) {
        this.activity = audioPlayActivity;
        this.startPosition = i;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.activity.mediaPlayer.start();
        if (this.startPosition > 0) {
            this.activity.mediaPlayer.seekTo(this.startPosition);
        }
        // The duration is cached on the activity because the progress tick needs it for its label.
        this.activity.duration = this.activity.mediaPlayer.getDuration();
        this.activity.seekBar.setMax(this.activity.duration);
    }
}
