/*
 * Receives update-check outcomes; UpdatePrompter implements it and UpdateCheckCallback calls it.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.ServerError;
import com.dornero.android.impl.bean.UpdateInfo;

interface UpdateCallback
{
  void onCheckFailed(ServerError error);

  void onUpdateResult(UpdateInfo updateInfo);
}
