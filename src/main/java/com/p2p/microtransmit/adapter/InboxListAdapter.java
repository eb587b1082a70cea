/*
 * Renders inbox rows from TransmissionFileInfoVo items. Each row gets a display name, a source
 * label (the inbox_file_source string followed by getThumbnailPath), a formatted size, an unread
 * marker hidden when the flag is 1, an optional selection icon, and a preview chosen by category.
 * Photo and video previews load asynchronously from local file URIs through the shared Universal
 * Image Loader singleton, while music and APK rows use local drawables. Selection mode is a single
 * flag set from outside, and the adapter does not refresh itself when it changes, so the caller
 * must call notifyDataSetChanged.
 */
package com.p2p.microtransmit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.analytics.model.AccountInfo;
import com.p2p.microtransmit.util.CommonUtil;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.vo.TransmissionFileInfoVo;

import java.util.List;

/**
 * Inbox list adapter
 */
public class InboxListAdapter extends BaseAdapter {

    private Context context;
    private List data;
    /**
     * When false, every row hides its selection icon; when true, each row's icon reflects that
     * item's status.
     */
    private boolean selectionMode;
    DisplayImageOptions defaultPhotoOptions;
    DisplayImageOptions defaultVideoOptions;
    private ImageLoader imageLoader;

    public InboxListAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
        // Shows the small photo placeholder while loading, for an empty URI and on failure.
        // Results are cached in memory and on disk, EXIF orientation is applied, and RGB_565 uses
        // two bytes per pixel instead of four.
        defaultPhotoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_photo_small)
                .showImageForEmptyUri(R.drawable.default_photo_small)
                .showImageOnFail(R.drawable.default_photo_small).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        defaultVideoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_video_small)
                .showImageForEmptyUri(R.drawable.default_video_small)
                .showImageOnFail(R.drawable.default_video_small).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Shared singleton, initialized with a default configuration from this context each time
        // an adapter is built.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Unchecked cast: every list element must be a TransmissionFileInfoVo, or this throws
     * ClassCastException.
     */
    public TransmissionFileInfoVo getFileVo(int position) {
        return (TransmissionFileInfoVo) data.get(position);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return getFileVo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InboxListViewHolder holder;
        if (convertView == null) {
            holder = new InboxListViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.inbox_list_item, null);
            holder.fileName = (TextView) convertView.findViewById(R.id.inbox_file_name);
            holder.fileSize = (TextView) convertView.findViewById(R.id.inbox_file_size);
            holder.isReadIcon = (ImageView) convertView.findViewById(R.id.inbox_isread_icon);
            holder.preview = (ImageView) convertView.findViewById(R.id.inbox_preview);
            holder.fileSource = (TextView) convertView.findViewById(R.id.inbox_file_source);
            holder.listTag = (ImageView) convertView.findViewById(R.id.inbox_list_tag);

            convertView.setTag(holder);
        } else {
            holder = (InboxListViewHolder) convertView.getTag();
        }

        TransmissionFileInfoVo vo = (TransmissionFileInfoVo) data.get(position);

        // handle filename
        String name = "";
        // For category 3 the name comes from getApkInfo's session id, falling back to the plain
        // file name when no info is returned or the id is empty.
        if (vo.getCategory() == 3) {

            AccountInfo apkInfo = CommonUtil.getInstance(context)
                    .getApkInfo(vo.getFilePath());
            if (apkInfo != null) {
                name = apkInfo.getSessionId();
            }

            if (TextUtils.isEmpty(name)) {
                name = vo.getFileName();
            }
        } else {
            name = vo.getFileName();
        }

        holder.fileName.setText(name);

        // file source
        holder.fileSource.setText(context.getString(R.string.inbox_file_source)
                + vo.getThumbnailPath());

        holder.fileSize.setText(Formatter.formatFileSize(context,
                vo.getFileSize()));

        // is read
        holder.isReadIcon.setVisibility(vo.getFlag() == 1 ? View.INVISIBLE
                : View.VISIBLE);

        // select
        if (selectionMode) {

            holder.listTag.setVisibility(View.VISIBLE);
            // un selected
            if (vo.getStatus() == 1001) {
                // Status 1001 shows the unselected icon; every other status shows the selected
                // one.
                holder.listTag
                        .setImageResource(R.drawable.icon_file_list_un_select);
            } else {
                holder.listTag.setImageResource(R.drawable.photo_selected);
            }

        } else {
            // Outside selection mode the icon is hidden but keeps its space, and this branch also
            // clears it on recycled rows.
            holder.listTag.setVisibility(View.INVISIBLE);
        }

        // preview
        switch (vo.getCategory()) {
            case 0:
                // load picture
                String uri = null;
                if (!TextUtils.isEmpty(vo.getMimeType())) {
                    uri = "file://" + vo.getMimeType();
                    imageLoader.displayImage(uri, holder.preview, defaultPhotoOptions, null, null);
                } else {
                    uri = "file://" + vo.getFilePath();
                    imageLoader.displayImage(uri, holder.preview, defaultPhotoOptions, null, null);
                }

                break;
            case 1:
                holder.preview.setImageResource(R.drawable.default_music_small);
                break;
            // Videos are loaded only when getMimeType yields a path; otherwise the fixed video
            // placeholder is used and the file itself is never decoded.
            case 2:
                if (!TextUtils.isEmpty(vo.getMimeType())) {
                    imageLoader.displayImage("file://" + vo.getMimeType(),
                            holder.preview, defaultVideoOptions, null, null);
                } else {
                    holder.preview.setImageResource(R.drawable.default_video_small);
                }

                break;
            // APK rows show the icon DeviceUtils extracts from the file, or the large default APK
            // drawable when none is returned.
            case 3:
                Drawable drawable = DeviceUtils.getApkIcon(context,
                        vo.getFilePath());
                if (drawable != null) {
                    holder.preview.setImageDrawable(drawable);
                } else {
                    holder.preview.setImageResource(R.drawable.default_apk_big);
                }

                break;
        }

        // Categories outside 0 to 3 leave the preview untouched, so a recycled row keeps the image
        // it last showed.
        return convertView;
    }

}
