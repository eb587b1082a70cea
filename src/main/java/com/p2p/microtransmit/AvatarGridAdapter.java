/*
 * Grid adapter that lists every avatar drawable in AppConstants.AVATAR_RES_IDS for the name and
 * head screen. Each cell is inflated once and reused through its tag, which holds the cell's
 * ImageView. Each bound cell is reset to normal brightness and gets one shared touch listener,
 * which calls back into applyBrightness to darken the cell while it is pressed.
 */
package com.p2p.microtransmit;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.constant.AppConstants;

class AvatarGridAdapter extends BaseAdapter {
    final DeviceNameHeadActivity activity;
    /**
     * One listener instance serves every cell.
     */
    private View.OnTouchListener touchListener;

    AvatarGridAdapter(DeviceNameHeadActivity deviceNameHeadActivity) {
        this.activity = deviceNameHeadActivity;
        this.touchListener = new AvatarTouchListener(this);
    }

    /* Shifts the RGB channels of the image by the given offset. */
    final void applyBrightness(ImageView imageView, int i) {
        ColorMatrix colorMatrix = new ColorMatrix();
        // A 4x5 colour matrix: the identity on R, G, B and alpha, plus the offset in the fifth
        // column of the R, G and B rows. An offset of -80 turns a channel value of 200 into 120,
        // and results below 0 clamp to 0.
        colorMatrix.set(new float[]{1.0f, 0.0f, 0.0f, 0.0f, (float) i, 0.0f, 1.0f, 0.0f, 0.0f, (float) i, 0.0f, 0.0f, 1.0f, 0.0f, (float) i, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public Integer getAvatar(int i) {
        // The index must lie between 0 and count minus 1, or the array access throws.
        return Integer.valueOf(AppConstants.AVATAR_RES_IDS[i]);
    }

    @Override
    public int getCount() {
        return AppConstants.AVATAR_RES_IDS.length;
    }

    @Override
    public Object getItem(int i) {
        return getAvatar(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView imageView;
        if (view == null) {
            view = this.activity.inflater.inflate(R.layout.dialog_user_photo_grid_item, null);
            imageView = (ImageView) view.findViewById(R.id.user_photo_image);
            // The tag stores the ImageView so that recycled views skip findViewById.
            view.setTag(imageView);
        } else {
            imageView = (ImageView) view.getTag();
        }
        imageView.setImageResource(getAvatar(i).intValue());
        // Clears any darkening that a recycled cell kept from an earlier press.
        applyBrightness(imageView, 0);
        imageView.setOnTouchListener(this.touchListener);
        return view;
    }
}
