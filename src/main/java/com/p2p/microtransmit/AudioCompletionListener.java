/*
 * Completion listener tied to an audio play screen. Its onCompletion takes no action when playback
 * reaches the end.
 */
package com.p2p.microtransmit;

import android.media.MediaPlayer;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayActivity activity;

    AudioCompletionListener(AudioPlayActivity audioPlayActivity) {
        this.activity = audioPlayActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }
}
