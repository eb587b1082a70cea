package com.dornero.android.user.frame.bean;

public final class ResponseInfo {
	/**
	 * A new instance reads as valid until this is set false.
	 */
	public boolean valid = true;
	public String message;
	public int code;
	public String title;
	public String content;
	public String url;
	public String extra;
	public String signature;
	
	public int type; 

	
}
