/*
 * Settings screen for choosing where received files are stored: external storage or the app data
 * directory. onCreate fills each option's title with that storage's total size, and its detail
 * line with the free size plus the directory path. It then ticks the radios according to the
 * "key_storage_location" preference, which defaults to the external path. Each radio change
 * records an analytics event, sets both buttons and saves the path tied to the button that fired.
 */
package com.p2p.microtransmit;

import android.os.Bundle;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.analytics.reporting.AnalyticsManager;
import com.p2p.microtransmit.constant.AppConstants;
import com.p2p.microtransmit.util.DeviceUtils;

public class StorageLocation extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private TextView	sdcardTitle;
	private TextView	sdcardSizeView;
	private TextView	systemTitle;
	private TextView	systemSizeView;

	
	private RadioButton sdcardRadio;
	private RadioButton systemRadio;
	
	private AnalyticsManager statisticsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.storage_location);
		
		statisticsManager = AnalyticsManager.getInstance(this);
		
		setupTitleBar(R.string.storage_location_string, 0, -1);

		sdcardTitle = (TextView) findViewById(R.id.sdcard);
		sdcardSizeView = (TextView) findViewById(R.id.sdcard_size);
		systemTitle = (TextView) findViewById(R.id.system);
		systemSizeView = (TextView) findViewById(R.id.system_size);
		
		// DeviceUtils returns sizes already formatted as strings, which are dropped into the
		// resource patterns.
		String totalSize = DeviceUtils.getTotalExternalSize(this);
		sdcardTitle.setText(String.format(getString(R.string.storage_location_sdcard), totalSize));
		String available = DeviceUtils.getAvailableExternalSize(this);
		sdcardSizeView.setText(available + "\t\t" + AppConstants.EXTERNAL_DIR_PATH);

		totalSize = DeviceUtils.getTotalDataSize(this);
		systemTitle.setText(String.format(getString(R.string.storage_location_system), totalSize));
		available = DeviceUtils.getAvailableDataSize(this);
		systemSizeView.setText(available + "\t\t" + AppConstants.DATA_DIR_PATH);
		
		sdcardRadio = (RadioButton) findViewById(R.id.sdcard_radio);
		systemRadio = (RadioButton) findViewById(R.id.system_radio);
		sdcardRadio.setOnCheckedChangeListener(this);
		systemRadio.setOnCheckedChangeListener(this);
		// prefs is provided by BaseActivity.
		String storageLocation = prefs.getString("key_storage_location", AppConstants.EXTERNAL_DIR_PATH);
		// The listeners are already attached, so these setChecked calls can fire onCheckedChanged
		// during startup, recording events and rewriting the preference.
		sdcardRadio.setChecked(storageLocation.equals(AppConstants.EXTERNAL_DIR_PATH));
		systemRadio.setChecked(!storageLocation.equals(AppConstants.EXTERNAL_DIR_PATH));
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// The path is written for the button that fired whether isChecked is true or false. The
		// setChecked calls inside can re-enter this method for the other button before the outer
		// write runs, so the outer button's path is the last one saved.
		if (button.getId() == R.id.sdcard_radio) {
			statisticsManager.recordEvent("405");
			
			sdcardRadio.setChecked(isChecked);
			systemRadio.setChecked(!isChecked);
			prefs.edit().putString("key_storage_location", AppConstants.EXTERNAL_DIR_PATH).commit();
		} else if (button.getId() == R.id.system_radio) {
			statisticsManager.recordEvent("406");
			
			sdcardRadio.setChecked(!isChecked);
			systemRadio.setChecked(isChecked);
			prefs.edit().putString("key_storage_location", AppConstants.DATA_DIR_PATH).commit();
		}
	}

}
