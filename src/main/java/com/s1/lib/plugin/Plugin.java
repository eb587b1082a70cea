/*
 * Base class that PluginManager creates, initializes once and registers. It gives plugins a
 * main-thread Handler and the SDK's application context.
 */
package com.s1.lib.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.s1.lib.internal.CoreContext;
import com.s1.lib.plugin.interfaces.BasePluginInterface;

/**
 * Base of the plugins PluginManager loads; handler and post() run work on the main thread.
 */
public abstract class Plugin implements BasePluginInterface {
	public final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Called once, when PluginManager loads the plugin.
	 */
	protected void onInitialize(Context context) {
	}

	/**
	 * Package-private and final, so onInitialize runs only through PluginManager's loading.
	 */
	final void initialize(Context context) {
		onInitialize(context);
	}

	public Context getApplicationContext() {
		return CoreContext.getInstance().getApplicationContext();
	}

	public void post(Runnable task) {
		handler.post(task);
	}

	public void makeToast(String text) {
		// Goes through post(), so a toast can be requested from any thread.
		post(new ToastTask(this, text));
	}
}
