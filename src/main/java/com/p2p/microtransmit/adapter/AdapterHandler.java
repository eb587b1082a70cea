/*
 * Refreshes the owning SendReceiverAdapter for every message it receives, ignoring the message
 * contents, on the Looper thread that constructed it.
 */
package com.p2p.microtransmit.adapter;

import android.os.Handler;
import android.os.Message;

class AdapterHandler extends Handler {

    final SendReceiverAdapter adapter;

    AdapterHandler(SendReceiverAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        adapter.notifyDataSetChanged();
    }
}
