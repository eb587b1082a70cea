/*
 * Posts the app key and signature to the init endpoint and leaves the reply to InitCallback. The
 * private helpers build the same kinds of dialogs, one from an InitConfig and one from string
 * resources alone.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.config.InitConfig;
import com.s1.lib.internal.CoreContext;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public final class InitHelper
{
  public static void init()
  {
    SkynetPlugin skynetPlugin = SkynetPlugin.getInstance();
    Map<String, String> localHashMap = new HashMap<String, String>();
    // The key comes from CoreContext and the signature from DeviceUtils for the application
    // context.
    localHashMap.put("appkey", CoreContext.getInstance().getAppKey());
    localHashMap.put("sign", DeviceUtils.getSignature(skynetPlugin.getApplicationContext()));
    // The URL is absolute, built from DebugConfig.baseUrl, whereas the update check passes a
    // relative path.
    RequestHelper.request("POST", DebugConfig.baseUrl + "app/init", localHashMap, 4352, InitConfig.class, new InitCallback());
  }

  /**
   * Same check and dialog as InitCallback.onSuccess: only a fake config with an activity in front
   * gives a dialog, and a bad window token is ignored.
   */
  private static void showFakeConfigDialog(InitConfig initConfig)
  {
    SkynetPlugin skynetPlugin = SkynetPlugin.getInstance();
    if (initConfig.fake)
    {
      Activity activity = CoreContext.getInstance().getCurrentActivity();
      if (activity != null)
      {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity);
        localBuilder.setMessage(skynetPlugin.getString("dialog_initconfig_msg"));
        localBuilder.setCancelable(false);
        localBuilder.setPositiveButton(skynetPlugin.getString("DOWNLOAD"), new InitDownloadClickListener(initConfig, skynetPlugin));
        localBuilder.setNegativeButton(skynetPlugin.getString("EXIT"), new InitExitClickListener());
        try
        {
          localBuilder.show();
          return;
        }
        catch (WindowManager.BadTokenException localBadTokenException)
        {
        }
      }
    }
  }

  private static void showConfirmDialog()
  {
    Activity localActivity = CoreContext.getInstance().getCurrentActivity();
    if (localActivity != null)
    {
      SkynetPlugin skynetPlugin = SkynetPlugin.getInstance();
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(localActivity);
      localBuilder.setMessage(skynetPlugin.getString("dialog_initconfig_msg_2"));
      localBuilder.setCancelable(false);
      localBuilder.setPositiveButton(skynetPlugin.getString("confirm"), new InitConfirmClickListener(skynetPlugin));
      // The only button is confirm and the back key can't close the dialog. show is not wrapped in
      // a try here, so a BadTokenException reaches the caller.
      localBuilder.show();
    }
  }

}
