package com.p2p.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the SDK's servers (base_url and track_url of skynet_config.txt) on 127.0.0.1:PORT:
 * app/init (the authenticity check; this stand-in never knows a build as genuine, so it always
 * answers fake=true), version/checkupdate (compares internal_version with the version offer()
 * set), the offered APK (Content-Length, Range) and the tracking path track/, which records what
 * it is sent.
 */
public final class StandInServer {
	public static final int PORT = 18731;
	private static final String BASE = "http://127.0.0.1:" + PORT + "/";

	private final HttpServer server;
	private volatile String offeredVersion;
	private volatile File offeredApk;
	/** Form fields of each tracking request, in arrival order. */
	public final List<Map<String, String>> tracked = new CopyOnWriteArrayList<Map<String, String>>();
	/** "METHOD /path Range" of each request, in arrival order. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	private StandInServer(HttpServer server) {
		this.server = server;
	}

	/**
	 * Starts the server, waiting up to two minutes while another run holds the port.
	 */
	public static StandInServer start() throws IOException, InterruptedException {
		long deadline = System.currentTimeMillis() + 120000;
		while (true) {
			try {
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 16);
				StandInServer stand = new StandInServer(http);
				http.createContext("/", stand::handle);
				http.setExecutor(Executors.newCachedThreadPool());
				http.start();
				return stand;
			} catch (BindException e) {
				if (System.currentTimeMillis() > deadline) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	public void stop() {
		server.stop(0);
	}

	/** The version and APK version/checkupdate offers from now on. */
	public void offer(String version, File apk) {
		offeredVersion = version;
		offeredApk = apk;
	}

	/** The URL the offered APK is served at. */
	public static String apkUrl(File apk) {
		return BASE + "apk/" + apk.getName();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			requests.add(ex.getRequestMethod() + " " + path + " " + ex.getRequestHeaders().getFirst("Range"));
			Map<String, String> params = params(ex);
			if (path.equals("/app/init")) {
				if (params.get("appkey") == null || params.get("appkey").isEmpty()) {
					json(ex, 1, "appkey missing", "null");
				} else {
					json(ex, 0, "", "{\"fake\":true,\"download_url\":\"" + BASE + "genuine\"}");
				}
			} else if (path.equals("/version/checkupdate")) {
				checkUpdate(ex, params);
			} else if (path.startsWith("/apk/") && offeredApk != null && path.equals("/apk/" + offeredApk.getName())) {
				serveFile(ex, offeredApk);
			} else if (path.startsWith("/track/")) {
				tracked.add(params);
				json(ex, 0, "", "{}");
			} else {
				send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
			}
		} finally {
			ex.close();
		}
	}

	private void checkUpdate(HttpExchange ex, Map<String, String> params) throws IOException {
		String current = params.get("internal_version");
		if (current == null) {
			json(ex, 1, "internal_version missing", "null");
			return;
		}
		String offered = offeredVersion;
		boolean latest = offered == null || compareVersions(offered, current) <= 0;
		String url = offered == null ? "" : apkUrl(offeredApk);
		json(ex, 0, "", "{\"version\":\"" + (latest ? current : offered) + "\",\"url\":\"" + url
				+ "\",\"is_latest\":" + latest + ",\"is_force\":false,\"is_force_download\":false,"
				+ "\"is_install\":true,\"msg\":\"\"}");
	}

	/** Compares the runs of digits of two version texts, number by number. */
	static int compareVersions(String a, String b) {
		List<Long> x = numbers(a), y = numbers(b);
		for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
			int c = Long.compare(x.get(i), y.get(i));
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(x.size(), y.size());
	}

	private static List<Long> numbers(String version) {
		List<Long> numbers = new ArrayList<Long>();
		Matcher m = Pattern.compile("\\d+").matcher(version);
		while (m.find()) {
			numbers.add(Long.parseLong(m.group()));
		}
		return numbers;
	}

	private static void serveFile(HttpExchange ex, File file) throws IOException {
		long length = file.length();
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
		if (m != null && m.find()) {
			from = Math.min(Long.parseLong(m.group(1)), length);
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
		}
		byte[] body = new byte[(int) (length - from)];
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek(from);
			in.readFully(body);
		} finally {
			in.close();
		}
		send(ex, m != null && from > 0 ? 206 : 200, body, "application/vnd.android.package-archive");
	}

	private static void json(HttpExchange ex, int code, String msg, String result) throws IOException {
		String body = "{\"err_code\":" + code + ",\"err_msg\":\"" + msg + "\",\"result\":" + result + "}";
		send(ex, 200, body.getBytes(StandardCharsets.UTF_8), "application/json");
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Query and form fields, decoded. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), params);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(body.toString("UTF-8"), params);
		}
		return params;
	}

	private static void parse(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}
}
