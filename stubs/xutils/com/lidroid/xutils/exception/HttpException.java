// Stand-in for xUtils 2's HTTP client: the error handed to RequestCallBack.onFailure for an HTTP
// error status or a failed connection.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
