/*
 * Login sources, each tied to a fixed int code that getCode returns.
 */
package com.s1.lib.plugin.leisure.interfaces;

public enum LoginWays {
	LOGING_WAYS_OTHER(30),
	LOGING_WAYS_QIHOO(32); //360渠道
	
	private int code;
	
	LoginWays (int code){
		this.code = code;
	}
	
	public final int getCode(){
		return this.code;
	}
}
