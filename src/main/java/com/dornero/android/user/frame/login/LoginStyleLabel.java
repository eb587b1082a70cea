/*
 * Label styling constants: gravity 17 (Gravity.CENTER), padding, text size, and hint and text
 * colours.
 */
package com.dornero.android.user.frame.login;

public final class LoginStyleLabel
{
  public static final int gravity = 17;
  public static final int padding = 7;
  public static final int textSize = 20;
  public static final String hintColor = "#999999";
  public static final String textColor = "#000000";
}
