/*
 * Caches one app grid cell's views so AppGridAdapter skips repeated findViewById lookups.
 */
package com.p2p.microtransmit.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class AppGridViewHolder {
    TextView nameView;
    ImageView iconView;
    ImageView tagView;
    TextView sizeView;
}
