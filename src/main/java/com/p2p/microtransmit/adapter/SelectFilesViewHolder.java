/*
 * Caches the four views of one file selection row for SelectFilesAdapter's recycling.
 */
package com.p2p.microtransmit.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class SelectFilesViewHolder {

    TextView title;
    ImageView preview;
    ImageView selectTag;
    TextView desc;
}
