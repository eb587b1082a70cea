/*
 * Runnable that runs one HttpUtil.request on a pool thread and reports the outcome to an optional
 * callback, after first notifying the FailureListener when failures have piled up.
 */
package com.calbedex.net;

import java.util.Map;

import com.calbedex.track.config.TrackConfig;

/**
 * 异步发送请求任务
 */
final class RequestTask implements Runnable {

  final String path;
  final String method;
  final Map params;
  final ResultCallback callback;

  RequestTask(String path, String method, Map params, ResultCallback callback) {
    this.path = path;
    this.method = method;
    this.params = params;
    this.callback = callback;
  }

  @Override
  public final void run() {
    try {
      // The counter is not reset here, so while it stays at 3 or more each task may notify again
      // until a 200 response resets it.
      if (HttpUtil.consecutiveFailures.get() >= 3 && HttpUtil.failureListener != null && HttpUtil.refreshLock.tryLock()) {
        try {
          HttpUtil.failureListener.onRepeatedFailure();
        } finally {
          HttpUtil.refreshLock.unlock();
        }
      }
      ResponseResult result = HttpUtil.request(path, false, method, params);
      if (callback != null) {
        callback.onResult(this.path, result.code == ResultCode.OK, result);
      }
    } catch (Exception e) {
      if (TrackConfig.debugEnabled) {
        e.printStackTrace();
      }
    }
  }
}
