/*
 * Plays one audio file whose path comes from the "playPath" intent extra, with a seek bar, a time
 * label and a play/pause toggle. onCreate must run initPlayer, then bindViews, then playAt(0),
 * because playAt needs both the MediaPlayer and playPath. Player events go to same-package
 * listener objects and progressHandler, each constructed with this activity. pausePlayback,
 * resumePlayback and resetPlayer coordinate through isPaused, and onPause leaves the player
 * prepared but stopped.
 */
package com.p2p.microtransmit;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.p2p.flytransmit.R;

public class AudioPlayActivity extends BaseActivity implements View.OnClickListener {
    private TextView playerTitleText, audioNameText;
    private Context context;
    private String playPath;
    private Button backButton, lastButton, playButton, nextButton;
    TextView timeText;
    SeekBar seekBar;
    private ImageView deleteIcon;

    MediaPlayer mediaPlayer;
    int currentPosition = 0;
    int duration = 0;
    int trackIndex = 0;
    private boolean isPaused;

    /**
     * Initialize the MediaPlayer
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this));

    }

    /**
     * Start to play the song
     * 
     * @param milliseconds The time start to play
     */
    final void playAt(int milliseconds) {
        // Rebuilds playback on every call in four steps: reset, set the data source, attach a
        // prepared listener carrying the start position, then a blocking prepare(). Message 1
        // reaches progressHandler only if prepare succeeds. A null path shows a toast instead, and
        // any exception is printed and swallowed, so the caller gets no signal either way.
        if (playPath != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(playPath);
                mediaPlayer.setOnPreparedListener(new AudioPreparedListener(this, milliseconds));
                mediaPlayer.prepare();

                progressHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.play_fail), Toast.LENGTH_LONG)
                .show();
        }
    }

    private void bindViews() {

        // An empty or missing extra becomes null, which playAt treats as unplayable.
        String tempPath = getIntent().getStringExtra("playPath");
        if (!TextUtils.isEmpty(tempPath)) {
            playPath = tempPath;
        } else {
            playPath = null;
        }

        backButton = (Button) findViewById(R.id.btn_back);
        lastButton = (Button) findViewById(R.id.btn_last);
        playButton = (Button) findViewById(R.id.btn_play);
        nextButton = (Button) findViewById(R.id.btn_next);
        playerTitleText = (TextView) findViewById(R.id.tv_title);
        audioNameText = (TextView) findViewById(R.id.tv_audioname);
        timeText = (TextView) findViewById(R.id.tv_time);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);

        seekBar.setOnSeekBarChangeListener(new AudioSeekListener(this));

        backButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    Handler progressHandler = new AudioProgressHandler(this);

    /**
     * Jump to a position of the current song
     */
    final void seekTo(int milliseconds) {
        // Does nothing once onDestroy has released and nulled the player.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(milliseconds);
        }
    }

    /**
     * Pause the playing
     */
    private void pausePlayback() {
        // Only a player that is actually playing is paused; otherwise isPaused is left unchanged.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPaused = true;
        }
    }

    /**
     * Resume the paused playing
     */
    private void resumePlayback() {
        // Starts the player only when isPaused is true, which happens after pausePlayback or
        // resetPlayer.
        if (isPaused) {
            mediaPlayer.start();
            isPaused = false;
        }
    }

    /**
     * Play the previous audio file
     */
    private void playLast() {

    }

    /**
     * Play the next audio file
     */
    private void playNext() {

    }

    /**
     * Reset the current media player; it stays stopped until play is pressed
     */
    private void resetPlayer() {
        // Stops playback and drops the prepared listener so the synchronous prepare() below does
        // not invoke it. It also sets isPaused, so the next play press goes to resumePlayback and
        // starts the re-prepared player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.setOnPreparedListener(null);
            isPaused = true;
            try {
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_last:
                playLast();
                break;
            case R.id.btn_play:
                // The play button decides between resume and pause from isPaused alone.
                if (isPaused) {
                    resumePlayback();
                } else {
                    pausePlayback();
                }
                break;
            case R.id.btn_next:
                playNext();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.audioplay_activity);
        context = this;
        initPlayer();
        bindViews();
        playAt(0);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released and nulled so that seekTo and resetPlayer skip it afterwards.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resetPlayer();
    }
}
