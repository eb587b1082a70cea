/*
 * Handles the app/init reply requested by InitHelper.init. Failures are ignored. A successful
 * InitConfig with fake set opens a non-cancelable dialog over the current activity offering
 * Download or Exit.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.WindowManager;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.config.InitConfig;
import com.s1.lib.internal.CoreContext;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class InitCallback
  implements RequestCallback
{

  @Override
  public final void onFailure(ServerError paramServerException)
  {
  }

  @Override
  public final void onSuccess(Object result)
  {
    if (DebugConfig.DEBUG)
      Log.i("Environment", "" + result.toString());
    // The cast holds because InitHelper.init asks RequestHelper to parse the reply as InitConfig.
    InitConfig initConfig = (InitConfig)result;
    SkynetPlugin skynetPlugin = SkynetPlugin.getInstance();
    if (initConfig.fake)
    {
      Activity activity = CoreContext.getInstance().getCurrentActivity();
      // With no activity in front, nothing is shown and the result is dropped.
      if (activity != null)
      {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity);
        localBuilder.setMessage(skynetPlugin.getString("dialog_initconfig_msg"));
        localBuilder.setCancelable(false);
        localBuilder.setPositiveButton(skynetPlugin.getString("DOWNLOAD"), new InitDownloadClickListener(initConfig, skynetPlugin));
        localBuilder.setNegativeButton(skynetPlugin.getString("EXIT"), new InitExitClickListener());
        try
        {
          // A BadTokenException, thrown when the activity's window is no longer valid, is
          // swallowed so the callback returns quietly.
          localBuilder.show();
        }
        catch (WindowManager.BadTokenException localBadTokenException)
        {
        }
      }
    }
  }
}
