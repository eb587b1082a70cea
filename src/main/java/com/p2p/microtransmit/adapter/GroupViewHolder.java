/*
 * Caches the views of one user group row, so that UserFileAdapter.getGroupView can rebind a
 * recycled row from its tag without calling findViewById again.
 */
package com.p2p.microtransmit.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {
	final UserFileAdapter adapter;
	public ImageView icon;
	public TextView title;
	public TextView firstDesc;
	public TextView secondDesc;
	public ImageView operate;
	
	GroupViewHolder(UserFileAdapter adapter) {
		this.adapter = adapter;
	}
}
