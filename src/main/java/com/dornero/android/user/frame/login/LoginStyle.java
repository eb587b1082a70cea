/*
 * Constant holder with no behaviour: background, border and hint colours as #RRGGBB strings, plus
 * a title size and integer text, padding, height and margin values.
 */
package com.dornero.android.user.frame.login;

public final class LoginStyle
{
  public static final String backgroundColor = "#F5F5F5";
  public static final String borderColor = "#F0F0F0";
  public static final String hintColor = "#999999";
  public static final float titleSize = 20.0F;
  public static final int textSize = 16;
  public static final int paddingMedium = 10;
  public static final int heightLarge = 40;
  public static final int marginMedium = 10;
  public static final int paddingSmall = 8;
}
