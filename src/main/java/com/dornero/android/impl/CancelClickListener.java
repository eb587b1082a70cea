package com.dornero.android.impl;

import android.content.DialogInterface;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  final DownloadThread downloader;

  CancelClickListener(DownloadThread paramDownloadThread)
  {
    this.downloader = paramDownloadThread;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.downloader.cancelDownload();
  }
}
