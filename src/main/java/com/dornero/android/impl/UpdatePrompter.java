package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.CoreContext;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.DeviceUtils;
import com.dornero.android.impl.bean.UpdateInfo;

import java.io.File;
import java.net.URLEncoder;

/**
 * 更新提示
 */
public final class UpdatePrompter
  implements UpdateCallback
{
  static final String updateDir = DebugConfig.rootDir + "update/";
  SkynetPlugin plugin;

  public UpdatePrompter(SkynetPlugin skynetPlugin)
  {
    this.plugin = skynetPlugin;
  }

  final void showInstallDialog(UpdateInfo updateInfo, String paramString)
  {
    Activity localActivity = CoreContext.getInstance().getCurrentActivity();
    if (localActivity != null)
    {
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(localActivity);
      localBuilder.setCancelable(false);
      localBuilder.setTitle(this.plugin.getString("TIPS"));
      localBuilder.setMessage(this.plugin.getString("install_tips"));
      localBuilder.setPositiveButton(this.plugin.getString("action_install"), new InstallClickListener(this, paramString));
      String str = updateInfo.is_force ? this.plugin.getString("EXIT") : this.plugin.getString("CANCEL");
      localBuilder.setNegativeButton(str, new ForceExitClickListener(this, updateInfo));
      try
      {
        localBuilder.show();
        return;
      }
      catch (Exception localException)
      {
        if (DebugConfig.DEBUG)
          localException.printStackTrace();
      }
    }
  }

  @Override
  public final void onCheckFailed(ServerError err)
  {
    new UpdateErrorThread(this,err).start();
  }

  @Override
  public final void onUpdateResult(UpdateInfo updateInfo)
  {
    if (updateInfo.is_latest) {
      if (DebugConfig.DEBUG)
        Log.i("Skynet", "check update result, the app is latest.");
    }
    else
    {
      if (DebugConfig.DEBUG)
        Log.i("Skynet", "check update result, update forced = " + updateInfo.is_force);
      String str1 = updateInfo.url;
      if (URLUtil.isHttpUrl(str1))
      {
        String str2 = URLEncoder.encode(str1.substring(str1.lastIndexOf("/") + 1));
        if (str2.length() > 255)
          str2 = str2.substring(0, 240);
        File localFile1 = new File(updateDir + str2);
        File localFile2 = new File(updateDir + str2 + ".tmp");
        boolean bool1 = localFile1.exists();
        boolean bool2 = localFile2.exists();
        if (bool1)
          showInstallDialog(updateInfo, updateDir + str2);
        else if (("wifi".equals(DeviceUtils.getNetworkType(this.plugin.getApplicationContext()))) && ((updateInfo.is_force_download) || (bool2)))
        {
          Activity localActivity = CoreContext.getInstance().getCurrentActivity();
          if (localActivity != null)
            new AutoDownloadThread(this, localActivity, str1, false, updateInfo).start();
        }
        else
        {
          showDownloadDialog(updateInfo);
        }
      }
    }
  }

  private void handleUpdate(UpdateInfo updateInfo)
  {
    String str1 = updateInfo.url;
    if (URLUtil.isHttpUrl(str1))
    {
      String str2 = URLEncoder.encode(str1.substring(str1.lastIndexOf("/") + 1));
      if (str2.length() > 255)
        str2 = str2.substring(0, 240);
      File localFile1 = new File(updateDir + str2);
      File localFile2 = new File(updateDir + str2 + ".tmp");
      boolean bool1 = localFile1.exists();
      boolean bool2 = localFile2.exists();
      if (bool1)
        showInstallDialog(updateInfo, updateDir + str2);
      else if (("wifi".equals(DeviceUtils.getNetworkType(this.plugin.getApplicationContext()))) && ((updateInfo.is_force_download) || (bool2)))
      {
        Activity localActivity = CoreContext.getInstance().getCurrentActivity();
        if (localActivity != null)
          new AutoDownloadThread(this, localActivity, str1, false, updateInfo).start();
      }
      else
      {
        showDownloadDialog(updateInfo);
      }
    }
  }

  private void showDownloadDialog(UpdateInfo updateInfo)
  {
    Activity localActivity = CoreContext.getInstance().getCurrentActivity();
    if (localActivity == null)
      return;
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(localActivity);
    localBuilder.setCancelable(false);
    localBuilder.setTitle(this.plugin.getString("TIPS"));
    if ((updateInfo.msg != null) && (!updateInfo.msg.trim().equals("")))
      localBuilder.setMessage(updateInfo.msg);
    else
      localBuilder.setMessage(this.plugin.getString("HAS_NEW_VERSION") + updateInfo.version + this.plugin.getString("DOWNLOAD_AVAILABLE") + DeviceUtils.getNetworkName(this.plugin.getApplicationContext()) + this.plugin.getString("DOWNLOAD_NEW_VERSION_CONFIRM"));
    localBuilder.setPositiveButton(this.plugin.getString("DOWNLOAD"), new DownloadClickListener(this, updateInfo));
    if (updateInfo.is_force)
    {
      localBuilder.setNegativeButton(this.plugin.getString("EXIT"), new ExitClickListener(this));
    }
    else
    {
      localBuilder.setNegativeButton(this.plugin.getString("CANCEL"), null);
    }
    try
    {
      localBuilder.show();
    }
    catch (WindowManager.BadTokenException localBadTokenException)
    {
    }
  }

}
