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
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's update host (files.example and download.example, which stubs/hosts
 * points here) on 127.0.0.1:UPDATE_PORT: the version file p2p/test.txt and the APK p2p/NAME, as
 * offerApp() set them.
 * Stands in for the SDK's servers (base_url and track_url of skynet_config.txt) on 127.0.0.1:PORT:
 * app/init (the authenticity check; this stand-in never knows a build as genuine, so it always
 * answers fake=true), version/checkupdate (compares internal_version with the version offer()
 * set), the offered APK (Content-Length, Range) and the tracking path track/, which records what
 * it is sent; and the account server: OAuth 1.0 (oauth/request_token, oauth/authorize with
 * type 0 = login_name/login_password of a registered player, type 4 = the guest player of the
 * device_identifier, oauth/access_token), account/* for the player of the request's oauth_token
 * (numeric ids from 10001) and the uploaded avatars under avatar/.
 */
public final class StandInServer {
	public static final int PORT = 18731;
	private static final String BASE = "http://127.0.0.1:" + PORT + "/";
	/** The port of the app's update URLs. */
	public static final int UPDATE_PORT = 80;

	private final HttpServer server;
	private volatile String offeredVersion;
	private volatile File offeredApk;
	private HttpServer updateHost;
	private volatile String appVersion;
	private volatile File appApk;
	/** Form fields of each tracking request, in arrival order. */
	public final List<Map<String, String>> tracked = new CopyOnWriteArrayList<Map<String, String>>();
	/** "METHOD /path Range" of each request, in arrival order. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	private final Map<Long, Player> players = new ConcurrentHashMap<Long, Player>();
	/** Request token to its grant, access token to its grant. */
	private final Map<String, Grant> requestTokens = new ConcurrentHashMap<String, Grant>();
	private final Map<String, Grant> accessTokens = new ConcurrentHashMap<String, Grant>();
	private final AtomicLong nextId = new AtomicLong(10001);
	private final SecureRandom random = new SecureRandom();

	/** A player as the server keeps it; login name is the nickname. */
	public static final class Player {
		public long id;
		public String nickname;
		public String password;
		public String udid;
		public String avatarUrl = "";
		byte[] avatar;
	}

	/** A token pair and, once authorized, its player. */
	static final class Grant {
		String secret;
		String verifier;
		Long playerId;
	}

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
				try {
					stand.updateHost = HttpServer.create(new InetSocketAddress("127.0.0.1", UPDATE_PORT), 16);
				} catch (BindException e) {
					http.stop(0);
					throw e;
				}
				stand.updateHost.createContext("/", stand::handle);
				stand.updateHost.setExecutor(Executors.newCachedThreadPool());
				stand.updateHost.start();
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
		updateHost.stop(0);
	}

	/** The version and APK version/checkupdate offers from now on. */
	public void offer(String version, File apk) {
		offeredVersion = version;
		offeredApk = apk;
	}

	/** The app version and APK the update host offers from now on. */
	public void offerApp(String version, File apk) {
		appVersion = version;
		appApk = apk;
	}

	/** The URL the offered APK is served at. */
	public static String apkUrl(File apk) {
		return BASE + "apk/" + apk.getName();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			requests.add(ex.getRequestMethod() + " " + path + " " + ex.getRequestHeaders().getFirst("Range"));
			byte[] body = read(ex.getRequestBody());
			Map<String, String> params = params(ex, body);
			if (path.equals("/app/init")) {
				if (params.get("appkey") == null || params.get("appkey").isEmpty()) {
					json(ex, 1, "appkey missing", "null");
				} else {
					json(ex, 0, "", "{\"fake\":true,\"download_url\":\"" + BASE + "genuine\"}");
				}
			} else if (path.equals("/version/checkupdate")) {
				checkUpdate(ex, params);
			} else if (path.equals("/p2p/test.txt") && appVersion != null) {
				// two key=value lines, CRLF, as the app splits them (the version line alone without an APK)
				send(ex, 200, ("version=" + appVersion + (appApk == null ? "" : "\r\napk=" + appApk.getName())).getBytes(StandardCharsets.UTF_8), "text/plain");
			} else if (appApk != null && path.equals("/p2p/" + appApk.getName())) {
				serveFile(ex, appApk);
			} else if (path.startsWith("/apk/") && offeredApk != null && path.equals("/apk/" + offeredApk.getName())) {
				serveFile(ex, offeredApk);
			} else if (path.startsWith("/track/")) {
				tracked.add(params);
				json(ex, 0, "", "{}");
			} else if (path.startsWith("/oauth/")) {
				oauth(ex, path, params);
			} else if (path.startsWith("/account/")) {
				account(ex, path, params, body);
			} else if (path.startsWith("/avatar/") && avatar(path) != null) {
				send(ex, 200, avatar(path), "image/jpeg");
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
		// Only the start of a bytes=N- range is read, and any end or second range is ignored. For
		// a 1000-byte file, bytes=100-199 gives a 206 with bytes 100 to 999 and Content-Range
		// bytes 100-999/1000, where HTTP range rules send only 100-199. A start at or past the end
		// gives an empty 206 where HTTP gives 416. A range starting at 0 gives a 200 with the
		// whole file, though the Content-Range header is still set.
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

	/** The player whose login name is nickname, or null. */
	public Player player(String nickname) {
		for (Player p : players.values()) {
			if (p.nickname.equals(nickname)) {
				return p;
			}
		}
		return null;
	}

	private Player newPlayer(String nickname, String password, String udid) {
		Player p = new Player();
		p.id = nextId.getAndIncrement();
		p.nickname = nickname;
		p.password = password;
		p.udid = udid;
		players.put(p.id, p);
		return p;
	}

	private synchronized Player guest(String udid) {
		for (Player p : players.values()) {
			if (p.password == null && udid.equals(p.udid)) {
				return p;
			}
		}
		return newPlayer("guest" + nextId.get(), null, udid);
	}

	private String randomHex() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	/** The oauth_* fields of the Authorization header, decoded. */
	private static Map<String, String> oauthHeader(HttpExchange ex) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		String header = ex.getRequestHeaders().getFirst("Authorization");
		Matcher m = Pattern.compile("(oauth_\\w+)=\"([^\"]*)\"").matcher(header == null ? "" : header);
		while (m.find()) {
			fields.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		}
		return fields;
	}

	private void oauth(HttpExchange ex, String path, Map<String, String> params) throws IOException {
		// Of the OAuth 1.0 fields, only the presence of oauth_consumer_key is checked, here and
		// likewise for access tokens in account(). oauth_signature, oauth_timestamp and
		// oauth_nonce are parsed but never verified, so any signature passes. An OAuth 1.0 server
		// checks the signature against the consumer and token secrets and refuses a wrong one.
		Map<String, String> header = oauthHeader(ex);
		if (header.get("oauth_consumer_key") == null) {
			send(ex, 401, "consumer key missing".getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		String token = header.get("oauth_token");
		Grant grant = token == null ? null : requestTokens.get(token);
		if (path.equals("/oauth/request_token")) {
			Grant g = new Grant();
			g.secret = randomHex();
			String t = randomHex();
			requestTokens.put(t, g);
			text(ex, "oauth_token=" + t + "&oauth_token_secret=" + g.secret);
		} else if (path.equals("/oauth/authorize") && grant != null) {
			Player p;
			if ("4".equals(params.get("type"))) {
				p = guest(String.valueOf(params.get("device_identifier")));
			} else {
				p = player(String.valueOf(params.get("login_name")));
				if (p == null || p.password == null || !p.password.equals(params.get("login_password"))) {
					send(ex, 401, "login_name or login_password wrong".getBytes(StandardCharsets.UTF_8), "text/plain");
					return;
				}
			}
			grant.playerId = p.id;
			grant.verifier = randomHex();
			text(ex, "oauth_token=" + token + "&oauth_verifier=" + grant.verifier);
		} else if (path.equals("/oauth/access_token") && grant != null && grant.verifier != null
				&& grant.verifier.equals(header.get("oauth_verifier"))) {
			requestTokens.remove(token);
			text(ex, tokenPair(grant.playerId, "oauth_token=%s&oauth_token_secret=%s"));
		} else {
			send(ex, 401, "token not valid".getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	/** A new access token of the player, written into format (token, then secret). */
	private String tokenPair(long playerId, String format) {
		Grant access = new Grant();
		access.secret = randomHex();
		access.playerId = playerId;
		String t = randomHex();
		accessTokens.put(t, access);
		return String.format(format, t, access.secret);
	}

	private void account(HttpExchange ex, String path, Map<String, String> params, byte[] body) throws IOException {
		Map<String, String> header = oauthHeader(ex);
		if (path.equals("/account/register")) {
			String nickname = params.get("nickname"), password = params.get("password");
			Player p = nickname == null ? null : player(nickname);
			if (nickname == null || nickname.isEmpty() || password == null || password.isEmpty()) {
				json(ex, 2, "nickname and password needed", "null");
			} else if (p != null && !("1".equals(params.get("type")) && password.equals(p.password))) {
				json(ex, 3, "nickname taken", "null");
			} else {
				// a quick login (type 1) of an existing player with its password logs it in
				if (p == null) {
					p = newPlayer(nickname, password, params.get("device_identifier"));
				}
				json(ex, 0, "", tokenPair(p.id, "{\"token_key\":\"%s\",\"token_secret\":\"%s\"}"));
			}
			return;
		}
		if (path.equals("/account/consiseinfo")) {
			Player p = players.get(Long.valueOf(params.get("playerid")));
			if (p == null) {
				json(ex, 5, "no such player", "null");
			} else {
				json(ex, 0, "", "{\"playerId\":" + p.id + ",\"nickname\":" + quote(p.nickname) + ",\"avatarUrl\":"
						+ quote(p.avatarUrl) + "}");
			}
			return;
		}
		Grant grant = header.get("oauth_token") == null ? null : accessTokens.get(header.get("oauth_token"));
		Player me = grant == null ? null : players.get(grant.playerId);
		if (me == null) {
			send(ex, 401, "token not valid".getBytes(StandardCharsets.UTF_8), "text/plain");
		} else if (path.equals("/account/basic_info")) {
			json(ex, 0, "", "{\"player\":{\"id\":\"" + me.id + "\",\"nickname\":" + quote(me.nickname)
					+ ",\"avatar_url\":" + quote(me.avatarUrl) + ",\"has_password\":" + (me.password != null)
					+ ",\"phone\":\"\",\"current_device_udid\":" + quote(me.udid) + "},\"game\":{\"id\":\"1\",\"name\":"
					+ quote(header.get("oauth_consumer_key")) + "}}");
		} else if (path.equals("/account/update_security")) {
			String nickname = params.get("nickname"), password = params.get("new_password");
			Player other = nickname == null ? null : player(nickname);
			if (me.password != null && !me.password.equals(params.get("old_password"))) {
				json(ex, 4, "old password wrong", "null");
			} else if (nickname == null || password == null || (other != null && other != me)) {
				json(ex, 3, "nickname taken", "null");
			} else {
				me.nickname = nickname;
				me.password = password;
				json(ex, 0, "", "{}");
			}
		} else if (path.equals("/account/openid_sessionid")) {
			json(ex, 0, "", "{\"openid\":\"" + me.id + "\",\"sessionid\":\"" + randomHex() + "\"}");
		} else if (path.equals("/account/update_avatar") && body.length > 0) {
			me.avatar = body;
			me.avatarUrl = BASE + "avatar/" + me.id + "/" + randomHex() + ".jpg";
			json(ex, 0, "", "{}");
		} else {
			json(ex, 1, "bad request", "null");
		}
	}

	private byte[] avatar(String path) {
		for (Player p : players.values()) {
			if (p.avatar != null && p.avatarUrl.endsWith(path)) {
				return p.avatar;
			}
		}
		return null;
	}

	private static String quote(String s) {
		return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void text(HttpExchange ex, String body) throws IOException {
		send(ex, 200, body.getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded");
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

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		return body.toByteArray();
	}

	/** Query and form fields, decoded. */
	private static Map<String, String> params(HttpExchange ex, byte[] body) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), params);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8), params);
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
