/*
 * Single no-argument callback; it carries no data, only the fact that it fired.
 */
package com.s1.lib.plugin.leisure.interfaces;

public interface OnAppInitListener {
	public abstract void onAppInit();
}
