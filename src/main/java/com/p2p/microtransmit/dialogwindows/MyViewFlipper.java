/*
 * View flipper subclass with the two constructors the layout inflater and code need. It adds no
 * behaviour beyond ViewFlipper.
 */
package com.p2p.microtransmit.dialogwindows;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 在布局中使用的ViewFlipper:选择页与传输详情页之间切换
 */
public class MyViewFlipper extends ViewFlipper {

	/**
	 * Constructor for creating the flipper from code.
	 */
	public MyViewFlipper(Context context) {
		super(context);
	}

	/**
	 * Constructor the layout inflater calls, taking the XML attributes.
	 */
	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
