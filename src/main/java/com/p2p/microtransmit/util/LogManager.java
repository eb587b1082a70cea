/*
 * A singleton that picks a log directory, creating it if needed, and starts or stops a LogWriter
 * thread tagged with this process ID. startLogging must be called on an instance from getInstance.
 * stopLogging stops the current writer and drops it.
 */
package com.p2p.microtransmit.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 类描述:负责记录日志
 */
public class LogManager {

	private static LogManager instance = null;
	private  LogWriter logWriter = null;
	private int pid;
	private static String logDir;

	private LogManager(Context context) {
		initLogDir(context);
		pid = android.os.Process.myPid();
	}

	public static LogManager getInstance(Context context) {
		if(instance == null) {
			instance = new LogManager(context);
		}
		return instance;
	}

	/**开启存储日志的线程*/
	public  void startLogging(){
		// Each call creates a new writer and keeps only the newest one in logWriter.
		logWriter = new LogWriter(this,String.valueOf(pid),logDir);
		logWriter.start();
	}

	/**设置存储日志的路径*/
	public void initLogDir(Context context) {
		// External storage is used only when it is mounted. Otherwise the same weichuan/log
		// subpath is placed under the app's internal files directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + 
					File.separator + "weichuan" + File.separator +"log";
		} else {
			logDir = context.getFilesDir().getAbsolutePath() + 
					File.separator + "weichuan" + File.separator +"log";
		}
		File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
	}

	/**关闭接收日志的线程*/
	public void stopLogging(){
		if(logWriter != null)
		{
			logWriter.stopWriting();
			logWriter = null;
		}
	}
}
