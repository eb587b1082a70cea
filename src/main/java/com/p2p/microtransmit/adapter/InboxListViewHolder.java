/*
 * Caches one inbox row's six views so InboxListAdapter reuses them when rows are recycled.
 */
package com.p2p.microtransmit.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Inbox list view holder
 */
public class InboxListViewHolder {

    ImageView preview;
    TextView fileName;
    TextView fileSize;
    TextView fileSource;
    ImageView isReadIcon;
    ImageView listTag;

}
