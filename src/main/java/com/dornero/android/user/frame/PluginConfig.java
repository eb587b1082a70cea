/*
 * Plain mutable holder for a plugin's name, icon URL, title, scale and sort order.
 */
package com.dornero.android.user.frame;

public final class PluginConfig {
    public String name;
    public String iconUrl;
    public String title;
    public float scale;
    public int sortOrder;
}
