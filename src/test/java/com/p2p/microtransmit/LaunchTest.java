/*
 * Checks where the splash screen leads and how the guide pager ends. launch builds the splash,
 * advances the main looper 2 s, checks that the splash finished and returns the class of the
 * screen it started. The first test calls launch repeatedly while changing the saved first-run
 * flag and version in the FIRSTIN preferences.
 */
package com.p2p.microtransmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.p2p.flytransmit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** Starts the splash, lets its 2 s pass and returns the screen it went on to. */
	private String launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstRunAndVersionChangeShowTheGuideLaterRunsTheMainScreen() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(WelComeActivity.class.getName(), launch());

		// the main screen marks the app as seen; the version was saved by the first launch
		context.getSharedPreferences("FIRSTIN", 0).edit().putBoolean("isFirstIn", false).commit();
		assertEquals(MicroTransmitActivity.class.getName(), launch());

		// A saved version of 0.9 differs from the current 1.0, so the guide shows again and the
		// stored version is updated to 1.0.
		context.getSharedPreferences("FIRSTIN", 0).edit().putString("versionName", "0.9").commit();
		assertEquals(WelComeActivity.class.getName(), launch());
		assertEquals("1.0", context.getSharedPreferences("FIRSTIN", 0).getString("versionName", null));
	}

	@Test
	public void theThirdDotShowsTheLastGuidePageWhoseStartOpensTheMainScreen() {
		WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
		((ViewGroup) welcome.findViewById(R.id.ll)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.GONE, welcome.findViewById(R.id.ll).getVisibility());

		View start = null;
		// The pager keeps neighbouring pages as children, so the start button is taken from the
		// one page that shows it.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View button = pager.getChildAt(i).findViewById(R.id.btn_start);
			if (button.getVisibility() == View.VISIBLE) {
				start = button;
			}
		}
		start.performClick();

		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MicroTransmitActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
