/*
 * Sends the SDK's HTTP requests. request() and upload() fill a Builder, turn it into a Request and
 * hand it to a three-thread pool as a RequestTask; HttpOAuthMachine builds and executes a Request
 * directly on its own thread. Request.send() adds a query or form body, adds an OAuth header
 * unless one was set, and reads the response. Failures never throw; they come back as status -1.
 */
package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.http.HttpResponse;
import com.s1.lib.http.RetryPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The SDK's calls to its server. A path is relative to DebugConfig.baseUrl or a full URL. Sign
 * flag 0x1 adds the user's access token to the OAuth signature. Callbacks run on the main thread.
 */
public final class RequestHelper {
	/**
	 * At most three requests run at once; the rest wait in the executor's queue.
	 */
	private static final Executor executor = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper, so anything posted here runs on the main thread, whichever thread
	 * posts it.
	 */
	static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private RequestHelper() {
	}

	public static Executor getExecutor() {
		return executor;
	}

	public static void request(String method, String path, Map params, int signFlags, Class resultType,
			RequestCallback callback) {
		Builder builder = new Builder();
		builder.setMethod(method);
		builder.setUrl(Builder.buildUrl(path, signFlags));
		builder.setSignFlags(signFlags);
		builder.setParams(params);
		// Returns at once; the callback gets the result later.
		executor.execute(new RequestTask(builder.build(), resultType, callback));
	}

	/**
	 * POSTs the data as the body, typed mime.
	 */
	public static void upload(String mime, byte[] data, String path, int signFlags, RequestCallback callback) {
		Builder builder = new Builder();
		builder.setMethod("POST");
		builder.setUrl(Builder.buildUrl(path, signFlags));
		builder.setSignFlags(signFlags);
		// With a body set, send() writes it unchanged with this type and leaves params out of both
		// the body and the signature.
		builder.contentType = mime;
		builder.body = data;
		executor.execute(new RequestTask(builder.build(), null, callback));
	}

	public static class Builder {
		String method = "GET";
		String url;
		int signFlags;
		/**
		 * Milliseconds, used for both connecting and reading.
		 */
		long timeout = 10000L;
		Map params;
		RetryPolicy retryPolicy;
		/**
		 * Insertion-ordered, so headers reach the connection in the order added. Adding the same
		 * name again replaces its value.
		 */
		final Map<String, String> headers = new LinkedHashMap<String, String>();
		String contentType;
		byte[] body;

		public static String buildUrl(String path, int signFlags) {
			// A full http or https URL passes through unchanged. Anything else is appended to
			// baseUrl, so "user/info" becomes baseUrl + "user/info".
			return path.startsWith("http://") || path.startsWith("https://") ? path : DebugConfig.baseUrl + path;
		}

		public void setMethod(String method) {
			// Upper-cased so that send() recognises "get" as a GET.
			this.method = method.toUpperCase();
		}

		public void setSignFlags(int signFlags) {
			this.signFlags = signFlags;
		}

		public void setTimeout(long timeout) {
			this.timeout = timeout;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setParams(Map params) {
			this.params = params;
		}

		public void setRetryPolicy(RetryPolicy retryPolicy) {
			this.retryPolicy = retryPolicy;
		}

		public void addHeader(String name, String value) {
			headers.put(name, value);
		}

		public Request build() {
			// The Request keeps this Builder itself, so changes made after build() still show in
			// later sends.
			return new Request(this);
		}
	}

	public static final class Request {
		private final Builder b;

		Request(Builder builder) {
			this.b = builder;
		}

		/**
		 * Sends the request, again while the retry policy asks for it.
		 */
		public HttpResponse execute() {
			HttpResponse response = send();
			int tries = 0;
			// Example: with a retry count of 2 and every answer judged retryable, the request is
			// sent three times in all. The last response is returned whatever it is.
			while (b.retryPolicy != null && tries < b.retryPolicy.getRetryCount() && b.retryPolicy.shouldRetry(response)) {
				tries++;
				response = send();
			}
			return response;
		}

		private HttpResponse send() {
			HttpResponse response = new HttpResponse();
			boolean get = "GET".equals(b.method);
			String query = encode(b.params);
			String url = b.url;
			// GET puts the params in the URL, so "x?a=1" with b=2 becomes "x?a=1&b=2". Other
			// methods send them in the body.
			if (get && query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// The long timeout is cast to int for HttpURLConnection.
				conn.setConnectTimeout((int) b.timeout);
				conn.setReadTimeout((int) b.timeout);
				conn.setRequestMethod(b.method);
				for (Map.Entry<String, String> header : b.headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
				// A caller's own Authorization header is kept. Otherwise one is built here, with
				// token and secret read from GlobalConfig, so they must already be committed
				// there.
				if (!b.headers.containsKey("Authorization")) {
					GlobalConfig config = GlobalConfig.getInstance();
					boolean withToken = (b.signFlags & 1) != 0;
					// The header signs b.url, not the extended URL. For GET the params are passed
					// separately, so the signed set still matches the sent query.
					conn.setRequestProperty("Authorization", OAuthHelper.buildAuthorizationHeader(b.method, b.url,
							b.body == null ? b.params : null, withToken ? config.getString("access_token") : null,
							withToken ? config.getString("token_secret") : null, null));
				}
				if (!get) {
					// Without a raw body, the encoded params become the form body, or an empty
					// body when there are none.
					byte[] data = b.body != null ? b.body : query.getBytes("UTF-8");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type",
							b.body != null ? b.contentType : "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
				}
				response.statusCode = conn.getResponseCode();
				// Status 400 and above is read from the error stream. That stream may be null, in
				// which case the body is "".
				InputStream in = response.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
				response.body = in == null ? "" : read(in);
				conn.disconnect();
			} catch (IOException e) {
				// Any IO failure, at connect or read, ends as status -1 with the exception message
				// as the body ("null" when the message is null).
				response.statusCode = -1;
				response.body = String.valueOf(e.getMessage());
			}
			return response;
		}
	}

	/**
	 * Joins the params in the map's iteration order as key=value pairs, both percent-encoded. Null
	 * params give "", and a null value gives "null".
	 */
	static String encode(Map params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(OAuthHelper.percentEncode(String.valueOf(entry.getKey()))).append('=')
						.append(OAuthHelper.percentEncode(String.valueOf(entry.getValue())));
			}
		}
		return sb.toString();
	}

	/**
	 * Reads to the end in 4096-byte chunks, closes the stream, and decodes the whole as UTF-8, so
	 * a character split across chunks stays intact.
	 */
	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
