/*
 * Download started by the update dialog's Download button. It always shows progress, toasts
 * update_failed on failure, and launches the installer for the finished file as soon as it
 * completes.
 */
package com.dornero.android.impl;

import android.app.Activity;

import com.s1.lib.util.DeviceUtils;

final class ForceDownloadThread extends DownloadThread
{
  final DownloadClickListener parent;

  ForceDownloadThread(DownloadClickListener parent, Activity activity, String url, boolean showProgress)
  {
    super(parent.owner, activity, url, true);
    this.parent = parent;
  }

  @Override
  protected final void onDownloadFailed()
  {
    this.parent.owner.plugin.makeToast(this.parent.owner.plugin.getString("update_failed"));
  }

  @Override
  public final void onDownloadSuccess(String path)
  {
    DeviceUtils.installApk(this.parent.owner.plugin.getApplicationContext(), getDownloadedFile());
  }
}
