/*
 * Mutable holder that carries username, password, login type and result callback into login flows.
 */
package com.dornero.android.user.frame;

public final class LoginCredentials {
    public String username;
    public String password;
    public int loginType;
    public ResultCallback callback;
}
