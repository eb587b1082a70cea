package com.dornero.android;

/**
 * 平台的 key 与 secret 配置。<br />
 * 
 */
public class SkynetSettings {

	public String key;

	public String secret;

	/**
	 * Stores both values as given, with no null check.
	 */
	public SkynetSettings(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
