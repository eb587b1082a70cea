/*
 * Common parent of the app's screens. onCreate routes the volume keys to the music stream, loads
 * the default SharedPreferences into prefs for subclasses and registers the activity with
 * MTApplication; onDestroy unregisters it. Subclasses call setupTitleBar after setContentView,
 * because it looks up the title-bar views in the inflated layout.
 */
package com.p2p.microtransmit;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.p2p.flytransmit.R;

/**
 * Base activity
 */
public class BaseActivity extends Activity {
    protected SharedPreferences prefs;
    protected ImageView rightIcon;
    // top layout views
    protected ImageView leftIcon;
    protected TextView titleText;

    /**
     * Setup the top bar of custom screen.
     * 
     * @param titleId resource id of the title.
     * @param leftIconId resource id of left icon.
     * @param rightIconId resource id of right icon.
     */
    protected void setupTitleBar(int titleId, int leftIconId, int rightIconId) {
        titleText = (TextView) findViewById(R.id.microtransmit_title);
        leftIcon = (ImageView) findViewById(R.id.microtransmit_left_icon);
        rightIcon = (ImageView) findViewById(R.id.microtransmit_right_icon);

        // Setup the icons and texts
        if (titleId > 0) {
            titleText.setText(titleId);
        }

        // For the left icon, 0 shows the back icon wired to TitleBackClickListener, -1 hides it,
        // and any other value is used as a drawable id. Example: the (title, 0, -1) arguments the
        // screens pass give a back button and no right icon.
        if (leftIconId == 0) {
            leftIcon.setImageResource(R.drawable.icon_back_selector);
            leftIcon.setOnClickListener(new TitleBackClickListener(this));
        } else if (leftIconId == -1) {
            leftIcon.setVisibility(View.GONE);
        } else {
            leftIcon.setImageResource(leftIconId);
        }

        // For the right icon, -1 hides it; any other value, including 0, goes to setImageResource.
        if (rightIconId == -1) {
            rightIcon.setVisibility(View.GONE);
        } else {
            rightIcon.setImageResource(rightIconId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MTApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MTApplication.getInstance().removeActivity(this);
    }
}
