/*
 * Turns an update-check result into user prompts and downloads. onUpdateResult looks in updateDir
 * for a finished or partial file named after the URL. It then offers installation, starts a silent
 * download on Wi-Fi, or asks the user with a download dialog. The download threads and button
 * listeners call back into showInstallDialog and read plugin for strings, and forced updates get
 * an Exit button wherever optional ones get Cancel.
 */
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
  /**
   * Shared with DownloadThread, which saves into this directory. Both derive the same file name
   * from the URL, so files found here are the ones it wrote.
   */
  static final String updateDir = DebugConfig.rootDir + "update/";
  SkynetPlugin plugin;

  public UpdatePrompter(SkynetPlugin skynetPlugin)
  {
    this.plugin = skynetPlugin;
  }

  final void showInstallDialog(UpdateInfo updateInfo, String apkPath)
  {
    Activity activity = CoreContext.getInstance().getCurrentActivity();
    if (activity != null)
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setCancelable(false);
      builder.setTitle(this.plugin.getString("TIPS"));
      builder.setMessage(this.plugin.getString("install_tips"));
      builder.setPositiveButton(this.plugin.getString("action_install"), new InstallClickListener(this, apkPath));
      // Both labels lead to ForceExitClickListener, which exits only for a forced update; Cancel
      // just closes the dialog.
      String negativeText = updateInfo.is_force ? this.plugin.getString("EXIT") : this.plugin.getString("CANCEL");
      builder.setNegativeButton(negativeText, new ForceExitClickListener(this, updateInfo));
      try
      {
        builder.show();
        return;
      }
      catch (Exception e)
      {
        if (DebugConfig.DEBUG)
          e.printStackTrace();
      }
    }
  }

  @Override
  public final void onCheckFailed(ServerError err)
  {
    // The error goes to a newly started UpdateErrorThread rather than being handled on the calling
    // thread.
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
      String url = updateInfo.url;
      if (URLUtil.isHttpUrl(url))
      {
        // Uses the same name rule as DownloadThread.downloadFile: the last path segment,
        // URL-encoded, cut to 240 characters when over 255. The two must match or finished
        // downloads are not found.
        String fileName = URLEncoder.encode(url.substring(url.lastIndexOf("/") + 1));
        if (fileName.length() > 255)
          fileName = fileName.substring(0, 240);
        File apkFile = new File(updateDir + fileName);
        File tmpFile = new File(updateDir + fileName + ".tmp");
        // Order matters: a finished file wins, then a Wi-Fi download when forced or when a .tmp
        // can be resumed; otherwise the user decides. For example, on mobile data with a .tmp
        // present, the dialog is shown.
        if (apkFile.exists())
          showInstallDialog(updateInfo, updateDir + fileName);
        else if (("wifi".equals(DeviceUtils.getNetworkType(this.plugin.getApplicationContext()))) && ((updateInfo.is_force_download) || (tmpFile.exists())))
        {
          Activity activity = CoreContext.getInstance().getCurrentActivity();
          if (activity != null)
            new AutoDownloadThread(this, activity, url, false, updateInfo).start();
        }
        else
        {
          showDownloadDialog(updateInfo);
        }
      }
    }
  }

  /**
   * Makes the same decision as the non-latest branch of onUpdateResult, without the is_latest
   * check or logging.
   */
  private void handleUpdate(UpdateInfo updateInfo)
  {
    String url = updateInfo.url;
    if (URLUtil.isHttpUrl(url))
    {
      String fileName = URLEncoder.encode(url.substring(url.lastIndexOf("/") + 1));
      if (fileName.length() > 255)
        fileName = fileName.substring(0, 240);
      File apkFile = new File(updateDir + fileName);
      File tmpFile = new File(updateDir + fileName + ".tmp");
      if (apkFile.exists())
        showInstallDialog(updateInfo, updateDir + fileName);
      else if (("wifi".equals(DeviceUtils.getNetworkType(this.plugin.getApplicationContext()))) && ((updateInfo.is_force_download) || (tmpFile.exists())))
      {
        Activity activity = CoreContext.getInstance().getCurrentActivity();
        if (activity != null)
          new AutoDownloadThread(this, activity, url, false, updateInfo).start();
      }
      else
      {
        showDownloadDialog(updateInfo);
      }
    }
  }

  private void showDownloadDialog(UpdateInfo updateInfo)
  {
    Activity activity = CoreContext.getInstance().getCurrentActivity();
    if (activity == null)
      return;
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setCancelable(false);
    builder.setTitle(this.plugin.getString("TIPS"));
    // A null, blank or whitespace-only server message falls back to text built from string
    // resources, the version and the current network name.
    if ((updateInfo.msg != null) && (!updateInfo.msg.trim().equals("")))
      builder.setMessage(updateInfo.msg);
    else
      builder.setMessage(this.plugin.getString("HAS_NEW_VERSION") + updateInfo.version + this.plugin.getString("DOWNLOAD_AVAILABLE") + DeviceUtils.getNetworkName(this.plugin.getApplicationContext()) + this.plugin.getString("DOWNLOAD_NEW_VERSION_CONFIRM"));
    builder.setPositiveButton(this.plugin.getString("DOWNLOAD"), new DownloadClickListener(this, updateInfo));
    if (updateInfo.is_force)
    {
      builder.setNegativeButton(this.plugin.getString("EXIT"), new ExitClickListener(this));
    }
    else
    {
      // A null listener means Cancel only closes the dialog, and no download starts.
      builder.setNegativeButton(this.plugin.getString("CANCEL"), null);
    }
    // Showing over an activity whose window is gone throws BadTokenException, which is ignored.
    try
    {
      builder.show();
    }
    catch (WindowManager.BadTokenException ignored)
    {
    }
  }

}
