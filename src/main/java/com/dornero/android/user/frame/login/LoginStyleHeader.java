/*
 * Header constants: icon size, white text colour and two padding values.
 */
package com.dornero.android.user.frame.login;

public final class LoginStyleHeader
{
  public static final int iconSize = 20;
  public static final String textColor = "#FFFFFF";
  public static final int paddingSmall = 10;
  public static final int paddingMedium = 15;
}
