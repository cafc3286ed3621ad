// Stand-in for the NetEase NIM SDK: what a message carries besides text. A custom attachment
// travels as the string toJson(false) gives and is rebuilt on the receiving side by the parser
// registered through MsgService.registerCustomAttachmentParser.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
