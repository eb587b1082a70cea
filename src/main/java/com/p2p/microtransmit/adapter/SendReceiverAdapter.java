/*
 * Shows the transfer list of FileInfo items with name, size, progress bar, percentage, a success
 * or failure mark, a type label and an icon. Items are found by their fileIndex. setFileStatus and
 * resetFileIndexes redraw at once, while updateProgress only records progress and, once a file's
 * progress equals its size, queues a ThumbnailTask on the executor. Because the executor's queue
 * is unbounded, ThreadPoolExecutor never starts more than its two core threads. The handler field
 * redraws the list for any message, on the thread that built the adapter.
 */
package com.p2p.microtransmit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.p2p.database.DatabaseManager;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.analytics.model.AccountInfo;
import com.p2p.microtransmit.fileinfo.FileInfo;
import com.p2p.microtransmit.util.CommonUtil;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SendReceiverAdapter extends BaseAdapter {

    /**
     * Every element must be a FileInfo; the list is shared with the caller, not copied.
     */
    private ArrayList fileList = null;
    /**
     * Created during construction, so it belongs to that thread's Looper; construction therefore
     * has to happen on a thread with a Looper, normally the UI thread.
     */
    Handler handler = new AdapterHandler(this);
    Context context;
    DatabaseManager databaseManager;
    private ImageLoader imageLoader;
    DisplayImageOptions defaultPhotoOptions;

    /**
     * Two threads run and the other tasks wait in an unbounded queue, so no task is dropped.
     */
    ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 4, 3L,
            TimeUnit.SECONDS, new LinkedBlockingQueue());

    public SendReceiverAdapter(Context context, ArrayList fileList,
                               DatabaseManager databaseManager) {
        this.context = context;
        this.fileList = fileList;
        this.databaseManager = databaseManager;

        defaultPhotoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_photo_small)
                .showImageForEmptyUri(R.drawable.default_photo_small)
                .showImageOnFail(R.drawable.default_photo_small).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Shared Universal Image Loader singleton, initialized with a default configuration from
        // this context.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

    }

    /**
     * Sets every item's fileIndex to -1, so later lookups by a real index match none of them, then
     * redraws.
     */
    public void resetFileIndexes() {

        Iterator iterator = fileList.iterator();
        while (iterator.hasNext()) {
            FileInfo fileInfo = (FileInfo) iterator.next();
            fileInfo.fileIndex = -1;

        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan that updates only the first item with this index; an index with no match changes
     * nothing, but the list is still redrawn.
     */
    public void setFileStatus(int fileindex, int status) {
        Iterator iterator = fileList.iterator();
        while (iterator.hasNext()) {
            FileInfo fileInfo = (FileInfo) iterator.next();
            if (fileInfo.fileIndex == fileindex) {
                fileInfo.status = status;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Stores current as the item's progress without redrawing. When progress reaches fileSize, for
     * example 5000 of 5000 bytes, one ThumbnailTask is queued; the thumbnailTaskAdded flag stops
     * repeated completion calls from queuing it again.
     */
    public void updateProgress(int fileindex, int current, int max) {
        Iterator iterator = fileList.iterator();

        while (iterator.hasNext()) {
            FileInfo fileInfo = (FileInfo) iterator.next();
            if (fileInfo.fileIndex == fileindex) {
                fileInfo.progress = current;
                if (fileInfo.progress == fileInfo.fileSize) {
                    // add thumbnail task
                    if (!fileInfo.thumbnailTaskAdded) {

                        executor.execute(new ThumbnailTask(this, fileInfo));
                        fileInfo.thumbnailTaskAdded = true;
                    }

                }
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileItemHolder holder;
        if (convertView == null) {
            holder = new FileItemHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.send_receiver_list_item, null);
            holder.fileName = (TextView) convertView
                    .findViewById(R.id.item_file_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.item_progress_bar);
            holder.fileSize = (TextView) convertView
                    .findViewById(R.id.item_file_size);
            holder.fileType = (TextView) convertView
                    .findViewById(R.id.item_file_type);
            holder.operate = (ImageView) convertView
                    .findViewById(R.id.item_operate);
            holder.percent = (TextView) convertView
                    .findViewById(R.id.item_percent);
            convertView.setTag(holder);
        } else {
            holder = (FileItemHolder) convertView.getTag();
        }

        FileInfo fileInfo = (FileInfo) fileList.get(position);
        holder.fileName.setText(fileInfo.fileName);
        // The progress bar's scale is the byte count itself, so progress and fileSize share one
        // unit.
        holder.progressBar.setMax(fileInfo.fileSize);
        holder.progressBar.setProgress(fileInfo.progress);
        holder.fileSize.setText(Formatter.formatFileSize(context,
                fileInfo.fileSize));

        Logger.debug("ListAdapter", "---getView-----position = " + position + "; fileindex = " + fileInfo.fileIndex);

        // percent
        if (fileInfo.fileSize > 0) {
            // Multiplying by 100L keeps the product in long range, since a progress of 30,000,000
            // times 100 would pass the int limit of 2,147,483,647. A file of 10,240 bytes at 2,560
            // shows 25%.
            long percent = (fileInfo.progress * 100L) / fileInfo.fileSize;
            holder.percent.setText(new StringBuilder()
                    .append(String.valueOf(percent)).append("%").toString());
        } else {
            // A zero or negative size shows no percentage and avoids dividing by zero.
            holder.percent.setText("");
        }

        // transmission result
        if (fileInfo.status == 1) {
            // Status 1 shows the failure mark and takes precedence over the completion check
            // below.
            holder.operate.setVisibility(View.VISIBLE);
            holder.operate.setImageResource(R.drawable.send_reveive_fail);
        } else if (fileInfo.fileSize > 0 && fileInfo.progress > 0
                && fileInfo.fileSize == fileInfo.progress) {
            // Success needs a positive size that is fully transferred, so an empty file never gets
            // the success mark.
            holder.operate.setVisibility(View.VISIBLE);
            holder.operate.setImageResource(R.drawable.send_reveive_success);

        } else {
            // Hidden in every other case, so a recycled row drops an earlier mark.
            holder.operate.setVisibility(View.INVISIBLE);

        }

        // file icon
        switch (fileInfo.fileType) {
            // pictures
            case 0:
                // Once progress equals size the thumbnail path is loaded; a zero-size file with
                // zero progress also takes this branch.
                if (fileInfo.progress == fileInfo.fileSize) {
                    imageLoader.displayImage("file://" + fileInfo.thumbnailPath,
                            holder.icon, defaultPhotoOptions, null, null);
                } else {
                    // default picture while the file is still transferring
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeResource(
                                context.getResources(),
                                R.drawable.default_photo_small,
                                options);
                    } catch (OutOfMemoryError e) {
                        // leave the icon empty when out of memory
                    }
                    holder.icon.setImageBitmap(bitmap);

                }

                holder.fileType.setText(R.string.file_type_photo);
                break;
            // music
            case 1:
                holder.icon.setImageResource(R.drawable.default_music_small);
                holder.fileType.setText(R.string.file_type_music);
                break;
            // videos
            case 2:
                // Videos use the thumbnail path when one is set, otherwise the fixed video
                // drawable.
                if (TextUtils.isEmpty(fileInfo.thumbnailPath)) {
                    holder.icon.setImageResource(R.drawable.default_video_small);
                } else {
                    imageLoader.displayImage("file://" + fileInfo.thumbnailPath,
                            holder.icon, defaultPhotoOptions, null, null);
                }

                holder.fileType.setText(R.string.file_type_video);
                break;
            // apk
            case 3:
                // The APK icon and session-id title are used only once progress equals size;
                // before that the default APK drawable and the plain file name stay.
                if (fileInfo.progress == fileInfo.fileSize) {
                    Drawable apkIcon = DeviceUtils.getApkIcon(context,
                            fileInfo.filePath);
                    if (apkIcon != null) {
                        BitmapDrawable drawable = (BitmapDrawable) apkIcon;
                        // getApkIcon must return a BitmapDrawable here, as the cast throws for
                        // other drawable types.
                        holder.icon.setImageBitmap(drawable.getBitmap());
                    } else {
                        holder.icon.setImageResource(R.drawable.default_apk_big);
                    }

                    // apk filename
                    AccountInfo apkInfo = CommonUtil.getInstance(context)
                            .getApkInfo(fileInfo.filePath);
                    if (apkInfo != null
                            && !TextUtils.isEmpty(apkInfo.getSessionId())) {
                        // Overrides the file name set earlier in getView; since that name is set
                        // again on every call, a recycled row never keeps another item's title.
                        holder.fileName.setText(apkInfo.getSessionId());
                    }

                } else {
                    holder.icon.setImageResource(R.drawable.default_apk_big);
                }

                holder.fileType.setText(R.string.file_type_apk);
                break;
        }

        // File types outside 0 to 3 leave both the icon and the type label as the recycled row
        // last had them.
        return convertView;
    }

}
