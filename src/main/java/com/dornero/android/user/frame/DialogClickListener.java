/*
 * Routes login dialog events to the RegisterController. Entering the login state fills in the
 * saved credentials. Choosing an item posts a PluginCheckRunnable through the user plugin. A click
 * on view id 533 validates the form and submits registration.
 */
package com.dornero.android.user.frame;

import android.app.Dialog;
import android.view.View;

import com.dornero.android.user.frame.bean.ResponseInfo;
import com.dornero.android.user.frame.login.LoginDialog;
import com.dornero.android.user.frame.login.LoginDialogCallback;

final class DialogClickListener implements LoginDialogCallback{

	final RegisterController controller;

	DialogClickListener(RegisterController registerController) {
		controller = registerController;
	}


	@Override
	public final void onStateChanged(Dialog dialog, int state) {

		if (state == LoginDialog.stateLogin) {
			controller.fillLoginFields(dialog);
		}

	}

	@Override
	public final void onItemSelected(ResponseInfo item) {

		// 检查对应的插件是否存在
		controller.plugin.post(new PluginCheckRunnable(this, item));

	}

	@Override
	public final void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		// Clicks on any other view id are ignored.
		case 533:
			controller.submitRegister();
			break;
		}

	}

}
