/*
 * Click handler for login-type buttons that passes the button's ResponseInfo tag to the dialog
 * callback's onItemSelected.
 */
package com.dornero.android.user.frame.login;

import android.view.View;

import com.dornero.android.user.frame.bean.ResponseInfo;

final class ItemClickListener implements View.OnClickListener {
  final LoginDialog dialog;

  ItemClickListener(LoginDialog dialog) {
    this.dialog = dialog;
  }

  public final void onClick(View view) {
    Object tag = view.getTag();
    // If the tag is not a ResponseInfo, or no callback is set, the click does nothing.
    if (tag != null) {
      if ((tag instanceof ResponseInfo)) {
        if (this.dialog.callback != null) {
          ResponseInfo item = (ResponseInfo) tag;
          this.dialog.callback.onItemSelected(item);
          return;
        }
      }
    }
  }
}
