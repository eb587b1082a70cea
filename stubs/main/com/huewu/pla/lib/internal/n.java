/*
 * Stand-in for the PinterestLikeAdapterView library (com.huewu.pla): its item click listener,
 * under the short name the app's code uses. Written for this app.
 */
package com.huewu.pla.lib.internal;

import android.view.View;

public interface n {

	/** An item was clicked. */
	void a(PLA_AdapterView parent, View view, int position, long id);
}
