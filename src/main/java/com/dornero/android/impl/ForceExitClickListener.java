/*
 * Negative button of the install dialog. It exits the app only for a forced update; for an
 * optional one the click just closes the dialog.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.CoreContext;
import com.dornero.android.impl.bean.UpdateInfo;

final class ForceExitClickListener
  implements DialogInterface.OnClickListener
{
  final UpdateInfo updateInfo;
  final UpdatePrompter owner;

  ForceExitClickListener(UpdatePrompter owner, UpdateInfo updateInfo)
  {
    this.owner = owner;
    this.updateInfo = updateInfo;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    if (this.updateInfo.is_force)
      CoreContext.getInstance().exit(-1L);
  }
}
