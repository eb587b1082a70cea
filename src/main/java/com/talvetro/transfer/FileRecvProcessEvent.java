/*
 * Holds one progress step; its fields are public and set after construction.
 */
package com.talvetro.transfer;

/**
 * Progress of a received file: pos bytes of size; the last event has pos == size.
 */
public class FileRecvProcessEvent {
	public int index;
	public int pos;
	public int size;
}
