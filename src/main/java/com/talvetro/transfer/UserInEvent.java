package com.talvetro.transfer;

/**
 * A receiver joined: its id (index), name and type (the avatar index it gave).
 */
public class UserInEvent {
	public int index;
	public String name;
	public int type;
}
