/*
 * Forwards register-submit clicks, with the clicked view, to the dialog's callback; nothing
 * happens when no callback is set.
 */
package com.dornero.android.user.frame.login;

import android.view.View;

final class SubmitListener implements View.OnClickListener {
  final LoginDialog dialog;

  SubmitListener(LoginDialog dialog) {
    this.dialog = dialog;
  }

  public final void onClick(View view) {
    if (this.dialog.callback != null)
      this.dialog.callback.onClick(view);
  }
}
