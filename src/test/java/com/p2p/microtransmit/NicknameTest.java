/*
 * Walks the nickname and avatar screen through an empty name, a name containing #, an avatar pick
 * and a valid save. Each rejection shows a toast and leaves the screen open. The valid save writes
 * the name and the avatar index to the default preferences and finishes the screen.
 */
package com.p2p.microtransmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.constant.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NicknameTest {

	@Test
	public void rejectsEmptyAndInvalidNamesAndSavesAValidOneWithTheChosenAvatar() {
		DeviceNameHeadActivity screen = Robolectric.buildActivity(DeviceNameHeadActivity.class).setup().get();
		EditText name = (EditText) screen.findViewById(R.id.device_nicknametext);

		name.setText("");
		screen.findViewById(R.id.device_save_btn).performClick();
		assertEquals(screen.getString(R.string.device_name_empty_tips), ShadowToast.getTextOfLatestToast());

		name.setText("ab#cd");
		screen.findViewById(R.id.device_save_btn).performClick();
		assertEquals(screen.getString(R.string.device_name_not_validate_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		screen.findViewById(R.id.device_headerimage).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_photo_grid);
		// A null view is passed, so the pick has to go by position 6 alone. The header image then
		// shows entry 6 of AVATAR_RES_IDS.
		grid.performItemClick(null, 6, 6);
		ImageView avatar = (ImageView) screen.findViewById(R.id.device_headerimage);
		assertEquals(AppConstants.AVATAR_RES_IDS[6], shadowOf(avatar.getDrawable()).getCreatedFromResId());

		name.setText("Tom_2024");
		// The save stores the picked index 6, not the default 0 that the lookup below falls back
		// to.
		screen.findViewById(R.id.device_save_btn).performClick();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals("Tom_2024", prefs.getString("nickname", null));
		assertEquals(6, prefs.getInt("headindex", 0));
		assertTrue(screen.isFinishing());
	}
}
