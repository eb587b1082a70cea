/*
 * Server answer to an update check: version, download URL, flags for latest, forced update, forced
 * download and install, and a message.
 */
package com.dornero.android.impl.bean;

import com.s1.lib.internal.BaseBean;

public class UpdateInfo extends BaseBean {
	/** 版本号 */
	public String version;
	/** 下载url */
	public String url;
	/** 是否为最新版本 */
	public boolean is_latest;
	/** 是否强制更新 */
	public boolean is_force;
	/** 是否强制下载 */
	public boolean is_force_download;
	/** 是否安装 */
	public boolean is_install;
	/** 消息 */
	public String msg;
}
