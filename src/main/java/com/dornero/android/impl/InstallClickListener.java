/*
 * Install button of the install dialog. It hands the APK at the path captured when the dialog was
 * built to DeviceUtils.installApk with the application context.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.util.DeviceUtils;

import java.io.File;

final class InstallClickListener
  implements DialogInterface.OnClickListener
{
  final UpdatePrompter owner;
  final String filePath;

  InstallClickListener(UpdatePrompter owner, String filePath)
  {
    this.owner = owner;
    this.filePath = filePath;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    DeviceUtils.installApk(this.owner.plugin.getApplicationContext(), new File(this.filePath));
  }
}
