/*
 * Collects a title, a message or custom content view, and up to two buttons, then create()
 * inflates a common layout and fills it. Buttons without text are hidden, and the whole footer is
 * hidden when neither button has text. Clicks are routed through PositiveClickListener and
 * NegativeClickListener, which read this builder's listener fields.
 */
package com.p2p.microtransmit.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.p2p.flytransmit.R;

public class DialogBuilder {
	private Context context;
	private String title;
	private String positiveText;
	private String negativeText;
	private String message;
	/**
	 * Package-visible so the click listener classes can read it when a button is pressed.
	 */
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	private View contentView;

	public DialogBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Each call inflates a new layout and returns a new dialog, so one builder can produce several
	 * dialogs that share the current settings.
	 */
	public CommonDialog create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final CommonDialog dialog = new CommonDialog(context, R.style.Dialog);
		final View layout = inflater.inflate(R.layout.common_dialog_layout,
				null);
		dialog.addContentView(layout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		if (title != null) {
			((TextView) layout.findViewById(R.id.title)).setText(title);
		}
		// set the confirm button
		Button btnPositive = (Button) layout.findViewById(R.id.positiveButton);
		if (positiveText != null) {
			btnPositive.setText(positiveText);
			if (positiveListener != null) {
				// A listener is attached only when both text and listener were given. A button
				// shown without a listener has no click action.
				btnPositive.setOnClickListener(new PositiveClickListener(this, dialog));
			}
		} else {
			// if no confirm button just set the visibility to GONE
			btnPositive.setVisibility(View.GONE);
		}
		// set the cancel button
		Button btnNegative = (Button) layout.findViewById(R.id.negativeButton);
		if (negativeText != null) {
			btnNegative.setText(negativeText);
			if (negativeListener != null) {
				btnNegative.setOnClickListener(new NegativeClickListener(this, dialog));
			}
		} else {
			// if no cancel button just set the visibility to GONE
			btnNegative.setVisibility(View.GONE);
		}

		// With no buttons at all, the footer area is removed from the layout as well.
		if (positiveText == null && negativeText == null) {
			layout.findViewById(R.id.footer).setVisibility(View.GONE);
		}

		// set the content message
		if (message != null) {
			((TextView) layout.findViewById(R.id.message)).setText(message);
		} else if (contentView != null) {
			// if no message set
			// add the contentView to the dialog body
			LinearLayout content = (LinearLayout) layout
					.findViewById(R.id.content);
			// Clears whatever placeholder children the content area holds, so the supplied view
			// becomes its only child.
			content.removeAllViews();
			content.addView(contentView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		dialog.setContentView(layout);
		// Touches outside the dialog do not cancel it.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * The resource must resolve to plain text, because the CharSequence from getText is cast to
	 * String.
	 */
	public DialogBuilder setMessage(int message) {
		this.message = (String) context.getText(message);
		return this;
	}

	/**
	 * Calling this again overwrites both the text and the listener. It returns this for chaining.
	 */
	public DialogBuilder setPositiveButton(int positiveText,
			DialogInterface.OnClickListener listener) {
		this.positiveText = (String) context.getText(positiveText);
		this.positiveListener = listener;
		return this;
	}

	/**
	 * Used only when no message has been set.
	 */
	public DialogBuilder setContentView(View v) {
		this.contentView = v;
		return this;
	}

	public DialogBuilder setNegativeButton(int negativeText,
			DialogInterface.OnClickListener listener) {
		this.negativeText = (String) context.getText(negativeText);
		this.negativeListener = listener;
		return this;
	}

}
