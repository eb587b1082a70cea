/*
 * Cancel button of the download progress dialog. It sets the downloader's cancel flag, which stops
 * the read loop after its current chunk.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  final DownloadThread downloader;

  CancelClickListener(DownloadThread downloader)
  {
    this.downloader = downloader;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.downloader.cancelDownload();
  }
}
