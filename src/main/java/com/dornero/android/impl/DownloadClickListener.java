package com.dornero.android.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.s1.lib.internal.CoreContext;
import com.dornero.android.impl.bean.UpdateInfo;

final class DownloadClickListener
  implements DialogInterface.OnClickListener
{
  final UpdateInfo updateInfo;
  final UpdatePrompter owner;

  DownloadClickListener(UpdatePrompter paramSkynetNetPlugin, UpdateInfo paramUpdateInfo)
  {
    this.owner = paramSkynetNetPlugin;
    this.updateInfo = paramUpdateInfo;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    Activity localActivity = CoreContext.getInstance().getCurrentActivity();
    if (localActivity != null)
      new ForceDownloadThread(this, localActivity, this.updateInfo.url, true).start();
  }
}
