/*
 * Mutable holder that pairs a received file's index with its int error.
 */
package com.talvetro.transfer;

/**
 * A file that could not be received.
 */
public class FileRecvErrorEvent {
	public int index;
	public int error;
}
