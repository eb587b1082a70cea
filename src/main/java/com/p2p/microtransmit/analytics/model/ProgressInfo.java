/*
 * A mutable bean of transfer progress: a total, success, failure and skipped counts, and a
 * message. It is Serializable, so it can travel in serialized form.
 */
package com.p2p.microtransmit.analytics.model;

import java.io.Serializable;

public class ProgressInfo implements Serializable {
	
	/**
	 * The four counts start at zero and are independent: no setter keeps success, failure and
	 * skipped summing to total.
	 */
	private int total;
	private int success;
	private int failure;
	private int skipped;
	private String message;
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getSuccess() {
		return success;
	}
	public void setSuccess(int success) {
		this.success = success;
	}
	public int getFailure() {
		return failure;
	}
	public void setFailure(int failure) {
		this.failure = failure;
	}
	public int getSkipped() {
		return skipped;
	}
	public void setSkipped(int skipped) {
		this.skipped = skipped;
	}
	public String getMessage() {
		return message;
	}
	
}
