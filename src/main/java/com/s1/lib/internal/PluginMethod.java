/*
 * Pairs a registered plugin object with one of its public methods for reflective calls.
 */
package com.s1.lib.internal;

import java.lang.reflect.Method;

public final class PluginMethod {
	final PluginRegistry registry;
	
	public PluginMethod( PluginRegistry registry ) {
		this.registry = registry;
	}
	
	public Object plugin;
	public Method method;
}
