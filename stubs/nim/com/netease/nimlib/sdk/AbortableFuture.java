// Stand-in for the NetEase NIM SDK: the pending answer of a login (the app never aborts one).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
}
