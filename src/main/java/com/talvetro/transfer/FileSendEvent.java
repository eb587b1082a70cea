/*
 * Public fields only, set by the producer after default construction.
 */
package com.talvetro.transfer;

/**
 * A file starts going to the receiver userId; fileIndex is its position in the batch.
 */
public class FileSendEvent {
	public int userId;
	public int fileIndex;
	public int fileSize;
}
