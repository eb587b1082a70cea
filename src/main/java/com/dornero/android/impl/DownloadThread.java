/*
 * Worker thread that downloads an update file into UpdatePrompter.updateDir, resuming from a
 * partial .tmp file when one exists. run checks storage and the directory; downloadFile then
 * streams the body while posting codes to a DownloadHandler on the main looper. That handler
 * drives the progress dialog and calls the overridable onDownloadSuccess and onDownloadFailed
 * hooks. cancelDownload may be called from the dialog button at any time, and the read loop sees
 * it through the cancelled flag.
 */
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
  /**
   * Counts bytes written, including any resumed prefix. The handler reads it on the main thread to
   * compute the percentage.
   */
  long downloadedBytes;
  /**
   * Bound to the main looper, so all message handling and dialog work happen on the UI thread
   * while run executes on this worker.
   */
  private Handler handler = new DownloadHandler(this,Looper.getMainLooper());
  final UpdatePrompter owner;
  ProgressDialog progressDialog;
  boolean showProgress;
  private String targetDir;
  long totalBytes;
  /**
   * Points at the final file name first, then at its .tmp twin while downloading, and back at the
   * final name once renamed.
   */
  File targetFile;
  private String url;

  public DownloadThread(UpdatePrompter owner, Activity activity, String url, boolean showProgress)
  {
    //绑定所属的对象。
    this.owner = owner;
    this.activity = activity;
    this.url = url;
    this.showProgress = showProgress;
    // The dialog is built here, on the constructing thread, whether or not showProgress is set.
    // DownloadHandler decides whether to show it.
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
    ProgressDialog dialog = new ProgressDialog(this.activity);
    dialog.setTitle(this.owner.plugin.getString("game_updating"));
    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    dialog.setButton(this.owner.plugin.getString("CANCEL"), new CancelClickListener(this));
    // The dialog can't be closed by the back key, so its Cancel button is the only way to stop the
    // download from it.
    dialog.setCancelable(false);
    this.progressDialog = dialog;
  }

  public void onDownloadSuccess(String path)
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
    // The flag is set first so the read loop stops after its current chunk. Removing pending -1
    // messages before sending keeps repeated clicks to one queued cancel.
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
      File dir = new File(this.targetDir);
      if ((!dir.exists()) && (!dir.mkdirs()))
      {
        showError(ERROR_CREATE_FILE);
      }
      else
      {
        try
        {
          //执行下载过程
          downloadFile(this.url, this.targetDir);
        }
        catch (Exception e)
        {
          // Any exception from the download, including an I/O error mid-stream, is reported as a
          // network error.
          showError(ERROR_NETWORK);
          if (DebugConfig.DEBUG)
            e.printStackTrace();
        }
      }
    }
    else
    {
      showError(ERROR_SDCARD);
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
    // A name over 255 characters is cut to its first 240, so a 300-character name becomes 240.
    // UpdatePrompter derives the same name to find the file.
    if (fileName.length() > 255)
      fileName = fileName.substring(0, 240);
    // 获取文件对象
    this.targetFile = new File(targetDir, fileName);
    // 检测文件是否存在并且不为空
    if ((targetFile.exists()) && (targetFile.length() > 0L))
    {
      // An already complete, non-empty file counts as success at once, with no request. Clearing
      // queued 2s avoids a duplicate success.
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
        // The resume point is the partial file's length. For example, 1,000,000 bytes on disk
        // sends Range bytes=1000000-.
        startLen = (int)this.targetFile.length();
        hasTemp = true;
        if (DebugConfig.DEBUG)
          Log.d(logTag, "fileName:" + fileName + " exist startLen:" + startLen);
      }
      // Start is signalled before connecting, so the dialog can appear while the connection is
      // still opening.
      this.handler.sendEmptyMessage(0);
      URL downloadUrl = new URL(updateUrl);
      URLConnection connection;
      String host = Proxy.getHost(this.owner.plugin.getApplicationContext());
      int port = Proxy.getPort(this.owner.plugin.getApplicationContext());
      if ((host != null) && (port != -1))
        connection = downloadUrl.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, port)));
      else
        connection = downloadUrl.openConnection();
      connection.setConnectTimeout(10000);
      if ((startLen != -1) && (startLen != 0))
        connection.addRequestProperty("Range", "bytes=" + startLen + "-");
      // 服务器忽略 Range 时返回整个文件，从头写起
      if (hasTemp && ((HttpURLConnection)connection).getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
      {
        // Without a 206 reply the body is the whole file. The .tmp is then rewritten from its
        // start, because append mode below follows hasTemp.
        startLen = 0;
        hasTemp = false;
      }
      // An unknown (-1) or empty length ends the attempt as a network error before totalBytes is
      // set.
      if ((connection.getContentLength() == -1L) || (connection.getContentLength() == 0L))
      {
        this.cancelled = true;
        showError(ERROR_NETWORK);
      }
      else
      {
        // A 206 reply's length covers only the remaining range: 1,000,000 resumed plus 4,000,000
        // returned gives 5,000,000.
        this.totalBytes = (startLen + connection.getContentLength());
        InputStream in = connection.getInputStream();
        if (in != null)
        {
          FileOutputStream out = new FileOutputStream(this.targetFile, hasTemp);
          byte[] buffer = new byte[4096];
          int count = 0;
          if (hasTemp)
            this.downloadedBytes = startLen;
          do
          {
            int read = in.read(buffer);
            if (-1 == read)
              break;
            out.write(buffer, 0, read);
            this.downloadedBytes += read;
            count += read;
            // 每下载 128KB 通知一次进度
            if ((count >= 131072) && (!this.cancelled))
            {
              // Dropping an unhandled progress message first keeps at most one queued. count
              // resets, so messages go out about every 128 KiB.
              this.handler.removeMessages(1);
              this.handler.sendEmptyMessage(1);
              count = 0;
            }
          }
          while (!this.cancelled);
          // Only an exact byte match counts as complete. A short stream or a cancel leaves the
          // .tmp in place for a later resume, and a cancel adds no error.
          if (this.totalBytes == this.downloadedBytes)
          {
            String absolutePath = this.targetFile.getAbsolutePath();
            if (absolutePath.endsWith(".tmp"))
            {
              // Dropping the 4-character .tmp suffix gives the final name that UpdatePrompter
              // checks for.
              File apkFile = new File(absolutePath.substring(0, absolutePath.length() - 4));
              this.targetFile.renameTo(apkFile);
              this.targetFile = apkFile;
            }
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessage(2);
          }
          else if (!this.cancelled)
            showError(ERROR_NETWORK);
          try
          {
            in.close();
          }
          catch (Exception ignored)
          {
          }
          try
          {
            out.close();
            return;
          }
          catch (Exception ignored)
          {
            return;
          }
        }
        else
        {
          showError(ERROR_NETWORK);
        }
      }
    }
  }

  private void showError(int errorType)
  {
    // An unknown code leaves text null, but the message is still sent, so the failure path still
    // runs.
    String text = null;
    switch(errorType)
    {
      case ERROR_CREATE_FILE:
        text = this.owner.plugin.getString("CREATE_FILE_FAIL");
        break;
      case ERROR_NETWORK:
        text = this.owner.plugin.getString("NETWORK_ERROR");
        break;
      case ERROR_NO_SPACE:
        text = this.owner.plugin.getString("SDCARD_NOT_ENOUGH_SPACE");
        break;
      case ERROR_SDCARD:
        text = this.owner.plugin.getString("sdcard_not_available");
        break;
      default:
        break;
    }
    Message message = Message.obtain();
    message.obj = text;
    message.what = -2;
    this.handler.removeMessages(-2);
    this.handler.sendMessage(message);
  }

}
