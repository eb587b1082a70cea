/*
 * Tip constants: a green and a grey colour, a radius and a text size.
 */
package com.dornero.android.user.frame.login;

public final class LoginStyleTip
{
  public static final String greenColor = "#339A07";
  public static final int radius = 6;
  public static final int textSize = 16;
  public static final String hintColor = "#999999";
}
