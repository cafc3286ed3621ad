// Stand-in for the NetEase NIM SDK: an observer of events the IM service reports.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
