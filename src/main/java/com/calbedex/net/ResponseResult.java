/*
 * Mutable result holder; data, errCode and errMsg keep these defaults unless JSON parsing reaches
 * them.
 */
package com.calbedex.net;

public final class ResponseResult {

  public ResultCode code;
  public String url;
  public String body;
  public String data = "";
  public int errCode = -1;
  public String errMsg = "";

}
