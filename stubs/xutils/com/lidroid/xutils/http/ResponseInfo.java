// Stand-in for xUtils 2's HTTP client: the answer handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    /** The response body, read as a UTF-8 string. */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
