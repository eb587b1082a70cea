/*
 * Focus listener for the nickname field. On focus it stores the hint in the view's tag and clears
 * it, and on blur it restores the hint. It also swaps the nickname layout's background between the
 * focused and normal drawables.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.widget.EditText;

import com.p2p.flytransmit.R;

/* Hides the hint while the field has focus and switches the background. */
class EditTextFocusListener implements View.OnFocusChangeListener {
    final DeviceNameHeadActivity activity;

    EditTextFocusListener(DeviceNameHeadActivity deviceNameHeadActivity) {
        this.activity = deviceNameHeadActivity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText editText = (EditText) view;
        if (hasFocus) {
            // A blur always follows a focus, so the tag written here is present when the blur
            // branch reads it back.
            editText.setTag(editText.getHint().toString());
            editText.setHint("");
            this.activity.nicknameLayout.setBackgroundResource(R.drawable.icon_edittext_focus_bg);
            return;
        }
        editText.setHint(editText.getTag().toString());
        this.activity.nicknameLayout.setBackgroundResource(R.drawable.icon_edittext_bg);
    }
}
