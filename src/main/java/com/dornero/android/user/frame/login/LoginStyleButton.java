/*
 * Single constant holder for a button radius of 6.
 */
package com.dornero.android.user.frame.login;

public final class LoginStyleButton
{
  public static final int radius = 6;
}
