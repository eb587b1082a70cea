/*
 * Receives the dialog's state changes, chosen login types, and, as a click listener,
 * register-submit clicks.
 */
package com.dornero.android.user.frame.login;

import android.app.Dialog;
import android.view.View;

import com.dornero.android.user.frame.bean.ResponseInfo;

public abstract interface LoginDialogCallback extends View.OnClickListener {
  public abstract void onStateChanged(Dialog dialog, int state);

  public abstract void onItemSelected(ResponseInfo item);
}
