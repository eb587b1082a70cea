package com.s1.lib.plugin.interfaces;

/**
 * What every loaded plugin is.
 */
public interface BasePluginInterface {
}
