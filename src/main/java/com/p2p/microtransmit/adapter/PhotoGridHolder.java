/*
 * Caches the photo and selection-tag views of one grid cell, so PhotoGridAdapter can recycle
 * cells.
 */
package com.p2p.microtransmit.adapter;

import android.widget.ImageView;

public class PhotoGridHolder {
	final PhotoGridAdapter adapter;
	
	public PhotoGridHolder(PhotoGridAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView photo;
	ImageView tag;

}
