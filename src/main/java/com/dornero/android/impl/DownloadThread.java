package com.dornero.android.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Proxy;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.util.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

class DownloadThread extends Thread
{
  static final int ERROR_CREATE_FILE = 1;
  static final int ERROR_NETWORK = 2;
  static final int ERROR_NO_SPACE = 3;
  static final int ERROR_SDCARD = 4;
  private static final String logTag = "DownloadThread";
  private Activity activity;
  private boolean cancelled = false;
  long downloadedBytes;
  private Handler handler = new DownloadHandler(this,Looper.getMainLooper());
  final UpdatePrompter owner;
  ProgressDialog progressDialog;
  boolean showProgress;
  private String targetDir;
  long totalBytes;
  File targetFile;
  private String url;

  public DownloadThread(UpdatePrompter paramSkynetPlugin, Activity paramActivity, String paramString, boolean paramBoolean)
  {
	  
	//绑定所属的对象。
	owner = paramSkynetPlugin;
    activity = paramActivity;
    url = paramString;
    showProgress = paramBoolean;
    createProgressDialog();
  }

  protected void onDownloadFailed()
  {
  }

  public static void onCancel()
  {
  }

  private void createProgressDialog()
  {
    ProgressDialog localProgressDialog = new ProgressDialog(this.activity);
    localProgressDialog.setTitle(this.owner.plugin.getString("game_updating"));
    localProgressDialog.setProgressStyle(1);
    localProgressDialog.setButton(this.owner.plugin.getString("CANCEL"), new CancelClickListener(this));
    localProgressDialog.setCancelable(false);
    this.progressDialog = localProgressDialog;
  }

  public void onDownloadSuccess(String paramString)
  {
  }

  protected final File getDownloadedFile()
  {
    return this.targetFile;
  }

  /**
   * 取消下载
   */
  public final void cancelDownload()
  {
    this.cancelled = true;
    this.handler.removeMessages(-1);
    this.handler.sendEmptyMessage(-1);
  }

  @Override
  public void run()
  {
    if (DeviceUtils.isSdCardAvailable(this.activity))
    {
      this.targetDir = UpdatePrompter.updateDir;
      File localFile = new File(this.targetDir);
      if ((!localFile.exists()) && (!localFile.mkdirs()))
      {
        showError(1);
      }
      else
      {
        try
        {
          //执行下载过程
          downloadFile(this.url, this.targetDir);
        }
        catch (Exception localException)
        {
          showError(2);
          if (DebugConfig.DEBUG)
            localException.printStackTrace();
        }
      }
    }
    else
    {
      showError(4);
    }
  }

  /**
   * 下载过程，同步
   * @param updateUrl 更新所在的URL地址。
   * @param targetDir 下载后文件存储到本地的路径。
   * @throws IOException 
   */
  private void downloadFile(String updateUrl, String targetDir) throws IOException {
    // 获取文件名称
    String fileName = URLEncoder.encode(updateUrl.substring(updateUrl.lastIndexOf("/") + 1));
    if (fileName.length() > 255)
      fileName = fileName.substring(0, 240);
    // 获取文件对象
    this.targetFile = new File(targetDir, fileName);
    // 检测文件是否存在并且不为空
    if ((targetFile.exists()) && (targetFile.length() > 0L))
    {
      this.handler.removeMessages(2);
      this.handler.sendEmptyMessage(2);
    }
    else
    {
      File tmpFile = new File(targetDir, fileName + ".tmp");
      this.targetFile = tmpFile;
      int startLen = 0;
      boolean hasTemp = false;
      if (!this.targetFile.exists())
      {
        this.targetFile.createNewFile();
      }
      else
      {
        startLen = (int)this.targetFile.length();
        hasTemp = true;
        if (DebugConfig.DEBUG)
          Log.d("DownloadThread", "fileName:" + fileName + " exist startLen:" + startLen);
      }
      this.handler.sendEmptyMessage(0);
      URL localURL = new URL(updateUrl);
      URLConnection localURLConnection;
      String host = Proxy.getHost(this.owner.plugin.getApplicationContext());
      int port = Proxy.getPort(this.owner.plugin.getApplicationContext());
      if ((host != null) && (port != -1))
        localURLConnection = localURL.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, port)));
      else
        localURLConnection = localURL.openConnection();
      localURLConnection.setConnectTimeout(10000);
      if ((startLen != -1) && (startLen != 0))
        localURLConnection.addRequestProperty("Range", "bytes=" + startLen + "-");
      // 服务器忽略 Range 时返回整个文件，从头写起
      if (hasTemp && ((HttpURLConnection)localURLConnection).getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
      {
        startLen = 0;
        hasTemp = false;
      }
      if ((localURLConnection.getContentLength() == -1L) || (localURLConnection.getContentLength() == 0L))
      {
        this.cancelled = true;
        showError(2);
      }
      else
      {
        this.totalBytes = (startLen + localURLConnection.getContentLength());
        InputStream localInputStream = localURLConnection.getInputStream();
        if (localInputStream != null)
        {
          FileOutputStream localFileOutputStream = new FileOutputStream(this.targetFile, hasTemp);
          byte[] arrayOfByte = new byte[4096];
          int count = 0;
          if (hasTemp)
            this.downloadedBytes = startLen;
          do
          {
            int num = localInputStream.read(arrayOfByte);
            if (-1 == num)
              break;
            localFileOutputStream.write(arrayOfByte, 0, num);
            this.downloadedBytes += num;
            count += num;
            // 每下载 128KB 通知一次进度
            if ((count >= 131072) && (!this.cancelled))
            {
              this.handler.removeMessages(1);
              this.handler.sendEmptyMessage(1);
              count = 0;
            }
          }
          while (!this.cancelled);
          if (this.totalBytes == this.downloadedBytes)
          {
            String absolutePath = this.targetFile.getAbsolutePath();
            if (absolutePath.endsWith(".tmp"))
            {
              File localFile4 = new File(absolutePath.substring(0, absolutePath.length() - 4));
              this.targetFile.renameTo(localFile4);
              this.targetFile = localFile4;
            }
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessage(2);
          }
          else if (!this.cancelled)
            showError(2);
          try
          {
            localInputStream.close();
          }
          catch (Exception localException1)
          {
          }
          try
          {
            localFileOutputStream.close();
            return;
          }
          catch (Exception localException2)
          {
            return;
          }
        }
        else
        {
          showError(2);
        }
      }
    }
  }

  private void showError(int errorType)
  {
    String str = null;
    switch(errorType)
    {
      case ERROR_CREATE_FILE:
        str = this.owner.plugin.getString("CREATE_FILE_FAIL");
        break;
      case ERROR_NETWORK:
        str = this.owner.plugin.getString("NETWORK_ERROR");
        break;
      case ERROR_NO_SPACE:
        str = this.owner.plugin.getString("SDCARD_NOT_ENOUGH_SPACE");
        break;
      case ERROR_SDCARD:
        str = this.owner.plugin.getString("sdcard_not_available");
        break;
      default:
        break;
    }
    Message localMessage = Message.obtain();
    localMessage.obj = str;
    localMessage.what = -2;
    this.handler.removeMessages(-2);
    this.handler.sendMessage(localMessage);
  }

}
