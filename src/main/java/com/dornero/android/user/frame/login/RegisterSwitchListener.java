/*
 * Click handler that switches the dialog to its register form; the title bar's right button uses
 * it.
 */
package com.dornero.android.user.frame.login;

import android.view.View;

final class RegisterSwitchListener implements View.OnClickListener {
  final LoginDialog dialog;

  RegisterSwitchListener(LoginDialog dialog) {
    this.dialog = dialog;
  }

  public final void onClick(View view) {
    this.dialog.showRegisterView();
  }
}
