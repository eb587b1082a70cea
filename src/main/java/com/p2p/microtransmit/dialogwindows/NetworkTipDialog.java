/*
 * Shows a full-screen translucent dialog with a single tip message. Text given through setTipText
 * before the dialog is first created replaces the layout's own text.
 */
package com.p2p.microtransmit.dialogwindows;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.p2p.flytransmit.R;

public class NetworkTipDialog extends Dialog {

	private TextView networkTipView;
	private String tipText;

	public NetworkTipDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * Only stores the text, which onCreate applies, so calling this after the dialog has been
	 * created does not change what is shown. Returns this for chaining.
	 */
	public NetworkTipDialog setTipText(String text) {
		this.tipText = text;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_tip_dialog);
		networkTipView = (TextView) findViewById(R.id.network_tip);
		// An alpha of 0 makes the background fully transparent, so the green channel has no
		// visible effect.
		networkTipView.setBackgroundColor(Color.argb(0x00, 0, 255, 0));
		// A null tip keeps whatever text the layout defines.
		if (tipText != null) {
			networkTipView.setText(tipText);
		}
	}
}
