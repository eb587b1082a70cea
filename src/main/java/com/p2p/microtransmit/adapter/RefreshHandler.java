/*
 * A Handler that reacts to every message, whatever it contains, by making the MediaFileAdapter it
 * holds rebind its list.
 */
package com.p2p.microtransmit.adapter;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	
	final MediaFileAdapter adapter;
	
	RefreshHandler(MediaFileAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void handleMessage(Message msg) {
		this.adapter.notifyDataSetChanged();
	}
}
