/*
 * Renders inbox items as cells with a title, a source label, a formatted size and a preview.
 * Selected cells get a tag image and a darkened preview. Preview loading goes to the project's own
 * task ImageLoader rather than to the Universal Image Loader instance this class also sets up. The
 * selection flag is set from outside and takes effect only on the next redraw; while it is on,
 * status 1001 means unselected.
 */
package com.p2p.microtransmit.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.text.format.Formatter;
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
import com.p2p.microtransmit.util.CommonUtil;
import com.p2p.microtransmit.vo.TransmissionFileInfoVo;

import java.util.List;

public class InboxMultiAdapter extends BaseAdapter {

    private Context context;
    private List data;
    private int screenWidth;
    private boolean selectionMode;
    DisplayImageOptions defaultPhotoOptions;
    private ImageLoader imageLoader;

    public InboxMultiAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
        // The context must be an Activity, since its window manager is read for the screen
        // metrics; any other Context fails the cast.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        screenWidth = dm.widthPixels;

        defaultPhotoOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_photo_big)
                .showImageForEmptyUri(R.drawable.default_photo_big)
                .showImageOnFail(R.drawable.default_photo_big).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Adds value to the red, green and blue offsets of an otherwise identity 4x5 matrix, leaving
     * alpha alone. With -80, a pixel of (200, 150, 100) becomes (120, 70, 20), and channels below
     * zero clamp to 0. A value of 0 restores the original colors.
     */
    private void applyColorMatrix(ImageView view, int value) {
        ColorMatrix colorMatrix = new ColorMatrix();
        float[] array = new float[] { 1, 0, 0, 0, value, 0, 1, 0, 0, value, 0,
                0, 1, 0, value, 0, 0, 0, 1, 0 };
        colorMatrix.set(array);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        view.setColorFilter(filter);
    }

    /**
     * Unchecked cast: each element must be a TransmissionFileInfoVo.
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
        InboxMultiViewHolder holder;
        if (convertView == null) {
            holder = new InboxMultiViewHolder();
            // Inflating with a null parent means the root's layout parameters from XML are not
            // applied; the cell's views are then cached in a holder stored as the tag.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.inbox_multi_item, null);
            holder.title = (TextView) convertView
                    .findViewById(R.id.inbox_multi_title);
            holder.size = (TextView) convertView
                    .findViewById(R.id.inbox_multi_size);
            holder.preview = (ImageView) convertView
                    .findViewById(R.id.inbox_multi_preview);
            holder.source = (TextView) convertView
                    .findViewById(R.id.inbox_multi_source);
            holder.tag = (ImageView) convertView
                    .findViewById(R.id.inbox_multi_tag);

            convertView.setTag(holder);
        } else {
            holder = (InboxMultiViewHolder) convertView.getTag();
        }

        TransmissionFileInfoVo vo = (TransmissionFileInfoVo) data.get(position);

        // handle title
        String title = "";
        // APK items (category 3) prefer the session id from getApkInfo and fall back to the file
        // name when it is missing or empty.
        if (vo.getCategory() == 3) {
            AccountInfo apkInfo = CommonUtil.getInstance(context).getApkInfo(
                    vo.getFilePath());
            if (apkInfo != null) {
                title = apkInfo.getSessionId();

            }
            if (TextUtils.isEmpty(title)) {
                title = vo.getFileName();
            }
        } else {
            title = vo.getFileName();
        }

        holder.title.setText(title);
        // source
        holder.source.setText(context.getString(R.string.inbox_file_source)
                + vo.getThumbnailPath());

        holder.size.setText(Formatter.formatFileSize(context,
                vo.getFileSize()));

        // preview
        com.p2p.microtransmit.task.ImageLoader.getInstance(context).loadImage(holder.preview,
                vo);

        // select
        if (selectionMode) {
            // unselected
            if (vo.getStatus() == 1001) {
                // Unselected cells get no tag and the identity matrix, which also undoes any
                // darkening left on a recycled preview.
                holder.tag.setVisibility(View.INVISIBLE);
                applyColorMatrix(holder.preview, 0);
            } else {
                // Selected cells show the tag and are darkened by 80 on each color channel.
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setImageResource(R.drawable.photo_selected);
                applyColorMatrix(holder.preview, -80);
            }
        } else {
            // Outside selection mode every cell is reset to untinted with no tag, whatever its
            // status.
            holder.tag.setVisibility(View.INVISIBLE);
            applyColorMatrix(holder.preview, 0);
        }

        return convertView;
    }

}
