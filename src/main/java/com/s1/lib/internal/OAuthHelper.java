/*
 * Builds OAuth 1.0 Authorization headers signed with HMAC-SHA1. The oauth fields, request params
 * and URL query pairs are merged into one sorted set and joined into the signature base string.
 * That string is signed with the app secret and token secret, and the oauth fields plus the
 * signature are written out as the header. RequestHelper and HttpOAuthMachine call it for the
 * requests they send.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OAuth 1.0 (HMAC-SHA1) signing with the app key and secret, and the token machines.
 */
public final class OAuthHelper {
	/**
	 * One shared generator supplies the nonce for every header.
	 */
	private static final SecureRandom random = new SecureRandom();

	private OAuthHelper() {
	}

	/**
	 * Type 0 logs in with login_name / login_password params; type 4 gets the device's token.
	 */
	public static OAuthMachine createOAuthMachine(Context context, int type) {
		return new HttpOAuthMachine(context, type);
	}

	/**
	 * With no token, the signing key is the app secret followed by "&", because the token secret
	 * is empty.
	 */
	public static String buildAuthorizationHeader(String method, String url) {
		return buildAuthorizationHeader(method, url, null, null, null, null);
	}

	static String buildAuthorizationHeader(String method, String url, Map params, String token,
			String tokenSecret, String verifier) {
		CoreContext core = CoreContext.getInstance();
		// The TreeMap keeps keys sorted and holds exactly the fields written into the header.
		TreeMap<String, String> oauth = new TreeMap<String, String>();
		oauth.put("oauth_consumer_key", String.valueOf(core.getAppKey()));
		oauth.put("oauth_nonce", Long.toHexString(random.nextLong()));
		oauth.put("oauth_signature_method", "HMAC-SHA1");
		// Seconds, not milliseconds: 12345678 ms gives "12345".
		oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		oauth.put("oauth_version", "1.0");
		// An empty token is treated like none, so no oauth_token field is sent.
		if (token != null && token.length() > 0) {
			oauth.put("oauth_token", token);
		}
		if (verifier != null) {
			oauth.put("oauth_verifier", verifier);
		}
		// Keys and values are percent-encoded before sorting. A param whose encoded key equals an
		// oauth key replaces it, and URL query pairs, added last, replace both.
		TreeMap<String, String> all = new TreeMap<String, String>();
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			all.put(percentEncode(e.getKey()), percentEncode(e.getValue()));
		}
		if (params != null) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				all.put(percentEncode(String.valueOf(e.getKey())), percentEncode(String.valueOf(e.getValue())));
			}
		}
		int q = url.indexOf('?');
		if (q >= 0) {
			// Query pairs are taken as they stand in the URL, without further encoding. A pair
			// without '=' or with an empty name, such as "a" or "=x", is dropped.
			for (String pair : url.substring(q + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					all.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			// The base string uses the URL without its query.
			url = url.substring(0, q);
		}
		StringBuilder normalized = new StringBuilder();
		for (Map.Entry<String, String> e : all.entrySet()) {
			if (normalized.length() > 0) {
				normalized.append('&');
			}
			normalized.append(e.getKey()).append('=').append(e.getValue());
		}
		// Shape: "POST&<encoded url>&<encoded a=1&b=2>", so the already encoded pairs are encoded
		// a second time.
		String base = method.toUpperCase() + "&" + percentEncode(url) + "&" + percentEncode(normalized.toString());
		// With no token secret the key ends in "&", for example "appsecret&".
		String key = percentEncode(String.valueOf(core.getAppSecret())) + "&"
				+ percentEncode(tokenSecret == null ? "" : tokenSecret);
		oauth.put("oauth_signature", sign(key, base));
		StringBuilder header = new StringBuilder("OAuth ");
		for (Map.Entry<String, String> e : oauth.entrySet()) {
			// "OAuth " is 6 characters, so a separator goes before every field but the first:
			// OAuth a="1", b="2".
			if (header.length() > 6) {
				header.append(", ");
			}
			header.append(e.getKey()).append("=\"").append(percentEncode(e.getValue())).append('"');
		}
		return header.toString();
	}

	/**
	 * Base64 without line wrapping keeps the signature on one header line. Any crypto failure is
	 * rethrown unchecked.
	 */
	private static String sign(String key, String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Adjusts URLEncoder output: "a b*~" first becomes "a+b*%7E", then "a%20b%2A~".
	 */
	static String percentEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
