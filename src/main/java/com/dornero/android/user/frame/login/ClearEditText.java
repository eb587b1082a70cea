/*
 * Text field that shows a clear button in its right compound-drawable slot only while it holds
 * text. setClearDrawables picks the normal and pressed images, showClear puts one of them in that
 * slot, and afterTextChanged refreshes the slot on every edit. onTouchEvent consumes touches over
 * the button: a down shows the pressed image, and an up empties the field, which in turn hides the
 * button.
 */
package com.dornero.android.user.frame.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button at its right end, shown while it holds text; a tap on the button
 * empties the field.
 */
public final class ClearEditText extends EditText implements TextWatcher {
  private Drawable clearNormal;
  private Drawable clearPressed;

  public ClearEditText(Context context) {
    super(context);
    addTextChangedListener(this);
  }

  public void setClearDrawables(Drawable normal, Drawable pressed) {
    clearNormal = normal;
    // With no pressed image the normal one is used, so a press does not blank the button, since
    // showClear(null) would empty the slot.
    clearPressed = (pressed != null) ? pressed : normal;
    showClear(clearNormal);
  }

  private void showClear(Drawable drawable) {
    if (drawable != null) {
      // A compound drawable is drawn only with bounds set, so its intrinsic size is used here.
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
    Drawable[] ds = getCompoundDrawables();
    setCompoundDrawables(ds[0], ds[1], length() > 0 ? drawable : null, ds[3]);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    Drawable clear = getCompoundDrawables()[2];
    // The touch lands on the button when it is within the right padding plus the drawable width.
    if (clear != null && event.getX() > getWidth() - getPaddingRight() - clear.getBounds().width()) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        showClear(clearPressed);
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        setText("");
      }
      return true;
    }
    return super.onTouchEvent(event);
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  public void afterTextChanged(Editable s) {
    showClear(clearNormal);
  }
}
