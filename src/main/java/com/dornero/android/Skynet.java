package com.dornero.android;

import android.app.Activity;

import com.calbedex.track.config.TrackConfig;
import com.dornero.android.impl.SkynetPlugin;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.BaseBean;
import com.s1.lib.internal.CoreContext;
import com.s1.lib.internal.ResourceLoader;
import com.s1.lib.plugin.PluginManager;

import java.util.List;

/**
 * The SDK as the app calls it.
 */
public final class Skynet {

	private Skynet() {
	}

	/**
	 * Keeps the key, secret and activity, takes the server URLs from skynet_config.txt, loads the
	 * plugins and runs the start-up checks (app/init, update check).
	 */
	public static void initialize(Activity activity, SkynetSettings settings, SkynetInterface listener,
			boolean isSDKMode) {
		CoreContext.getInstance().init(activity, settings.key, settings.secret);
		ResourceLoader config = ResourceLoader.getInstance(activity.getApplicationContext());
		DebugConfig.baseUrl = config.getValue("base_url");
		TrackConfig.serverUrl = config.getValue("track_url");
		TrackConfig.rootDir = DebugConfig.rootDir + "track";
		Object core = PluginManager.getInstance(activity).getPlugin("skynet");
		if (core instanceof SkynetPlugin) {
			((SkynetPlugin) core).runStartupChecks();
		}
		if (listener != null) {
			listener.onSdkInitializeCompleted();
		}
	}

	/**
	 * What the app hears from the SDK.
	 */
	public static abstract class SkynetInterface {
		public void onSdkInitializeCompleted() {
		}

		public void onUserLoggedIn(SkynetUser user) {
		}
	}

	public interface SinaCallback {
		void onSinaUsersGot(SinaUsers users);

		void onFailed(String message);
	}

	/**
	 * A Sina friend list.
	 */
	public static class SinaUsers extends BaseBean {
		public List<SkynetUser> users;
	}
}
