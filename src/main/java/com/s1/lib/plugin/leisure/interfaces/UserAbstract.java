/*
 * Plugin base whose isPhoneLoginSuccessd always returns false unless overridden.
 */
package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.Plugin;

public abstract class UserAbstract extends Plugin implements UserInterface {
	@Override
	public boolean isPhoneLoginSuccessd() {
		return false;
	}
}
