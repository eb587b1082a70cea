/*
 * Checks that the base settings screen writes its ringtone and vibrator toggles to the default
 * shared preferences at once, shows their on or off status, and opens StorageLocation from the
 * storage row, and that StorageLocation saves the path of the radio clicked. A second settings
 * activity built after the clicks must show the saved values, proving they persist and are read
 * back at setup rather than kept only in the first screen.
 */
package com.p2p.microtransmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.constant.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Each getBoolean default below is the opposite of the value expected, so a key never written
	 * fails its check.
	 */
	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void togglesPersistAndTheStorageRowOpensTheStorageScreen() {
		BaseSettingsActivity settings = Robolectric.buildActivity(BaseSettingsActivity.class).setup().get();

		// One click each: ringtone goes from its default on to off, vibrator from off to on.
		settings.findViewById(R.id.base_settings_ringtone_ck).performClick();
		settings.findViewById(R.id.base_settings_vibrator_ck).performClick();
		assertFalse(prefs.getBoolean("key_ringtone", true));
		assertTrue(prefs.getBoolean("key_vibrator", false));
		assertEquals(settings.getString(R.string.base_settings_status_off),
				((TextView) settings.findViewById(R.id.base_settings_ringtone_status)).getText().toString());

		// The storage row only starts the next screen; the intent's class name is what is checked.
		settings.findViewById(R.id.base_settings_storage_layout).performClick();
		assertEquals(StorageLocation.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// a new screen reads the saved choices
		settings = Robolectric.buildActivity(BaseSettingsActivity.class).setup().get();
		assertEquals(settings.getString(R.string.base_settings_status_on),
				((TextView) settings.findViewById(R.id.base_settings_vibrator_status)).getText().toString());
	}

	@Test
	public void storageScreenSavesTheChosenLocation() {
		StorageLocation storage = Robolectric.buildActivity(StorageLocation.class).setup().get();

		// Each radio click writes its path at once, with no save step, and the second click
		// replaces the first.
		storage.findViewById(R.id.system_radio).performClick();
		assertEquals(AppConstants.DATA_DIR_PATH, prefs.getString("key_storage_location", null));

		storage.findViewById(R.id.sdcard_radio).performClick();
		assertEquals(AppConstants.EXTERNAL_DIR_PATH, prefs.getString("key_storage_location", null));
	}
}
