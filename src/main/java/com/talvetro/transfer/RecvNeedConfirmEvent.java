/*
 * size is a long, unlike the int sizes that the per-file events carry.
 */
package com.talvetro.transfer;

/**
 * The sender offers size bytes; answer with TransferEngine.confirmReceive.
 */
public class RecvNeedConfirmEvent {
	public long size;
}
