/*
 * Public fields only; userId and fileIndex together say which transfer a sentSize step belongs to.
 */
package com.talvetro.transfer;

/**
 * Progress of a file sent to the receiver userId; the last event has sentSize == fileSize.
 */
public class FileSendProcessEvent {
	public int userId;
	public int fileIndex;
	public int sentSize;
	public int fileSize;
}
