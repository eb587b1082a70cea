/*
 * Download button of the update dialog. On click it starts a download thread that shows progress
 * and installs the file when done.
 */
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

  DownloadClickListener(UpdatePrompter owner, UpdateInfo updateInfo)
  {
    this.owner = owner;
    this.updateInfo = updateInfo;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The activity is looked up at click time, not when the dialog was built. If no activity is in
    // front, the click does nothing.
    Activity activity = CoreContext.getInstance().getCurrentActivity();
    if (activity != null)
      new ForceDownloadThread(this, activity, this.updateInfo.url, true).start();
  }
}
