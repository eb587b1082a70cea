/*
 * Builds the plugin registry once, on the first getInstance(). It reads the "plugins" entry
 * through ResourceLoader, creates each class by reflection, and stores the result under its alias
 * and its class name. Plugin subclasses are also initialized and registered with PluginRegistry;
 * other objects are only stored.
 */
package com.s1.lib.plugin;

import android.content.Context;
import android.util.Log;

import com.s1.lib.internal.CoreContext;
import com.s1.lib.internal.PluginRegistry;
import com.s1.lib.internal.ResourceLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the plugins that skynet_config.txt names: key "plugins", comma-separated entries
 * "alias:class.Name" (or just the class name). A class with a static getInstance() is taken from
 * it, else built with its no-arg constructor. Plugins are found by alias or class name.
 */
public final class PluginManager {
	private static PluginManager instance;
	private final Map<String, Object> byAlias = new LinkedHashMap<String, Object>();
	private final Map<String, Object> byClass = new HashMap<String, Object>();

	/**
	 * Only the first call loads; contexts passed to later calls are ignored.
	 */
	public static synchronized PluginManager getInstance(Context context) {
		if (instance == null) {
			instance = new PluginManager();
			instance.load(context != null ? context.getApplicationContext()
					: CoreContext.getInstance().getApplicationContext());
		}
		return instance;
	}

	private void load(Context context) {
		// An empty or absent "plugins" value splits into one empty entry, which is skipped,
		// leaving no plugins.
		for (String entry : ResourceLoader.getInstance(context).getValue("plugins").split(",")) {
			entry = entry.trim();
			if (entry.length() == 0) {
				continue;
			}
			int colon = entry.indexOf(':');
			// "ads:com.x.Ads" gives alias "ads" and class "com.x.Ads". Without a colon, colon is
			// -1, so alias and class name are both the whole entry.
			String alias = colon < 0 ? entry : entry.substring(0, colon).trim();
			String className = entry.substring(colon + 1).trim();
			try {
				Class type = Class.forName(className);
				Object plugin;
				try {
					// Only a public static no-arg getInstance() works, since invoke gets no target
					// object. Without one, the public no-arg constructor is used.
					plugin = type.getMethod("getInstance").invoke(null);
				} catch (NoSuchMethodException e) {
					plugin = type.newInstance();
				}
				if (plugin instanceof Plugin) {
					((Plugin) plugin).initialize(context);
					PluginRegistry.getInstance().registerPlugin((Plugin) plugin);
				}
				// A repeated alias or class name replaces the earlier plugin; in byAlias the entry
				// keeps its earlier position.
				byAlias.put(alias, plugin);
				byClass.put(className, plugin);
			} catch (Exception e) {
				// Any failure, such as an unknown class or a throwing constructor, skips only that
				// entry.
				Log.w("PluginManager", "plugin " + entry + " not loaded: " + e);
			}
		}
	}

	public Object getPlugin(String name) {
		Object plugin = byAlias.get(name);
		// Looks up by alias first, then by class name.
		return plugin != null ? plugin : byClass.get(name);
	}

	public boolean hasPlugin(String name) {
		return getPlugin(name) != null;
	}

	public List getPlugins(Class type) {
		List plugins = new ArrayList();
		// Returned in config order by alias; a plugin listed under two aliases appears twice.
		for (Object plugin : byAlias.values()) {
			if (type.isInstance(plugin)) {
				plugins.add(plugin);
			}
		}
		return plugins;
	}
}
