/*
 * A background thread that shows the crash toast, using the context that CrashHandler.init stored.
 */
package com.p2p.microtransmit.util;

import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 异常时提示内部类
 * 
 *
 */
 class CrashToastThread extends Thread
{
	final CrashHandler crashHandler;

	CrashToastThread(CrashHandler crashHandler)
	{
		this.crashHandler = crashHandler;

	}

	@Override
	public void run()
	{
		// A Toast needs a Looper on its thread. loop() then keeps this thread alive, so the toast
		// stays visible until the process exits.
		Looper.prepare();
		Toast toast = Toast.makeText(this.crashHandler.context, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		Looper.loop();
	}
}
