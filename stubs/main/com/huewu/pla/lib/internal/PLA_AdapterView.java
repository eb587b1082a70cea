/*
 * Stand-in for the PinterestLikeAdapterView library (com.huewu.pla), which is not served by any
 * package registry: the parent type the inbox's grid callbacks receive, with its item click and
 * long-click listeners. Written for this app.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Extends ScrollView in this stub, while the library's PLA_AdapterView is a generic ViewGroup
 * subclass.
 */
public abstract class PLA_AdapterView extends ScrollView {

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnItemClickListener {

		/** An item was clicked. */
		void onItemClick(PLA_AdapterView parent, View view, int position, long id);
	}

	public interface OnItemLongClickListener {

		/** An item was long-pressed; true when the press was handled. */
		boolean onItemLongClick(PLA_AdapterView parent, View view, int position, long id);
	}
}
