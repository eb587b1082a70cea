/*
 * Forwards four statistics callbacks to the TjEventHandler given at construction; an instance is
 * passed to WcTjjni.j_tj_init. Each method returns 0 and does nothing when the handler is null.
 */
package com.talvetro.jni;

import com.talvetro.event.TjEventHandler;

public class WcTjCallback {
	private TjEventHandler mHandler = null;
	
	public WcTjCallback(TjEventHandler _h) {
		mHandler = _h;
	}

	public int send_error_proc(int _error) {
			if(null != mHandler)
			{
				mHandler.onSendError(_error);
			}
		return 0;
	}
	public int send_feedback_proc(int _error) {
			if(null != mHandler)
			{
				mHandler.onSendFeedback(_error);
			}
		return 0;
	}
	public int send_ok_proc(int _count) {
			if(null != mHandler)
			{
				mHandler.onSendOk(_count);
			}
		return 0;
	}
	public int send_register_proc(int _count) {
			if(null != mHandler)
			{
				mHandler.onSendRegister(_count);
			}
		return 0;
	}
}
