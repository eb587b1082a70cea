/*
 * Thread body for a failed update check. It writes the error to the log when DebugConfig.DEBUG is
 * on, and otherwise does nothing.
 */
package com.dornero.android.impl;

import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.ServerError;

/**
 * A failed update check: logged; the next start checks again.
 */
final class UpdateErrorThread extends Thread {
	final UpdatePrompter owner;
	final ServerError error;

	UpdateErrorThread(UpdatePrompter owner, ServerError error) {
		this.owner = owner;
		this.error = error;
	}

	@Override
	public void run() {
		if (DebugConfig.DEBUG)
			Log.w("Skynet", "check update failed: " + error);
	}
}
