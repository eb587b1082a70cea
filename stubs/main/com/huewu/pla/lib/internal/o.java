/*
 * Stand-in for the PinterestLikeAdapterView library (com.huewu.pla): its item long-click
 * listener, under the short name the app's code uses. Written for this app.
 */
package com.huewu.pla.lib.internal;

import android.view.View;

public interface o {

	/** An item was long-pressed; true when the press was handled. */
	boolean a(PLA_AdapterView parent, View view, int position, long id);
}
