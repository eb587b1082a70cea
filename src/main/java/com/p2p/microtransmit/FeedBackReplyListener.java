package com.p2p.microtransmit;

import android.os.Message;

import com.talvetro.event.TjEventHandler;

/**
 * Turns the statistics session's feedback reply into handler message 1. The session reports 0 for
 * success, while arg1 0 means the send failed.
 */
class FeedBackReplyListener implements TjEventHandler {
    final FeedBack feedBack;

    FeedBackReplyListener(FeedBack feedBack) {
        this.feedBack = feedBack;
    }

    @Override
    public void onSendFeedback(int error) {
        this.feedBack.received = true;
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = error == 0 ? 1 : 0;
        this.feedBack.handler.sendMessage(msg);
    }

    @Override
    public void onSendError(int error) {
    }

    @Override
    public void onSendOk(int count) {
    }

    @Override
    public void onSendRegister(int count) {
    }
}
