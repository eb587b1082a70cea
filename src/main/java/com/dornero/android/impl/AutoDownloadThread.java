package com.dornero.android.impl;

import android.app.Activity;

import com.dornero.android.impl.bean.UpdateInfo;

final class AutoDownloadThread extends DownloadThread
{
  final UpdateInfo updateInfo;
  final UpdatePrompter owner2;

  AutoDownloadThread(UpdatePrompter owner, Activity paramActivity, String paramString, boolean paramBoolean, UpdateInfo paramUpdateInfo)
  {
    super(owner, paramActivity, paramString, false);
    this.owner2 = owner;
    this.updateInfo = paramUpdateInfo;
  }

  @Override
  public final void onDownloadSuccess(String paramString)
  {
    super.onDownloadSuccess(paramString);
    if (this.updateInfo.is_install)
      this.owner2.showInstallDialog(this.updateInfo, getDownloadedFile().getPath());
  }
}
