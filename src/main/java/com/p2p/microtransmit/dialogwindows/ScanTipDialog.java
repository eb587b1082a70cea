/*
 * Shows a full-screen translucent dialog with a scan tip. Text passed to setTipText is copied into
 * the layout's text view when the dialog is created.
 */
package com.p2p.microtransmit.dialogwindows;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.p2p.flytransmit.R;

public class ScanTipDialog extends Dialog {

	private TextView tipView;

	private String tipText;

	public ScanTipDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * Takes effect only if called before onCreate runs, because the text is applied there and
	 * nowhere else.
	 */
	public ScanTipDialog setTipText(String text) {
		this.tipText = text;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_tip_dialog);
		tipView = (TextView) findViewById(R.id.text);
		// With no tip set, the layout's default text stays.
		if (tipText != null) {
			tipView.setText(tipText);
		}
	}
}
