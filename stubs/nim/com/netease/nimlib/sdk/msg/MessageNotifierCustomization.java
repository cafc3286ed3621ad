// Stand-in for the NetEase NIM SDK: the app's texts for status-bar notices. The stand-in shows no
// status-bar notices, so it never asks.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageNotifierCustomization {
    String makeNotifyContent(String nick, IMMessage message);

    String makeTicker(String nick, IMMessage message);
}
