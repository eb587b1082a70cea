/*
 * Constant holder for a background colour and a border colour.
 */
package com.dornero.android.user.frame.login;

public final class LoginStyleBackground
{
  public static final String backgroundColor = "#F5F5F5";
  public static final String borderColor = "#E1E1E1";
}
