/*
 * Replaces the process's default uncaught-exception handler once init is called, and keeps the
 * previous handler. On a crash it starts a thread that shows a toast and logs the stack trace. It
 * then waits three seconds so the toast can appear, and exits both the application and the
 * process.
 */
package com.p2p.microtransmit.util;

import android.content.Context;
import android.util.Log;

import com.p2p.microtransmit.MTApplication;

import java.lang.Thread.UncaughtExceptionHandler;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序崩溃处理类
 * 
 */
public class CrashHandler implements UncaughtExceptionHandler
{

	Context context;

	private static CrashHandler INSTANCE = new CrashHandler();

	// 系统默认的UncaughtException处理类
	private UncaughtExceptionHandler defaultHandler;

	private Map crashInfo = new HashMap();

	// 用来格式化日期
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	/**
	 * 保证CrashHandler单例
	 */
	private CrashHandler()
	{

	}

	/**获取CrashHandler实例 ,单例模式*/
	public static CrashHandler getInstance()
	{
		return INSTANCE;
	}

	public void init(Context context)
	{
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

	}
	
	/**当UncaughtException发生时会转入该重写的方法来处理*/
	@Override
	public void uncaughtException(Thread thread, Throwable e)
	{
		// handleException returns false only for a null throwable. So the previous handler is used
		// only in that case, and only if one exists; every other case takes the exit path.
		if (!handleException(e) && defaultHandler != null)
		{
			defaultHandler.uncaughtException(thread, e);
		}
		else
		{
			try
			{
				// The pause gives the toast thread time to display before the process ends.
				Thread.sleep(3000);
			}
			catch (InterruptedException interrupted)
			{
				Log.e("CrashHandler", "error : ", interrupted);
			}
			// 在应用程序崩溃时会提示就退出
			MTApplication.getInstance().exit();
			System.exit(0);
		}

	}

	/**
	 * 自定义错误处理,提示用户并打印异常信息.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex)
	{
		if (ex == null)
		{
			return false;
		}

		new CrashToastThread(this).start();		//异常提示信息提示线程
		Log.e("CrashHandler", "出错了=======================");
		ex.printStackTrace();
		return true;
	}

}
