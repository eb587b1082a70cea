/*
 * A Serializable bean recording one file's path with counts of sends that succeeded and failed;
 * both counts start at zero.
 */
package com.p2p.microtransmit.analytics.model;

import java.io.Serializable;

public class TransferRecord implements Serializable {
	
	private String filePath;
	/**
	 * The setters replace a count outright rather than adding to it.
	 */
	private int sentCount;
	private int failedCount;
	
	public int getSentCount() {
		return sentCount;
		
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setSentCount(int sentCount) {
		this.sentCount = sentCount;
	}
	public int getFailedCount() {
		return failedCount;
	}
	public void setFailedCount(int failedCount) {
		this.failedCount = failedCount;
	}
	public String getFilePath() {
		return filePath;
	}

}
