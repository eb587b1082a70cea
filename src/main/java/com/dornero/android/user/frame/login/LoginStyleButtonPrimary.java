/*
 * Primary-button constants: white text colour, text size and corner radius.
 */
package com.dornero.android.user.frame.login;

public final class LoginStyleButtonPrimary
{
  public static final String textColor = "#FFFFFF";
  public static final int textSize = 18;
  public static final float cornerRadius = 8.5F;
}
