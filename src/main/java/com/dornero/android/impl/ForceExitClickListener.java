package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.CoreContext;
import com.dornero.android.impl.bean.UpdateInfo;

final class ForceExitClickListener
  implements DialogInterface.OnClickListener
{
  final UpdateInfo updateInfo;
  final UpdatePrompter owner;

  ForceExitClickListener(UpdatePrompter owner2, UpdateInfo updateInfo2)
  {
    this.owner = owner2;
    this.updateInfo = updateInfo2;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (this.updateInfo.is_force)
      CoreContext.getInstance().exit(-1L);
  }
}
