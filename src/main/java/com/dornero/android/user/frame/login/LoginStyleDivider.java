/*
 * Single constant holder for a divider radius of 6.
 */
package com.dornero.android.user.frame.login;

public final class LoginStyleDivider
{
  public static final int radius = 6;
}
