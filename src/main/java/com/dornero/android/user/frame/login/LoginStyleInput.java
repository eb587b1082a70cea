/*
 * Input styling constants: hint and text colours, radius, padding, text size and gravity 17, which
 * is Gravity.CENTER.
 */
package com.dornero.android.user.frame.login;

public final class LoginStyleInput
{
  public static final String hintColor = "#999999";

  public static final int radius = 6;
  public static final int paddingTiny = 8;
  public static final String textColor = "#666666";
  public static final int textSize = 18;
  public static final int gravity = 17;
}
