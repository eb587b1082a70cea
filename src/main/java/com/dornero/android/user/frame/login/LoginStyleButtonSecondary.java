/*
 * Secondary-button constants: a text size and a grey text colour.
 */
package com.dornero.android.user.frame.login;

public final class LoginStyleButtonSecondary
{
  public static final int textSize = 18;
  public static final String textColor = "#666666";
}
