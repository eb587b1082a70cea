/*
 * Applies a registration result to the UI. Code 1 shows a success toast, closes the loading bar
 * and dismisses the controller's dialog. Code -1 closes the loading bar and shows a failure toast
 * with the message appended. Any other code does nothing.
 */
package com.dornero.android.user.frame;

final class RegisterResultTask implements Runnable {
	
	RegisterResultTask(RegisterResultHandler handler, int code, String msg) {
		outer = handler;
		this.code = code;
		message = msg;
	}

	@Override
	public final void run() {
		if (code == 1) {
			outer.owner.plugin.makeToast(outer.owner.plugin.getString("chat_reg_success"));
			outer.owner.plugin.closeLoadingBar();
			outer.owner.dialog.dismiss();
		} else {
			if (code == -1) {
				outer.owner.plugin.closeLoadingBar();
				outer.owner.plugin.makeToast(outer.owner.plugin.getString("chat_reg_failure") + "\uff0c " + message);
			}
		}	
	}
	
	final RegisterResultHandler outer;
	final int code;
	final String message;
}
