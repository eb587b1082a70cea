/*
 * Downloads an update in the background with no progress dialog, and may offer installation once
 * the file is complete.
 */
package com.dornero.android.impl;

import android.app.Activity;

import com.dornero.android.impl.bean.UpdateInfo;

final class AutoDownloadThread extends DownloadThread
{
  final UpdateInfo updateInfo;
  final UpdatePrompter owner2;

  AutoDownloadThread(UpdatePrompter owner, Activity activity, String url, boolean showProgress, UpdateInfo updateInfo)
  {
    super(owner, activity, url, false);
    this.owner2 = owner;
    this.updateInfo = updateInfo;
  }

  @Override
  public final void onDownloadSuccess(String path)
  {
    super.onDownloadSuccess(path);
    // If is_install is false, the file just stays in updateDir. The next onUpdateResult then finds
    // it and shows the install dialog.
    if (this.updateInfo.is_install)
      this.owner2.showInstallDialog(this.updateInfo, getDownloadedFile().getPath());
  }
}
