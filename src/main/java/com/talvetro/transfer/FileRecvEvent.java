/*
 * Public mutable fields only, read by listeners exactly as the producer set them.
 */
package com.talvetro.transfer;

/**
 * A file the sender announced, before any of its bytes: where it is written, its name, size and index.
 */
public class FileRecvEvent {
	public String path;
	public String name;
	public int size;
	public int index;
}
