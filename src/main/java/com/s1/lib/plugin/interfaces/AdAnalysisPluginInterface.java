/*
 * Plugin contract with one call taking a context and a version name.
 */
package com.s1.lib.plugin.interfaces;

import android.content.Context;

public interface AdAnalysisPluginInterface extends PluginInterface {
	void analysisStartApp(Context context, String versionName);
}
