/*
 * Wraps the native WcHttp calls in a lazily created singleton.
 */
package com.talvetro.engine;

import com.talvetro.jni.WcHttp;

/**
 * 局域网 HTTP 服务
 *
 * The LAN web server that shares a folder over HTTP (port 4434). The folder may be set while it
 * runs.
 */
public class TransferEngine {
	private static TransferEngine instance;

	static {
		// Loads the native wchttp library once, when the class is first used and before any WcHttp
		// call.
		System.loadLibrary("wchttp");
	}

	public static synchronized TransferEngine getInstance() {
		if (instance == null) {
			instance = new TransferEngine();
		}
		return instance;
	}

	public void start() {
		// Initialisation runs before start, every time start() is called.
		WcHttp.j_http_init();
		WcHttp.j_http_start();
	}

	public void setRootPath(byte[] path, int length) {
		// The caller supplies the path bytes and how many of them to use.
		WcHttp.j_http_set_path(path, length);
	}

	public void stop() {
		WcHttp.j_http_stop();
	}
}
