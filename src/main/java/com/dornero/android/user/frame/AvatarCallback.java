/*
 * Receives avatar image bytes once loaded, or null when loading fails.
 */
package com.dornero.android.user.frame;

/**
 * 获取图标结果回调
 * 
 */
public interface AvatarCallback {
	void onLoaded(byte[] chunk);
}
