// Stand-in for the NetEase NIM SDK: logs this client in to the IM service and out again.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    /** Fails with 302 unless the account was registered with this token (NimServer.registerAccount). */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
