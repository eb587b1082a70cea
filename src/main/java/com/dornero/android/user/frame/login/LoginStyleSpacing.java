/*
 * Spacing constants for margins, paddings, text sizes, radius and height, plus a grey hint colour.
 * marginTiny and marginMini are separate constants that both hold 5, so changing one leaves the
 * other unchanged.
 */
package com.dornero.android.user.frame.login;

public final class LoginStyleSpacing
{
  public static final int marginTiny = 5;
  public static final String hintColor = "#898989";
  public static final int paddingLarge = 15;
  public static final int marginSmall = 10;
  public static final int textSizeSmall = 12;
  public static final int paddingTiny = 6;
  public static final int textSizeMedium = 16;
  public static final int marginMini = 5;
  public static final int paddingMedium = 8;
  public static final int radius = 6;
  public static final int marginMedium = 8;
  public static final int heightLarge = 22;
}
