/*
 * Runnable that hands a parsed registration result to the task's callback; the register task posts
 * it when the parse gave no server error.
 */
package com.dornero.android.user.frame;

final class RegisterSuccessNotifier implements Runnable {

	final RegisterTask task;
	final Object result;

	RegisterSuccessNotifier(RegisterTask task, Object result) {
		this.task = task;
		this.result = result;
	}

	@Override
	public final void run() {
		task.callback.onSuccess(result);
	}

}
