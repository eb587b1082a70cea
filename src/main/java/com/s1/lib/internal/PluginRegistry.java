/*
 * Maps method names to public methods of registered plugins and calls them by name through
 * reflection. registerPlugin fills the shared map, matchesParamTypes checks argument types against
 * the stored method, and invoke runs it on its plugin. getInstance lazily creates one shared
 * registry.
 */
package com.s1.lib.internal;

import android.util.Log;

import com.s1.lib.plugin.Plugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class PluginRegistry {
	private static volatile PluginRegistry instance = null;
	private static byte[] LOCK = new byte[0];
	private Map pluginMethods;
	private String logTag;
	
	public  static PluginRegistry getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				// The second null check under the lock stops two threads that both saw null from
				// each creating a registry.
				if (instance == null) {
					instance = new PluginRegistry();
				}
			}
		}
		return instance;
	}
	
	public PluginRegistry() {
		this.logTag = "CustomMadeMethod";
		
		this.pluginMethods = new HashMap();
	}

	public void registerPlugin(Plugin plugin) {
		Class pluginClass = plugin.getClass();
		try {
			// getDeclaredMethods lists only the class's own methods, not inherited ones.
			Method[] pubMethods = pluginClass.getDeclaredMethods();
			for (Method method : pubMethods) {
				// only methods whose modifiers are exactly "public"
				if (Modifier.PUBLIC == method.getModifiers()) {
					PluginMethod theMethod = new PluginMethod(this);
					theMethod.plugin = plugin;
					theMethod.method = method;
					// Keyed by name alone, so a later method or plugin with the same name replaces
					// the earlier entry, and only one of several overloads is kept.
					this.pluginMethods.put(method.getName(), theMethod);
				}
			}

		} catch (Exception e) { }
	}
	
	public boolean matchesParamTypes(String invokeMethod,Class... params)
	{
		boolean match=true;
		if(this.pluginMethods.containsKey(invokeMethod))
		{
			PluginMethod methodInfo = (PluginMethod) this.pluginMethods.get(invokeMethod);
			Class[] declaredTypes = methodInfo.method.getParameterTypes();
			if(declaredTypes.length!=params.length)
			{
				match=false;
			}
			else if(declaredTypes.length==0)
			{
				
			}
			else
			{
				for(int i=0;i<declaredTypes.length;i++)
				{
					Class declaredType=declaredTypes[i];
					Class givenType=params[i];
					// Names are compared exactly, so a declared int does not match Integer.class.
					if(!declaredType.getName().equals(givenType.getName()))
					{
						match=false;
						break;
					}
					if(i==declaredTypes.length-1)
					match=true;
				}
			}
		}
		else
		{
			match=false;
		}
		return match;
	}
	/**
	 * Returns null for an unknown name, for a failed invocation, or when the method is void.
	 */
	public Object invoke(String invokeMethod,Object... params) {
		if (this.pluginMethods.containsKey(invokeMethod)) {
			PluginMethod methodInfo = (PluginMethod) this.pluginMethods.get(invokeMethod);
			try {
				Log.i(this.logTag, "invoke " + invokeMethod + "  paramsLength:" + params.length);
				Object rs=methodInfo.method.invoke(methodInfo.plugin, params);
				return rs;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	

}
