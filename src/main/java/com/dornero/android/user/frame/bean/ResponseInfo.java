package com.dornero.android.user.frame.bean;

public final class ResponseInfo {
	/**
	 * A new instance reads as invalid until the config enables it.
	 */
	public boolean valid;
	public String message;
	public int code;
	public String title;
	public String content;
	public String url;
	public String extra;
	public String signature;
	
	public int type; 

	
}
