/*
 * Constants for a top banner: image file name, white colour and height.
 */
package com.dornero.android.user.frame.login;

public final class LoginStyleBanner {
  public static final String topBackgroundImage = "dgc_bg_top.png";
  public static final String whiteColor = "#FFFFFF";
  public static final int topHeight = 20;
}
