/*
 * Lazily creates one shared instance whose ModuleProvider is built from the first context passed
 * in; contexts passed later are ignored. getSyncConfig delegates straight to that source.
 * getAvailableLoginMethods keeps a method only when three tests pass: it is valid, its code shares
 * a bit with the remote u_list mask, and the plugin manager has a plugin named by its message.
 */
package com.dornero.android.user.frame;

import android.content.Context;
import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.plugin.PluginManager;
import com.dornero.android.user.frame.bean.PagedResult;
import com.dornero.android.user.frame.bean.ResponseInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Core user code for handling login method synchronization.
 */
public final class MethodsSyncer {

	private static final String TAG = "User_MethodsSyncer";
	private static final int DEFAULT_U_LIST = -1;
	
	private static byte[] instanceLock = new byte[1];
	private static MethodsSyncer instance;
	
	/**
	 * The outer check skips locking once the instance exists. The inner check stops two threads
	 * that both saw null from each building an instance.
	 */
	public static MethodsSyncer getInstance(Context context) {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new MethodsSyncer(context);
				}
			}
		}
		return instance;
	}
	
	private MethodsSyncer(Context context) {
		appContext = context;
		methodSource = new ModuleProvider(context);
	}
	
	public PagedResult getSyncConfig() {
		return methodSource.getSyncConfig();
	}
	
	public List getAvailableLoginMethods() {
		List availableLoginMethods = new ArrayList();
		List loginMethodList = methodSource.getLoginMethods();
		
	    PluginManager pluginManager = PluginManager.getInstance(null);
	    
	    Iterator iterator = loginMethodList.iterator();
	    while (iterator.hasNext()) {
	        ResponseInfo loginMethod = (ResponseInfo)iterator.next();
	        // The mask is read again from RemoteConfig for every method. Example: u_list "6" gives
	        // 0b110, so code 2 or 4 passes and code 1 fails. With u_list empty the mask stays -1,
	        // so every bit is set, any nonzero code passes and code 0 never does.
	        if (loginMethod.valid == true 
	                && (getUserListFlag() & loginMethod.code) != 0
	                && pluginManager.hasPlugin(loginMethod.message)) {
	            availableLoginMethods.add(loginMethod);
	        }
	    }
		return availableLoginMethods;
	}
	
	/**
	 * Parses u_list as hexadecimal, so "ff" gives 255; an empty value keeps -1. A value that is
	 * not valid hex makes Integer.parseInt throw NumberFormatException, which reaches the caller.
	 */
	private int getUserListFlag() {
		String uListStr = RemoteConfig.getInstance().getString("u_list");
		int uListFlag = -1;
		if (!uListStr.equals("")) {
			uListFlag = Integer.parseInt(uListStr, 16);
		}
		if (DebugConfig.DEBUG) {
			Log.i(TAG, "u_list=" + Integer.toHexString(uListFlag));
		}
		return uListFlag;
	}
	
	private static int peekUserListFlag() {
		String uListStr = RemoteConfig.getInstance().getString("u_list");
		int uListFlag = -1;
		if (!uListStr.equals("")) {
			uListFlag = Integer.parseInt(uListStr, 16);
		}
		return uListFlag;
	}
	
	private final LoginMethodSource methodSource;
	private final Context appContext;
	
}
