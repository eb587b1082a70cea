/*
 * Built by DialogClickListener and posted through UserPlugin.post. It looks up a plugin by the
 * chosen item's message string and, if one exists, requests its token. The result goes to the
 * controller's TokenResultListener.
 */
package com.dornero.android.user.frame;

import com.s1.lib.plugin.PluginManager;
import com.dornero.android.user.frame.bean.ResponseInfo;
import com.s1.lib.plugin.leisure.interfaces.LoginInterface;

/**
 * Asks the login plugin named by the selected item's message for its token.
 */
final class PluginCheckRunnable implements Runnable {
	
	final DialogClickListener listener;
	final ResponseInfo event;
	PluginCheckRunnable(DialogClickListener dialogListener,
			ResponseInfo clickEvent) {
		listener = dialogListener;
		event = clickEvent;
	}

	@Override
	public final void run() {

		PluginManager pluginManager = PluginManager.getInstance(listener.controller.plugin.getActivity());
		// A plugin that does not implement LoginInterface makes this cast throw
		// ClassCastException.
		LoginInterface loginPlugin = (LoginInterface) pluginManager.getPlugin(event.message);
		// When no plugin matches, nothing happens and the dialog gets no feedback.
		if (!(loginPlugin == null)) { // 检查插件是否存在
			loginPlugin.getSnsToken(listener.controller.plugin.getActivity(),
					listener.controller.plugin.getExtraInfo(), listener.controller.pluginListener);
		}

	}

}
