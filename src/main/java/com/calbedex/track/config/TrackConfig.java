/*
 * Global mutable settings of the tracking client, filled in by Skynet.initialize at start-up.
 */
package com.calbedex.track.config;

/**
 * Settings of the tracking client: serverUrl ends with "/"; rootDir has no trailing "/".
 */
public final class TrackConfig {
	public static boolean debugEnabled = false;
	public static String rootDir = "";
	public static String serverUrl = "";

	private TrackConfig() {
	}
}
