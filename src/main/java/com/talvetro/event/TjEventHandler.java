/*
 * Four statistics callbacks, each handed one int: error for the first two, count for the others.
 */
package com.talvetro.event;

/**
 * Receives the statistics library's answers, as WcTjCallback forwards them.
 */
public interface TjEventHandler {
	void onSendError(int error);

	void onSendFeedback(int error);

	void onSendOk(int count);

	void onSendRegister(int count);
}
