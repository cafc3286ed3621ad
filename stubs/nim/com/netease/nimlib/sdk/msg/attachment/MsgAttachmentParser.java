// Stand-in for the NetEase NIM SDK: rebuilds a custom attachment from the string it travelled as.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
