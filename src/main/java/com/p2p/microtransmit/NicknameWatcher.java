/*
 * Watches the nickname text field in DeviceNameHeadActivity and toggles that activity's clear
 * button after each edit. The button shows when text is present and is GONE when the field is
 * empty. Only afterTextChanged does work.
 */
package com.p2p.microtransmit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/* Shows the clear button only while the nickname field holds text. */
class NicknameWatcher implements TextWatcher {
    final DeviceNameHeadActivity activity;

    NicknameWatcher(DeviceNameHeadActivity deviceNameHeadActivity) {
        this.activity = deviceNameHeadActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // GONE rather than INVISIBLE, so the empty field does not keep room for the button.
        this.activity.deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
