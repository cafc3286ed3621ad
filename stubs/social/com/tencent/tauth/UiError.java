// Stand-in for the QQ connect SDK: the error of a sign-in or share (the stand-in never fails).
package com.tencent.tauth;

public class UiError {
}
