package com.s1.lib.plugin.interfaces;

/**
 * Base of the plugin contracts.
 */
public interface PluginInterface extends BasePluginInterface {
}
