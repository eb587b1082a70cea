/*
 * Attaches a SlidingMenu to a bare activity, with a dialog layout as its menu. The menu is toggled
 * open and then closed, with virtual time run forward after each toggle. The test checks that the
 * menu item is shown, that the listener has run, and that the content is scaled.
 */
package com.p2p.moresetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.p2p.flytransmit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	@Test
	public void toggleOpensTheMenuOverTheContentAndClosesIt() {
		// setup() takes the activity through create, start and resume, so it has a window to
		// attach to.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView content = new TextView(activity);
		activity.setContentView(content);
		final int[] opened = new int[1];
		SlidingMenu menu = new SlidingMenu(activity);
		menu.setBehindWidth(300);
		// With a content scale of 0.35, the open menu scales the content's parent to 1 - 0.35 =
		// 0.65.
		menu.setContentScale(0.35f);
		menu.attachToActivity(activity, 1);
		menu.setMenu(R.layout.network_tip_dialog);
		menu.setListener(new MoreSettingListener() {
			@Override
			public void onSettingAction() {
				opened[0]++;
			}
		});
		// The menu layout is inflated into the activity's window, so the activity and the menu
		// find the same view.
		View item = activity.findViewById(R.id.network_tip);
		assertSame(item, menu.findViewById(R.id.network_tip));
		// Before the first toggle the menu exists but is not shown.
		assertFalse(item.isShown());

		menu.toggle();
		// One second of virtual time lets the open animation finish before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(item.isShown());
		// Opening runs the listener once.
		assertEquals(1, opened[0]);
		assertEquals(0.65f, ((View) content.getParent()).getScaleX(), 0.001f);

		menu.toggle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(item.isShown());
		// Closing does not run the listener again, so the count stays at 1.
		assertEquals(1, opened[0]);
		// When closed, the content is back at full scale.
		assertEquals(1f, ((View) content.getParent()).getScaleX(), 0.001f);
	}
}
