// Stand-in for the NetEase live-streaming capture SDK: the callback through which the capture
// reports its state as a message id and an object.
package com.netease.LSMediaCapture;

public interface lsMessageHandler {
    void handleMessage(int msgId, Object msg);
}
