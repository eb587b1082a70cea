/*
 * Outcome kinds; in request, non-200 statuses become IO_ERROR and only connect timeouts become
 * TIMEOUT_ERROR.
 */
package com.calbedex.net;

public enum ResultCode {
  OK,
  TIMEOUT_ERROR,
  IO_ERROR,
  OTHER_ERROR
}
