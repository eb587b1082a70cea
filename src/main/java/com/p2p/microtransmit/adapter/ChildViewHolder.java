/*
 * Holds the widgets of one transfer row, so that UserFileAdapter.getChildView can rebind a
 * recycled row from its tag without looking up each view again.
 */
package com.p2p.microtransmit.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ChildViewHolder {
	final UserFileAdapter adapter;
	public ChildViewHolder(UserFileAdapter adapter) {
		this.adapter = adapter;
	}

	public ImageView icon;
	public TextView fileName;
	public TextView fileType;
	public TextView percent;
	public TextView fileSize;
	public ImageView operate;
	public ProgressBar progressBar;

}
