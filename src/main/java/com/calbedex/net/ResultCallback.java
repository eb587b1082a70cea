/*
 * Receives each async outcome; success is true only when code is OK.
 */
package com.calbedex.net;

public interface ResultCallback {
  void onResult(String path, boolean success, ResponseResult json);
}
