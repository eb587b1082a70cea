/*
 * Builds a two-state background from a normal and a pressed drawable.
 */
package com.s1.lib.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class DrawableUtils {

	private DrawableUtils() {
	}

	/**
	 * A background showing pressed while pressed, else normal.
	 */
	public static Drawable createSelector(Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// Order matters: the first matching state wins and an empty set matches every state, so
		// pressed must be added before it.
		selector.addState(new int[] {}, normal);
		return selector;
	}
}
