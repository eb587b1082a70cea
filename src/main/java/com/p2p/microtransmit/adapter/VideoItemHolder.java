package com.p2p.microtransmit.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one video row, stored in the row's tag for reuse.
 */
public class VideoItemHolder {
	
	ImageView preview;
	ImageView selectTag;
	TextView title;
	TextView desc;
	
}
