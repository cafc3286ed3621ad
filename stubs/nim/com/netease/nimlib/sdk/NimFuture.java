// Stand-in for the NetEase NIM SDK: the answer of a request, known at once and handed to the
// callback on the main thread, in the order the requests were made.
package com.netease.nimlib.sdk;

final class NimFuture<T> implements AbortableFuture<T> {
    private final T result;
    private final int code;
    private RequestCallback<T> callback;
    private boolean due;

    static <T> NimFuture<T> success(T result) {
        return new NimFuture<>(result, ResponseCode.RES_SUCCESS);
    }

    static <T> NimFuture<T> failure(int code) {
        return new NimFuture<>(null, code);
    }

    private NimFuture(T result, int code) {
        this.result = result;
        this.code = code;
        // The answer is posted when the request is made, not after a server reply as in the SDK. A
        // callback set during the same main-thread turn still receives it.
        LocalClient.onMain(new Runnable() {
            @Override
            public void run() {
                RequestCallback<T> cb;
                synchronized (NimFuture.this) {
                    due = true;
                    cb = callback;
                }
                if (cb != null) {
                    answer(cb);
                }
            }
        });
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        boolean now;
        synchronized (this) {
            this.callback = callback;
            now = due;
        }
        if (now) {
            LocalClient.onMain(new Runnable() {
                @Override
                public void run() {
                    answer(callback);
                }
            });
        }
    }

    private void answer(RequestCallback<T> cb) {
        if (code == ResponseCode.RES_SUCCESS) {
            cb.onSuccess(result);
        } else {
            cb.onFailed(code);
        }
    }
}
