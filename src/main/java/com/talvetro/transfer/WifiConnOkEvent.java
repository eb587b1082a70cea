package com.talvetro.transfer;

/**
 * Connected to the sender: its name and avatar index; size is the port of the link.
 */
public class WifiConnOkEvent {
	public String name;
	public int headIndex;
	public int size;
}
