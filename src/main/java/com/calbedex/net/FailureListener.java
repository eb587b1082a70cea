/*
 * Callback that RequestTask invokes once three or more consecutive request failures have
 * accumulated.
 */
package com.calbedex.net;

public interface FailureListener {
  void onRepeatedFailure();
}
