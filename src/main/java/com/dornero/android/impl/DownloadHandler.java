/*
 * Main-thread side of a download: the worker thread posts message codes, and this handler turns
 * them into progress dialog changes and the downloader's success, failure or cancel hooks. The
 * codes are -2 failed, -1 cancelled, 0 started, 1 progress and 2 finished. The byte counts and the
 * file are read straight from the downloader's fields rather than from the message.
 */
package com.dornero.android.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.s1.lib.config.DebugConfig;

final class DownloadHandler extends Handler
{
  final DownloadThread downloader;

  DownloadHandler(DownloadThread downloader,Looper looper)
  {
    super(looper);
    this.downloader=downloader;
  }

  @Override
  public final void handleMessage(Message message)
  {
    // The looper DownloadThread passes is the main one, so this tests the main thread's interrupt
    // flag; when it is set, every message is dropped.
    if (!Thread.currentThread().isInterrupted())
    {
      switch (message.what)
      {
      case -2:
        if (DebugConfig.DEBUG)
          Log.d("DownloadThread", "download failed");
        if (this.downloader.showProgress)
          try
          {
            this.downloader.progressDialog.dismiss();
          }
          catch (Exception e)
          {
            if (DebugConfig.DEBUG)
              e.printStackTrace();
          }
        this.downloader.onDownloadFailed();
        break;
      case -1:
        if (DebugConfig.DEBUG)
          Log.i("DownloadThread", "download canceled");
        if (this.downloader.showProgress)
          try
          {
            this.downloader.progressDialog.dismiss();
          }
          catch (Exception e)
          {
            if (DebugConfig.DEBUG)
              e.printStackTrace();
          }
        DownloadThread.onCancel();
        break;
      case 0:
        if (DebugConfig.DEBUG)
          Log.i("DownloadThread", "download start...");
        if ((-1L != this.downloader.totalBytes) && (this.downloader.showProgress))
          try
          {
            this.downloader.progressDialog.show();
          }
          catch (Exception e)
          {
            if (DebugConfig.DEBUG)
              e.printStackTrace();
          }
        break;
      case 1:
        if (-1L != this.downloader.totalBytes)
        {
          // Multiplying in long before dividing keeps the percentage from truncating to 0: 262,144
          // of 1,048,576 bytes gives 26,214,400 / 1,048,576 = 25. totalBytes is positive here
          // because a zero or unknown length is rejected before any code 1 is sent.
          int percent = (int)(100L * this.downloader.downloadedBytes / this.downloader.totalBytes);
          this.downloader.progressDialog.setProgress(percent);
          if (DebugConfig.DEBUG)
            Log.i("DownloadThread", "download progress..." + percent);
        }
        break;
      case 2:
        if (DebugConfig.DEBUG)
          Log.i("DownloadThread", "download success");
        // The success hook runs before the dismiss. The dismiss happens even when showProgress is
        // false, and any failure there is caught.
        this.downloader.onDownloadSuccess(this.downloader.targetFile.getAbsolutePath());
        try
        {
          this.downloader.progressDialog.dismiss();
        }
        catch (Exception e)
        {
          if (DebugConfig.DEBUG)
            e.printStackTrace();
        }
        break;
      default:
        break;
      }
    }
  }
}
