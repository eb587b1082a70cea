/*
 * Stand-in for the PinterestLikeAdapterView library (com.huewu.pla), which is not served by any
 * package registry: the parent type the inbox's grid callbacks receive. Written for this app.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public abstract class PLA_AdapterView extends ScrollView {

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
