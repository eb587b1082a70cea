/*
 * Click handler that rebuilds the dialog's login page; the register page's left title-bar button
 * uses it.
 */
package com.dornero.android.user.frame.login;

import android.view.View;

final class RefreshListener implements View.OnClickListener {
  final LoginDialog dialog;

  RefreshListener(LoginDialog dialog) {
    this.dialog = dialog;
  }

  public final void onClick(View view) {
    this.dialog.refresh();
  }
}
