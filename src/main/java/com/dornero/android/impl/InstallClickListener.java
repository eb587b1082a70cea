package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.util.DeviceUtils;

import java.io.File;

final class InstallClickListener
  implements DialogInterface.OnClickListener
{
  final UpdatePrompter owner;
  final String filePath;

  InstallClickListener(UpdatePrompter owner2, String filePath2)
  {
    this.owner = owner2;
    this.filePath = filePath2;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DeviceUtils.installApk(this.owner.plugin.getApplicationContext(), new File(this.filePath));
  }
}
