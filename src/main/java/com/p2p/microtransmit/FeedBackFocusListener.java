/*
 * Hides an EditText's hint while it has focus. On focus the hint is stored in the view's tag and
 * cleared; on blur it is restored from that tag.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.widget.EditText;

class FeedBackFocusListener implements View.OnFocusChangeListener {

	final FeedBack feedBack;

	FeedBackFocusListener(FeedBack feedback) {
		feedBack = feedback;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText feedbackInfo = (EditText) v;
		if (hasFocus) {
			// The view needs a hint here, and this step must run before the blur branch reads the
			// tag back.
			feedbackInfo.setTag(feedbackInfo.getHint().toString());
			feedbackInfo.setHint("");
		} else {
			feedbackInfo.setHint(feedbackInfo.getTag().toString());
		}
	}

}
