/*
 * Queries the external audio media store in the background and keeps only entries whose file
 * exists and is larger than 1 KB. It posts them to the caller's Handler as message 23. A
 * non-cancelable scanning dialog is built in the constructor and shown in onPreExecute. The dialog
 * is dismissed when results are sent or when the task is cancelled. doInBackground delegates to
 * queryAudioFiles, and onPostExecute delegates to sendResult on the UI thread.
 */
package com.p2p.microtransmit.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.dialogwindows.ScanTipDialog;
import com.p2p.microtransmit.vo.MediaFileInfoVo;

import java.io.File;
import java.util.ArrayList;

/**
 * 音乐扫描
 *
 */
public class MusicScanTask extends AsyncTask
{
    private ContentResolver resolver;
    public Handler handler;
    private ScanTipDialog loadingDialog;

    public MusicScanTask(Context context, Handler handler)
    {
        this.handler = handler;
        this.resolver = context.getContentResolver();

        // loadingDialog is always null here because this runs in the constructor, so the dialog is
        // always created. setCancelable(false) stops the user from closing it before the scan
        // ends.
        if (loadingDialog == null)
        {
            loadingDialog = new ScanTipDialog(context);
            loadingDialog.setTipText(context.getResources().getString(R.string.scan_media_tip));
            loadingDialog.setCancelable(false);
        }
    }

    protected ArrayList queryAudioFiles(Void... args)
    {
        ArrayList musicList = new ArrayList();
        ContentResolver musicResolver = resolver;
        String[] columns = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.AudioColumns.ALBUM_ID, MediaStore.Audio.AudioColumns.SIZE, MediaStore.Audio.AudioColumns.DISPLAY_NAME};// 显示列
        String where = null;// 设置查询条件
        // A null selection returns every audio row, in no set order.
        Cursor musicCursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, where, null, null);

        if (musicCursor != null && musicCursor.getCount() > 0)
        {
            while (musicCursor.moveToNext())
            {
                String path = musicCursor.getString(musicCursor.getColumnIndex("_data"));
                File file = new File(path);

                // Rows that point at missing files or at files of 1024 bytes or less are dropped.
                // For example, a 1024-byte file is skipped and a 1025-byte file is kept.
                if (!file.exists() || file.length() <= 1024)
                {
                    continue;
                }

                MediaFileInfoVo info = new MediaFileInfoVo();
                info.setId(musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                String fileName = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
                info.setFileName(fileName);
                info.setFilePath(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                // The size stored comes from the media store SIZE column, not from the
                // file.length() value tested above.
                info.setFileSize(musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.AudioColumns.SIZE)));
                info.setAlbumId(musicCursor.getInt(musicCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID)));
                musicList.add(info);
            }

            musicCursor.close();
        }

        // A cancelled task returns null, and AsyncTask then calls onCancelled instead of
        // onPostExecute, so sendResult is not reached.
        if (isCancelled())
        {
            return null;
        }

        return musicList;
    }

    protected void sendResult(ArrayList musicList)
    {
        loadingDialog.dismiss();
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        // Receivers recognise this result by what == 23 and read the list under the key
        // "musicFileInfoList".
        msg.what = 23;
        bundle.putParcelableArrayList("musicFileInfoList", musicList);
        msg.setData(bundle);
        handler.sendMessage(msg);
        super.onPostExecute(musicList);
    }


    @Override
    protected void onCancelled()
    {
        loadingDialog.dismiss();
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result)
    {
        sendResult((ArrayList) result);
    }

    @Override
    protected void onPreExecute()
    {
    	loadingDialog.show();
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... args)
    {
        return queryAudioFiles();
    }

}
