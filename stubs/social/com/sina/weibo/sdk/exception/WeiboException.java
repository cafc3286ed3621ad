// Stand-in for the Weibo SDK: the error of a sign-in (the stand-in never fails).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
