/*
 * Runnable that the register task posts through the plugin to deliver a registration server error
 * to the task's callback.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;

final class RegisterErrorNotifier implements Runnable {

	final RegisterTask task;
	final Object result;

	RegisterErrorNotifier(RegisterTask task, Object result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run() {
		// The task posts this only when the parse gave a ServerError, so the cast holds.
		task.callback.onFailure((ServerError) result);
	}

}
