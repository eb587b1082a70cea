/*
 * Exit button of the download dialog for a forced update. Any click ends the app through
 * CoreContext with -1.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.CoreContext;

final class ExitClickListener
  implements DialogInterface.OnClickListener
{
  final UpdatePrompter owner;

  ExitClickListener(UpdatePrompter owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    CoreContext.getInstance().exit(-1L);
  }
}
