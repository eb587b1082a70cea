/*
 * Click handling for the feedback screen: the back icon closes it, and submit checks the text and
 * the network before sending through the feedback session. A send clears received and shows a wait
 * dialog, which FeedBackHandler later dismisses when a result code arrives.
 */
package com.p2p.microtransmit;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;

class FeedBackClickListener implements View.OnClickListener {
    final FeedBack feedBack;

    FeedBackClickListener(FeedBack feedBack) {
        this.feedBack = feedBack;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.microtransmit_left_icon:
                this.feedBack.finish();
                return;
            case R.id.submit_idea:
                // Empty text shows one hint and a missing network shows another. Only the
                // remaining case sends.
                String content = this.feedBack.feedbackEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this.feedBack.context, R.string.feedback_content_isempty, Toast.LENGTH_SHORT).show();
                } else if (DeviceUtils.isNetworkConnected(this.feedBack.context)) {
                    Logger.info("FeedBack", "----------------------");
                    // received=false marks a send in flight. FeedBackHandler sets it back to true
                    // on failure code 2.
                    this.feedBack.received = false;
                    this.feedBack.showWaitDialog(this.feedBack.getResources().getString(R.string.is_sending_feedback));
                    // Content longer than 500 bytes is cut to at most 500 bytes, at a character
                    // boundary.
                    if (content.getBytes().length > 500) {
                        // For example, a 620-byte ASCII message sends bytes 0 to 499 with length 500.
                        byte[] bytes = content.getBytes();
                        int end = 500;
                        // Checks the byte just past the cut. While that byte is a UTF-8
                        // continuation byte (10xxxxxx), the cut moves left. If bytes 499 and 500
                        // are the second and third bytes of a 3-byte character, end goes 500, 499,
                        // 498 and stops on the lead byte, so bytes 0 to 497 are sent.
                        while ((bytes[end] & 0xC0) == 0x80) {
                            end--; // a UTF-8 continuation byte: the cut would split a character
                        }
                        byte[] truncated = this.feedBack.copyRange(bytes, 0, end);
                        this.feedBack.session.send(truncated.length, truncated);
                    } else {
                        // Below the limit the whole text is sent, and the length passed is the
                        // byte count, not the char count.
                        this.feedBack.session.send(content.getBytes().length, content.getBytes());
                    }
                } else {
                    Toast.makeText(this.feedBack.context, R.string.available_network, Toast.LENGTH_SHORT).show();
                }
                // The analytics event is recorded on every submit tap, including empty text and no
                // network.
                this.feedBack.analytics.recordEvent("300");
                break;
            default:
        }
    }
}
