package com.p2p.microtransmit.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.p2p.microtransmit.fileinfo.QueryFileInfoClass;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.CommonUtil;

import java.util.List;

/**
 * File picker list. Select state is kept per position beside the data list.
 */
public class SelectFilesAdapter extends BaseAdapter {

    private Context context;
    /**
     * 1 selected, 0 unselected, -1 cleared. Sized once from data.size(), so later positions have
     * no slot.
     */
    private int[] selectStates;
    private List data;
    DisplayImageOptions defaultPhotoOptions;
    private ImageLoader imageLoader;

    public SelectFilesAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
        // The context must be an Activity, or this cast throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        selectStates = new int[data.size()];

        defaultPhotoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_photo_small)
                .showImageForEmptyUri(R.drawable.default_photo_small)
                .showImageOnFail(R.drawable.default_photo_small).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
    }

    public void setSelected(int position) {
        selectStates[position] = 1;
    }

    public void setUnselected(int position) {
        selectStates[position] = 0;
    }

    public void clearSelectState(int position) {
        selectStates[position] = -1;
    }

    /**
     * Drops the row and its select state; the rows after it move up one position.
     */
    public void removeItem(int position) {
        data.remove(position);
        int[] states = new int[selectStates.length - 1];
        System.arraycopy(selectStates, 0, states, 0, position);
        System.arraycopy(selectStates, position + 1, states, position, states.length - position);
        selectStates = states;
    }

    public QueryFileInfoClass getFileInfo(int position) {
        return (QueryFileInfoClass) data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return getFileInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectFilesViewHolder holder;
        if (convertView == null) {
            holder = new SelectFilesViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.select_files_list_item, null);
            holder.title = (TextView) convertView
                    .findViewById(R.id.select_files_list_item_title);
            holder.preview = (ImageView) convertView
                    .findViewById(R.id.select_files_list_item_preview);
            holder.selectTag = (ImageView) convertView
                    .findViewById(R.id.select_files_list_item_select_tag);
            holder.desc = (TextView) convertView
                    .findViewById(R.id.select_files_list_item_desc);

            convertView.setTag(holder);
        } else {
            holder = (SelectFilesViewHolder) convertView.getTag();
        }

        // Items must be QueryFileInfoClass, or this cast throws.
        QueryFileInfoClass vo = (QueryFileInfoClass) data.get(position);

        String title = "";
        // Category 3 titles use getApkInfo's session id and fall back to fileName when it is null
        // or empty.
        if (vo.category == 3) {
            AccountInfo apkInfo = CommonUtil.getInstance(context).getApkInfo(
                    vo.filePath);
            if (apkInfo != null) {
                title = apkInfo.getSessionId();

            }

            if (TextUtils.isEmpty(title)) {
                title = vo.fileName;
            }
        } else {
            title = vo.fileName;
        }

        holder.title.setText(title);

        // source
        holder.desc
                .setText(new StringBuilder()
                        .append(context.getResources().getString(
                                R.string.inbox_file_source)).append(vo.source)
                        .toString());

        String uri = null;
        // Only state 1 shows the selected icon. States 0 and -1 both show the unselected one.
        if (selectStates[position] == 1) {
            holder.selectTag.setImageResource(R.drawable.photo_selected);
        } else {
            holder.selectTag.setImageResource(R.drawable.icon_file_list_un_select);
        }

        // The preview type comes from getFileType on the path, not from vo.category used for the
        // title, so the two can disagree.
        int category = DeviceUtils.getFileType(vo.filePath);
        if (category == 1) {
            holder.preview.setImageResource(R.drawable.default_music_small);
        } else if (category == 3) {
            Drawable drawable = DeviceUtils.getApkIcon(context, vo.filePath);
            if (drawable != null) {
                // The cast assumes getApkIcon returns a BitmapDrawable. Any other Drawable type
                // throws ClassCastException.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                holder.preview.setImageBitmap(bitmap);
            } else {
                holder.preview.setImageResource(R.drawable.default_apk_big);
            }
        } else if (category == 2) {
            // handle video image
            if (!TextUtils.isEmpty(vo.thumbnailPath)) {
                // Video previews come only from the thumbnail. An empty path shows the default
                // video drawable.
                uri = "file://" + vo.thumbnailPath;
                imageLoader.displayImage(uri, holder.preview, defaultPhotoOptions, null, null);
            } else {
                holder.preview.setImageResource(R.drawable.default_video_small);
            }
        } else if (category == 0) {
            // handle image
            if (TextUtils.isEmpty(vo.thumbnailPath)) {
                // With no thumbnail the full image file is loaded. The thumbnail is used whenever
                // it is present.
                uri = "file://" + vo.filePath;
                imageLoader.displayImage(uri, holder.preview, defaultPhotoOptions, null, null);
            } else {
                uri = "file://" + vo.thumbnailPath;
                imageLoader.displayImage(uri, holder.preview, defaultPhotoOptions, null, null);
            }

        }

        return convertView;
    }
}
