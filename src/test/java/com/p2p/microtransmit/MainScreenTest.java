/*
 * Checks the main screen's header, inbox badge and side-menu entries. The first test seeds the
 * default preferences with an avatar index and the new-files flag. It then reads back the
 * nickname, the avatar and the inbox icon, comparing the icons by the resource ids of their
 * drawables. The second test opens the menu and follows each entry to the screen it starts.
 */
package com.p2p.microtransmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.constant.AppConstants;
import com.p2p.microtransmit.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Returns the resource id the view's drawable was created from, so icons compare as ints.
	 */
	private static int imageOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheDefaultNicknameTheSavedAvatarAndTheInboxBadge() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putInt("headindex", 4).putBoolean("key_new_files_received", true).commit();

		MicroTransmitActivity main = Robolectric.buildActivity(MicroTransmitActivity.class).setup().get();

		String brandName = DeviceUtils.getBrandAndNumber(main);
		// With no nickname saved, the brand-and-model string is shown and also written to the
		// preferences. The saved headindex 4 selects entry 4 of AVATAR_RES_IDS.
		assertEquals(brandName, ((TextView) main.findViewById(R.id.microtransmit_username)).getText().toString());
		assertEquals(brandName, prefs.getString("nickname", null));
		assertEquals(AppConstants.AVATAR_RES_IDS[4], imageOf((ImageView) main.findViewById(R.id.microtransmit_userimage)));

		// the state task reads the flag off the main thread and posts the icon change
		ImageView inbox = (ImageView) main.findViewById(R.id.microtransmit_right_icon);
		// Polls up to 100 times at 50 ms, about 5 s, draining posted work on each round.
		for (int i = 0; i < 100 && imageOf(inbox) != R.drawable.icon_inbox_selector_needread; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(R.drawable.icon_inbox_selector_needread, imageOf(inbox));
	}

	@Test
	public void menuEntriesOpenTheirScreens() {
		MicroTransmitActivity main = Robolectric.buildActivity(MicroTransmitActivity.class).setup().get();
		main.findViewById(R.id.microtransmit_left_icon).performClick();
		// One second lets the menu open before its entries are clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		main.findViewById(R.id.mt_userimage).performClick();
		assertEquals(DeviceNameHeadActivity.class.getName(), nextScreen(main).getComponent().getClassName());
		main.findViewById(R.id.base_setting_layout).performClick();
		assertEquals(BaseSettingsActivity.class.getName(), nextScreen(main).getComponent().getClassName());
		main.findViewById(R.id.about_microtransmit_layout).performClick();
		assertEquals(AboutMicroTransmitActivity.class.getName(), nextScreen(main).getComponent().getClassName());

		// The recommend entry opens a share dialog, and its first item starts the recommend screen
		// with type_id 0. The -1 default tells a missing extra apart from 0.
		main.findViewById(R.id.recommend_microtransmit_layout).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertNotNull(share);
		share.findViewById(R.id.share_dialog_item1).performClick();
		Intent recommend = nextScreen(main);
		assertEquals(RecommendMicroTransmitActivity.class.getName(), recommend.getComponent().getClassName());
		assertEquals(0, recommend.getIntExtra("type_id", -1));
	}

	private static Intent nextScreen(MicroTransmitActivity main) {
		return shadowOf(main).getNextStartedActivity();
	}
}
