/*
 * Public fields only; userId and fileIndex together say which send failed.
 */
package com.talvetro.transfer;

/**
 * A file that could not be sent to the receiver userId.
 */
public class FileSendErrorEvent {
	public int userId;
	public int fileIndex;
	public int error;
}
