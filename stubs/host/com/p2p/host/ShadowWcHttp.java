package com.p2p.host;

import com.sun.net.httpserver.HttpServer;
import com.talvetro.jni.WcHttp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stands in for the native LAN web server behind WcHttp: from j_http_start to j_http_stop it
 * serves the folder j_http_set_path names over HTTP on port 4434, "/" giving index.html. The
 * folder may be set while it runs.
 */
@Implements(WcHttp.class)
public class ShadowWcHttp {
	private static volatile File root;
	private static HttpServer server;

	@Implementation
	protected static int j_http_init() {
		return 0;
	}

	@Implementation
	protected static int j_http_set_path(byte[] path, int length) {
		root = new File(new String(path, 0, length));
		return 0;
	}

	@Implementation
	protected static synchronized int j_http_start() {
		if (server != null) {
			return 0;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(4434), 0);
		} catch (IOException e) {
			return -1;
		}
		server.createContext("/", exchange -> {
			String name = exchange.getRequestURI().getPath();
			File file = root == null ? null : new File(root, name.equals("/") ? "index.html" : name).getCanonicalFile();
			if (file == null || !file.isFile() || !file.getPath().startsWith(root.getCanonicalPath())) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, file.length());
				try (OutputStream out = exchange.getResponseBody()) {
					Files.copy(file.toPath(), out);
				}
			}
			exchange.close();
		});
		server.start();
		return 0;
	}

	@Implementation
	protected static synchronized int j_http_stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		return 0;
	}
}
