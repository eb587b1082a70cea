/*
 * Carries only the receiver's id, which stays zero until the producer sets it.
 */
package com.talvetro.transfer;

/**
 * The batch has gone to the receiver userId.
 */
public class FileSendFinishedEvent {
	public int userId;
}
