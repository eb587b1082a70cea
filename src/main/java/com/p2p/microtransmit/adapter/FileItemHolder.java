/*
 * Groups the views of one file row: its icon, name, type, size, percent text, progress bar and
 * action image.
 */
package com.p2p.microtransmit.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FileItemHolder {
	
	ImageView icon;
	TextView fileName;
	TextView fileType;
	TextView fileSize;
	TextView percent;
	ProgressBar progressBar;
	ImageView operate;

}
