/*
 * Checks that playNotification follows the two preferences, key_ringtone and key_vibrator. The
 * test clears the singleton through reflection so that it is rebuilt on this test's application.
 * It then reaches the private soundPool to mark the connect sound as loaded, and reads the shadow
 * vibrator for the pattern. With the defaults the sound plays and nothing vibrates; after the
 * preferences are switched, no sound plays and the vibrator runs a fixed pattern.
 */
package com.p2p.microtransmit.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.p2p.flytransmit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

	@Test
	public void notificationSoundAndVibrationFollowTheSettings() throws Exception {
		// the singleton keeps the context of the test that first made it
		Field instance = CommonUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// A static field is set on a null target, so getInstance below builds a fresh instance
		// with this application.
		instance.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		CommonUtil util = CommonUtil.getInstance(app);
		Field pool = CommonUtil.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(util));
		// Marks the connect sound as loaded in the shadow pool before anything is played.
		sounds.notifyResourceLoaded(R.raw.connect, true);
		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE));

		// defaults: ringtone on, vibration off
		util.playNotification(1);
		// Type 1 maps to R.raw.connect, which is played under the default settings.
		assertTrue(sounds.wasResourcePlayed(R.raw.connect));
		assertFalse(vibrator.isVibrating());

		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("key_ringtone", false).putBoolean("key_vibrator", true).commit();
		util.playNotification(2);
		// Type 2 would use R.raw.sendreceive, but with key_ringtone false nothing is played.
		assertFalse(sounds.wasResourcePlayed(R.raw.sendreceive));
		// With vibration on, the vibrator is given this on/off pattern in milliseconds.
		assertArrayEquals(new long[] {100, 400, 100, 400}, vibrator.getPattern());
	}
}
