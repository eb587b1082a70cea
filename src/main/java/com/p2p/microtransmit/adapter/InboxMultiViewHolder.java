/*
 * Caches the five views of one inbox_multi_item cell for reuse by InboxMultiAdapter.
 */
package com.p2p.microtransmit.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class InboxMultiViewHolder {

    ImageView preview;
    TextView title;
    TextView size;
    TextView source;
    ImageView tag;
}
