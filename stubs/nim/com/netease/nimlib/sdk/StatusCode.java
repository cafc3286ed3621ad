// Stand-in for the NetEase NIM SDK: states of a connection to the IM service.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED;

    /** None of these states stops the SDK from logging in again by itself. */
    public boolean wontAutoLogin() {
        return false;
    }
}
