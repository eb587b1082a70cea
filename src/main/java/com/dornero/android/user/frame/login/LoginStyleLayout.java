/*
 * Layout constants: a height, a grey hint colour and a text size.
 */
package com.dornero.android.user.frame.login;

public final class LoginStyleLayout
{
  public static final int height = 53;
  public static final String hintColor = "#898989";
  public static final int textSize = 19;
}
