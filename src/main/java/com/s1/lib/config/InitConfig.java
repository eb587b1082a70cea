/*
 * Bean bound from the app/init JSON. Field names match the JSON keys, which is why download_url
 * keeps its underscore.
 */
package com.s1.lib.config;

import com.s1.lib.internal.BaseBean;

/**
 * Answer of app/init: fake is true when the server does not know this build as genuine;
 * download_url then points at the genuine one.
 */
public class InitConfig extends BaseBean {
	public boolean fake;
	public String download_url;
}
