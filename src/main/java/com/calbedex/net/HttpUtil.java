/*
 * Sends HTTP GET and POST requests through one shared pooled HttpClient and reports each outcome
 * in a ResponseResult instead of throwing. request builds the URL from TrackConfig.serverUrl plus
 * a path, encodes the parameters as a form body or a query string, and parses the JSON envelope of
 * a 200 response; get fetches an absolute URL as given. A shared consecutiveFailures counter is
 * reset by any 200 response and raised by request on IO errors and non-200 statuses. RequestTask
 * reads that counter and uses refreshLock to decide when to notify the FailureListener.
 * Asynchronous calls run as RequestTask jobs on a five-thread pool.
 */
package com.calbedex.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.calbedex.track.config.TrackConfig;

/**
 * 网络请求工具类.使用统一的HttpClient
 */
public final class HttpUtil {
  /**
   * 全局线程池
   */
  private static ExecutorService executor = Executors.newFixedThreadPool(5);

  /**
   * One client serves every call; its ThreadSafeClientConnManager lets pool threads and callers
   * use it concurrently.
   */
  private static HttpClient httpClient;
  static {
    // The same params object carries the connection limits to both the connection manager and the
    // client.
    BasicHttpParams params = new BasicHttpParams();

    // Maximum connections in total, not less than the max connections per host
    ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
    ConnManagerParams.setMaxTotalConnections(params, 100);
    // Set the socket factory
    SchemeRegistry registry = new SchemeRegistry();
    // Only the plain "http" scheme, default port 80, gets a socket factory here; no other scheme
    // is registered.
    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, registry);
    httpClient = new DefaultHttpClient(cm, params);
  }

  private HttpUtil() {
  }

  /**
   * Executes a GET on the absolute url; on status 200 it stores the body and resets
   * consecutiveFailures. Unlike request, it never increments that counter and does not parse the
   * JSON envelope. On any other status no code is assigned, so result.code stays null. IO errors
   * map to TIMEOUT_ERROR or IO_ERROR, and anything else maps to OTHER_ERROR.
   */
  public static ResponseResult get(String url, Map bParams) {
    StringBuilder sBuilder = new StringBuilder();
    sBuilder.append(url);
    TrackLogger.info(TrackLogger.TAG, "GET URL===> " + sBuilder.toString());
    TrackLogger.flush();
    HttpGet httpGet = new HttpGet(sBuilder.toString());
    ResponseResult result = new ResponseResult();
    try {
      // result.url is assigned only after execute returns, so it stays null when an exception is
      // thrown.
      HttpResponse response = httpClient.execute(httpGet);
      int statusCode = response.getStatusLine().getStatusCode();
      result.url = url;
      if (statusCode == HttpStatus.SC_OK) {
        consecutiveFailures.set(0);
        result.code = ResultCode.OK;
        String respBody = EntityUtils.toString(response.getEntity());
        result.body = respBody;
        result.code = ResultCode.OK;
        TrackLogger.info(TrackLogger.TAG, " request success " + respBody);
      } else {
        TrackLogger.error(TrackLogger.TAG, "request error !!!" + statusCode);
        // An unread response would keep its pooled connection leased.
        httpGet.abort();
      }
    } catch (IOException e) {
      if (e instanceof ConnectTimeoutException) {
        result.code = ResultCode.TIMEOUT_ERROR;
      } else {
        result.code = ResultCode.IO_ERROR;
      }
      if (TrackConfig.debugEnabled) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      result.code = ResultCode.OTHER_ERROR;
      if (TrackConfig.debugEnabled) {
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Http请求入口
   *
   * @param path      path
   * @param httpsFlag https标识
   * @param method    请求方法，GET, POST
   * @param bParams   请求参数
   * @return 请求结果
   */
  public static ResponseResult request(String path, boolean httpsFlag, String method, Map bParams) {
    HttpUriRequest request = null;
    // The method is upper-cased before the comparison, so "post" also selects POST. Any other
    // value, including "PUT", falls through to GET. A null method throws a NullPointerException
    // before the try block.
    if ("POST".equals(method.toUpperCase())) {
      TrackLogger.info(TrackLogger.TAG, "POST URL===> " + TrackConfig.serverUrl + path);
      HttpPost httpPost = new HttpPost(TrackConfig.serverUrl + path);
      if (bParams != null && bParams.size() > 0) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // Each value passes through String.valueOf, so a null value is sent as the text "null".
        // Pairs follow the map's key iteration order.
        for (String key : (Set<String>) bParams.keySet()) {
          nvps.add(new BasicNameValuePair(key, String.valueOf(bParams
              .get(key))));
        }
        try {
          // The pairs become an application/x-www-form-urlencoded body in UTF-8.
          UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
          httpPost.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
          // Will never happen
        }
      }
      request = httpPost;
    } else {
      // 生成url
      StringBuilder sb = new StringBuilder();
      sb.append(TrackConfig.serverUrl);
      sb.append(path);
      // Builds serverUrl + path + "?k=v&k=v". Only values are URL-encoded; keys go in raw.
      // Example: {a=1, b="x y"} with path "/s" gives serverUrl + "/s?a=1&b=x+y", because
      // URLEncoder turns a space into "+".
      if (bParams != null && bParams.size() > 0) {
        sb.append("?");
        int j = 0;
        int size = bParams.size();
        for (String key : (Set<String>) bParams.keySet()) {
          sb.append(key);
          sb.append(keyValueSeparator);
          try {
            String value = String.valueOf(bParams.get(key));
            sb.append(URLEncoder.encode(value, "UTF-8"));
          } catch (UnsupportedEncodingException e) {
            // Never happens
          }
          // j counts the emitted pairs so that the separator goes only between pairs. With size 2,
          // "&" follows the first pair (j=0) but not the second (j=1).
          if (j < size - 1) {
            sb.append(pairSeparator);
          }
          j++;
        }
      }
      TrackLogger.info(TrackLogger.TAG, "GET URL===> " + sb.toString());
      TrackLogger.flush();
      HttpGet httpGet = new HttpGet(sb.toString());
      request = httpGet;
    }
    ResponseResult result = new ResponseResult();
    try {
      HttpResponse response = httpClient.execute(request);
      int statusCode = response.getStatusLine().getStatusCode();
      // Records the relative path, not the full URL.
      result.url = path;
      if (statusCode == HttpStatus.SC_OK) {
        consecutiveFailures.set(0);
        result.code = ResultCode.OK;
        // Find Json object from http response
        String respBody = EntityUtils.toString(response.getEntity());
        result.body = respBody;
        result.code = ResultCode.OK;
        // 解析具体json
        try {
          JSONObject json = new JSONObject(respBody);
          result.errCode = json.getInt("err_code");
          result.errMsg = json.getString("err_msg");
          result.data = json.getString("result");
        } catch (Exception e) {
          // nothing
        }
        TrackLogger.info(TrackLogger.TAG, " request success " + respBody);
      } else {
        TrackLogger.error(TrackLogger.TAG, "request error !!!" + statusCode);
        // An unread response would keep its pooled connection leased.
        request.abort();
        // Turning a non-200 status into an IOException routes it through the handler below, so it
        // counts as a consecutive failure and yields IO_ERROR. The status code becomes the
        // exception message.
        throw new IOException(String.valueOf(statusCode));
      }
    } catch (IOException e) {
      // Only IO failures, including non-200 statuses, raise the counter; exceptions caught by the
      // handler below leave it unchanged.
      consecutiveFailures.incrementAndGet();
      // Only connection timeouts become TIMEOUT_ERROR; read timeouts and other IO errors become
      // IO_ERROR.
      if (e instanceof ConnectTimeoutException) {
        result.code = ResultCode.TIMEOUT_ERROR;
      } else {
        result.code = ResultCode.IO_ERROR;
      }
      if (TrackConfig.debugEnabled) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      result.code = ResultCode.OTHER_ERROR;
      if (TrackConfig.debugEnabled) {
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * Queues the request on the shared pool with httpsFlag false and returns its Future, whose get
   * yields null once the task has run. The callback, if not null, runs on a pool thread after the
   * request.
   */
  public static Future submitAsync(String path, String method, Map bParams, ResultCallback resultCallback) {
    return executor.submit(new RequestTask(path, method, bParams, resultCallback));
  }
  /**
   * 失败监听回调
   */
  static FailureListener failureListener;
  /**
   * Replaces the single shared listener; passing null stops RequestTask from notifying anyone.
   */
  public static void setFailureListener(FailureListener listener) {
    failureListener = listener;
  }
  /**
   * 联系服务器的参数
   */
  private static String keyValueSeparator = "=";
  /**
   * Used together with keyValueSeparator, and only when request builds a GET query string.
   */
  private static String pairSeparator = "&";
  // 连续失败的次数
  static AtomicInteger consecutiveFailures = new AtomicInteger();
  /**
   * RequestTask holds this lock only while calling onRepeatedFailure. Because it uses tryLock, one
   * task notifies the listener while concurrent tasks skip the call instead of waiting.
   */
  static ReentrantLock refreshLock = new ReentrantLock();

  /**
   * Behaves like submitAsync with no callback and discards the Future, so the outcome cannot be
   * observed.
   */
  private static void fireAndForget(String path, String method, Map bParams) {
    executor.submit(new RequestTask(path, method, bParams, null));
  }

  /**
   * Runs request synchronously on the calling thread, discards the result and swallows any
   * exception, such as the NullPointerException from a null method.
   */
  private static void requestQuietly(String path, String method, Map bParams) {
    try {
      request(path, false, method, bParams);
    } catch (Exception e) {
      if (TrackConfig.debugEnabled) {
        e.printStackTrace();
      }
    }
  }

}
