/*
 * Does not handle a registration result in place; it reposts it through plugin.post as a
 * RegisterResultTask.
 */
package com.dornero.android.user.frame;

final class RegisterResultHandler implements ResultCallback {
	
	RegisterResultHandler(RegisterController controller) {
		owner = controller;
	}

	@Override
	public final void onResult(int result, String message) {
		owner.plugin.post(new RegisterResultTask(this, result, message));
	}
	
	final RegisterController owner;
}
