/*
 * Text constants: a padding of 15 and a text size of 19.
 */
package com.dornero.android.user.frame.login;

public final class LoginStyleText
{
  public static final int textPadding = 15;
  public static final int textSize = 19;
}
