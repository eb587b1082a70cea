/*
 * Settings screen with two toggles and a storage-location row. Ringtone and vibrator states live
 * in prefs under "key_ringtone" (default on) and "key_vibrator" (default off). onCreate paints
 * both toggles from prefs, and onClick flips the stored value, updates the label and checkbox
 * background, and records an analytics event. The storage row opens StorageLocation, and onResume
 * rebuilds the storage summary every time, so a location chosen there shows on return.
 */
package com.p2p.microtransmit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.analytics.reporting.AnalyticsManager;
import com.p2p.microtransmit.constant.AppConstants;
import com.p2p.microtransmit.util.DeviceUtils;

public class BaseSettingsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout storageLayout;
    private TextView ringtoneCheck;
    private TextView vibratorCheck;
    private TextView ringtoneStatus;
    private TextView vibratorStatus;

    private TextView storageStatus;

    private AnalyticsManager statsReporter;

    @Override
    public void onClick(View view) {
        // intent stays null unless the storage row was clicked, and it is started only after the
        // preference commit.
        Intent intent = null;
        if (view.getId() == R.id.base_settings_storage_layout) {

            intent = new Intent(this, StorageLocation.class);
        }

        // An editor is opened and committed on every click, including the storage row, where it
        // carries no changes.
        SharedPreferences.Editor editor = prefs.edit();
        if (view.getId() == R.id.base_settings_ringtone_ck) {

            // The new state is !isRingtoneOn, and the label, background and event all use it.
            // Example: a stored true becomes false, showing off and cb_off and recording event
            // "402".
            boolean isRingtoneOn = prefs.getBoolean("key_ringtone", true);
            editor.putBoolean("key_ringtone", !isRingtoneOn);
            ringtoneStatus.setText(!isRingtoneOn ? R.string.base_settings_status_on
                    : R.string.base_settings_status_off);
            ringtoneCheck
                .setBackgroundResource(!isRingtoneOn ? R.drawable.cb_on : R.drawable.cb_off);

            statsReporter.recordEvent(!isRingtoneOn ? "401" : "402");
        } else if (view.getId() == R.id.base_settings_vibrator_ck) {

            // The same toggle for the vibrator, written with the conditions reversed: a stored
            // false becomes true, showing on and cb_on and recording event "403".
            boolean isVibrateOn = prefs.getBoolean("key_vibrator", false);
            editor.putBoolean("key_vibrator", !isVibrateOn);
            vibratorStatus.setText(isVibrateOn ? R.string.base_settings_status_off
                    : R.string.base_settings_status_on);
            vibratorCheck.setBackgroundResource(isVibrateOn ? R.drawable.cb_off : R.drawable.cb_on);
            statsReporter.recordEvent(!isVibrateOn ? "403" : "404");
        }
        // commit() writes synchronously, so the new value is already stored when the screen is
        // left.
        editor.commit();

        if (intent != null) {
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_settings);

        statsReporter = AnalyticsManager.getInstance(this);

        setupTitleBar(R.string.base_setting, 0, -1);
        ringtoneCheck = (TextView) findViewById(R.id.base_settings_ringtone_ck);
        vibratorCheck = (TextView) findViewById(R.id.base_settings_vibrator_ck);
        ringtoneStatus = (TextView) findViewById(R.id.base_settings_ringtone_status);
        vibratorStatus = (TextView) findViewById(R.id.base_settings_vibrator_status);
        ringtoneCheck.setOnClickListener(this);
        vibratorCheck.setOnClickListener(this);

        boolean isRingtoneOn = prefs.getBoolean("key_ringtone", true);
        ringtoneCheck.setBackgroundResource(isRingtoneOn ? R.drawable.cb_on : R.drawable.cb_off);
        boolean isVibrateOn = prefs.getBoolean("key_vibrator", false);
        vibratorCheck.setBackgroundResource(isVibrateOn ? R.drawable.cb_on : R.drawable.cb_off);

        ringtoneStatus.setText(isRingtoneOn ? R.string.base_settings_status_on
                : R.string.base_settings_status_off);
        vibratorStatus.setText(isVibrateOn ? R.string.base_settings_status_on
                : R.string.base_settings_status_off);

        storageLayout = (RelativeLayout) findViewById(R.id.base_settings_storage_layout);
        storageLayout.setOnClickListener(this);
        storageStatus = (TextView) findViewById(R.id.base_settings_storage_location_status);
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        statsReporter.recordEvent("400");

        // A missing key falls back to AppConstants.EXTERNAL_DIR_PATH and shows the
        // external-storage summary; any other stored path shows the DeviceUtils data sizes
        // instead.
        String path = prefs.getString("key_storage_location", AppConstants.EXTERNAL_DIR_PATH);
        if (path.equals(AppConstants.EXTERNAL_DIR_PATH)) {
            storageStatus.setText(String.format(getString(R.string.storage_location_sdcard_status),
                DeviceUtils.getAvailableExternalSize(this),
                DeviceUtils.getTotalExternalSize(this)));
        } else {
            storageStatus.setText(String.format(getString(R.string.storage_location_system_status),
                DeviceUtils.getAvailableDataSize(this), DeviceUtils.getTotalDataSize(this)));
        }

    }
}
