/*
 * Called as soon as the sliding menu starts to open, before its animation finishes.
 */
package com.p2p.moresetting;

/**
 * 侧滑菜单打开时的回调
 */
public interface MoreSettingListener {

	void onSettingAction();
}
