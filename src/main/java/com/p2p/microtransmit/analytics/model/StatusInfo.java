/*
 * A Serializable bean pairing an integer status code, which is zero until set, with a free-text
 * detail string.
 */
package com.p2p.microtransmit.analytics.model;

import java.io.Serializable;

public class StatusInfo implements Serializable {
	
	private int code;
	private String detail;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getDetail() {
		return detail;
	}
	
	
}
