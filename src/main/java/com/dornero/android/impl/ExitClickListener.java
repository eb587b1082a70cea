package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.CoreContext;

final class ExitClickListener
  implements DialogInterface.OnClickListener
{
  final UpdatePrompter owner;

  ExitClickListener(UpdatePrompter owner2)
  {
    this.owner = owner2;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    CoreContext.getInstance().exit(-1L);
  }
}
