/*
 * Plugin base whose sendQQShareMessage is empty, so sharing does nothing unless a subclass
 * overrides it.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;

import java.util.HashMap;

public abstract class QQAbstract extends Plugin implements QQInterface {
	
	@Override
	public void sendQQShareMessage(Activity activity, HashMap params) {
		
	}
	
}
