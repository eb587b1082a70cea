/*
 * Operation held back until wifi reports enabled; it is passed to the state receiver and returned
 * through operationByType.
 */
package com.p2p.microtransmit.wifihot;

/**
 * 打开wifi之后要做的操作:连接热点或扫描
 */
public enum WifiOperationType {
	CONNECT, SCAN
}
