package com.talvetro.transfer;

/**
 * A receiver left.
 */
public class UserLeaveEvent {
	public int userId;
}
