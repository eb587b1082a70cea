package com.dornero.android.impl;

import android.app.Activity;

import com.s1.lib.util.DeviceUtils;

final class ForceDownloadThread extends DownloadThread
{
  final DownloadClickListener parent;

  ForceDownloadThread(DownloadClickListener paramDownloadClickListener, Activity paramActivity, String paramString, boolean paramBoolean)
  {
    super(paramDownloadClickListener.owner, paramActivity, paramString, true);
    this.parent = paramDownloadClickListener;
  }

  @Override
  protected final void onDownloadFailed()
  {
    this.parent.owner.plugin.makeToast(this.parent.owner.plugin.getString("update_failed"));
  }

  @Override
  public final void onDownloadSuccess(String paramString)
  {
    DeviceUtils.installApk(this.parent.owner.plugin.getApplicationContext(), getDownloadedFile());
  }
}
