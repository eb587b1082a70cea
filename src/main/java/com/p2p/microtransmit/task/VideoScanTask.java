/*
 * Scans the external video media store in the background, keeps files that exist and exceed 1 KB,
 * and pairs each one with a thumbnail path. When the system has no usable thumbnail, it extracts a
 * 220x220 frame, saves it and registers it through MediaStoreUtil. The scanning dialog is shown in
 * the constructor rather than in onPreExecute, so it appears as soon as the task is created.
 * execute must be given a Boolean as its first argument. The result list is posted to the Handler
 * as message 24.
 */
package com.p2p.microtransmit.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import com.p2p.database.MediaStoreUtil;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.dialogwindows.ScanTipDialog;
import com.p2p.microtransmit.fileinfo.VideoFileInfoClass;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scan video task
 * 
 */
public class VideoScanTask extends AsyncTask
{

    public Handler handler = null;
    private ContentResolver resolver;
    private Context context = null;
    /**
     * running mirrors the Boolean passed to execute while the scan runs. It is reset to false when
     * results are sent or the task is cancelled.
     */
    public Boolean running = false;
    private ScanTipDialog loadingDialog = null;
    private List cachedList = null;

    public VideoScanTask(Context context, Handler handler)
    {
        super();
        this.context = context;
        this.handler = handler;
        this.resolver = this.context.getContentResolver();

        if (loadingDialog == null)
        {
            loadingDialog = new ScanTipDialog(this.context);
            loadingDialog.setTipText(this.context.getResources().getString(R.string.scan_media_tip));
            loadingDialog.show();
            loadingDialog.setCancelable(false);
        }
    }

	public ArrayList queryVideoFiles(ContentResolver resolver)
    {
        ArrayList videoList = new ArrayList();
        String[] thumbColumns = new String[] { Video.Thumbnails.DATA, Video.Thumbnails.VIDEO_ID };
        String[] mediaColumns = new String[] { Video.Media._ID, Video.Media.DISPLAY_NAME, Video.Media.DATA, Video.Media.MIME_TYPE,
                Video.Media.SIZE };
        Cursor cursor = resolver.query(Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);

        // moveToFirst returns false on an empty result, so no rows are read and an empty list is
        // returned.
        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DATA));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DISPLAY_NAME));
                String mime_type = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.MIME_TYPE));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(Video.VideoColumns._ID));

                // 检查文件路径和文件是否真实有效
                File file = new File(path);
                if (!file.exists() || file.length() <= 1024)
                {
                    // Inside a do-while, continue jumps to the moveToNext condition, so skipped
                    // rows still advance the cursor.
                    continue;
                }

                String thumbPath = null;
                String[] selectionArgs = new String[] { id + "" };
                Logger.debug("ScanVideoPath", "--1-----filepath = " + path);
                // Thumbnails are looked up with a separate query for each video, matched on that
                // video's _ID.
                Cursor thumbCursor = resolver.query(Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, "video_id=?", selectionArgs,
                        null);
                if (thumbCursor.moveToFirst())
                {
                    thumbPath = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(Video.Thumbnails.DATA));
                    Logger.debug("ScanVideoPath", "---2----thumbPath = " + thumbPath);
                }
                thumbCursor.close();

                File thumbFile = null;
                // When no thumbnail row was found, thumbPath is null and new File(null) throws
                // NullPointerException. That exception is caught here and leaves thumbFile null,
                // which sends the flow to the extraction branch.
                try
                {
                    thumbFile = new File(thumbPath);
                }
                catch (Exception ignored)
                {
                }

                File videoFile = new File(path);
                // The stored size comes from the file on disk, not from the SIZE column in the
                // projection.
                long videoSize = videoFile.length();

                if (!TextUtils.isEmpty(thumbPath) && thumbFile != null && thumbFile.exists())
                {

                }
                else
                {
                    // 系统中没有可用的缩略图时自行生成并登记
                    Bitmap thumbnail = DeviceUtils.extractVideoThumbnail(path, 220, 220);
                    if (thumbnail != null)
                    {
                        // The saved thumbnail is named from the current time in milliseconds. If
                        // extraction returns null, thumbPath keeps whatever the lookup found,
                        // which may be null.
                        thumbPath = DeviceUtils.saveThumbnail(thumbnail, System.currentTimeMillis() + "");
                        MediaStoreUtil.insertVideoThumb(this.context, id + "", thumbPath);
                    }
                }

                videoList.add(new VideoFileInfoClass(path, title, thumbPath, mime_type, videoSize));

            } while (cursor.moveToNext());
            cursor.close();
        }

        return videoList;

    }

    protected List scanVideos(Boolean... running)
    {
        // Only the first vararg is read. A value of false skips the query and yields an empty
        // list.
        this.running = running[0];

        List videoInfolist = new ArrayList();
        if (this.running)
        {
            videoInfolist = queryVideoFiles(this.resolver);
        }

        // After cancellation this returns null. AsyncTask sends a cancelled task to onCancelled,
        // so sendResult never receives this null.
        if (this.isCancelled())
        {
            videoInfolist = null;
        }

        return videoInfolist;
    }

    protected void sendResult(List videoInfolist)
    {
    	Logger.debug("ScanImageAsyncTask", "---onPostExecute---- result = " + videoInfolist.size());
    	running = false;
        loadingDialog.dismiss();
        Message message = handler.obtainMessage();
        Bundle bundle = new Bundle();
        message.what = 24;
        // The cast holds because both list sources in scanVideos are ArrayList instances.
        bundle.putParcelableArrayList("videoinfolist", (ArrayList) videoInfolist);
        message.setData(bundle);
        handler.sendMessage(message);
        super.onPostExecute(videoInfolist);
    }

    protected void handleProgress(Integer... values)
    {
    
    }

    @Override
    protected Object doInBackground(Object... running)
    {
  	
        // The first execute argument must be a Boolean, or this cast throws ClassCastException on
        // the worker thread.
        return scanVideos((Boolean) running[0]);
    }

    @Override
    protected void onCancelled()
    {
        this.running = false;
        loadingDialog.dismiss();
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result)
    {
        sendResult((List) result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... values)
    {
        handleProgress((Integer[]) values);
    }

}
