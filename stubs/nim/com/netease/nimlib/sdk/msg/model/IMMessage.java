// Stand-in for the NetEase NIM SDK: a message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

public interface IMMessage extends Serializable {
    /** Unique id, the same on the sender's and every receiver's copy. */
    String getUuid();

    /** The chat room id for a chat-room message. */
    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    String getContent();

    void setContent(String content);

    /** Milliseconds; set when the message is built and again by the service when it is sent. */
    long getTime();

    MsgAttachment getAttachment();

    /** Sent along with the message to the receivers. */
    void setRemoteExtension(Map<String, Object> remoteExtension);

    boolean isTheSame(IMMessage message);
}
