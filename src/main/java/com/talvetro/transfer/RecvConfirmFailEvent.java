/*
 * Carries only the refusing receiver's id, which stays zero until it is set.
 */
package com.talvetro.transfer;

/**
 * The receiver userId refused the offer.
 */
public class RecvConfirmFailEvent {
	public int userId;
}
