/*
 * A plain bean for an account's session id, token and user name. Every field starts null, and the
 * setters store values without checks, so each getter returns whatever was last set.
 */
package com.p2p.microtransmit.analytics.model;

import java.io.Serializable;

/**
 * 账户信息
 */
public class AccountInfo implements Serializable {
	
	/**
	 * Nothing here ties the three values together, so a token can be set with no session id or
	 * user name.
	 */
	private String sessionId;
	private String token;
	private String userName;
	
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
