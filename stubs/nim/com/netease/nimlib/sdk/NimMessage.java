// Stand-in for the NetEase NIM SDK: the message object behind IMMessage and ChatRoomMessage (the
// builders make it; the stand-in's room makes the copies its members receive).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NimMessage implements ChatRoomMessage {
    String uuid;
    SessionTypeEnum sessionType;
    String sessionId;
    String fromAccount;
    String content;
    long time;
    MsgAttachment attachment;
    /** A custom attachment as it travels: the string its toJson(false) gave. */
    String attachStr;
    Map<String, Object> remoteExtension;
    ChatRoomMessageExtension chatRoomMessageExtension;

    /**
     * A message of this client (the logged-in account). A custom attachment is packed at once, as
     * the SDK does when it builds the message.
     */
    public NimMessage(SessionTypeEnum sessionType, String sessionId, String content, MsgAttachment attachment, long time) {
        this.uuid = UUID.randomUUID().toString();
        this.sessionType = sessionType;
        this.sessionId = sessionId;
        this.fromAccount = LocalClient.current.account;
        this.content = content;
        this.attachment = attachment;
        this.time = time;
        if (attachment != null) {
            attachment.toJson(false);
        }
    }

    private NimMessage() {
    }

    /** The copy the room keeps of a sent message, with the sender's nick and avatar in the room. */
    static NimMessage wire(NimMessage sent, String fromAccount, long time, ChatRoomMessageExtension sender) {
        NimMessage m = new NimMessage();
        m.uuid = sent.uuid;
        m.sessionType = SessionTypeEnum.ChatRoom;
        m.sessionId = sent.sessionId;
        m.fromAccount = fromAccount;
        m.content = sent.content;
        m.time = time;
        m.attachStr = sent.attachment == null ? null : sent.attachment.toJson(false);
        m.remoteExtension = sent.remoteExtension == null ? null : new HashMap<>(sent.remoteExtension);
        m.chatRoomMessageExtension = sender;
        return m;
    }

    /** A notification the room posts itself. */
    static NimMessage notification(String roomId, String fromAccount, long time, MsgAttachment attachment) {
        NimMessage m = new NimMessage();
        m.uuid = UUID.randomUUID().toString();
        m.sessionType = SessionTypeEnum.ChatRoom;
        m.sessionId = roomId;
        m.fromAccount = fromAccount;
        m.time = time;
        m.attachment = attachment;
        m.chatRoomMessageExtension = new ChatRoomMessageExtension(null, null);
        return m;
    }

    /** A receiver's copy; a custom attachment is rebuilt by the receiver's registered parser. */
    NimMessage received(MsgAttachmentParser parser) {
        NimMessage m = new NimMessage();
        m.uuid = uuid;
        m.sessionType = sessionType;
        m.sessionId = sessionId;
        m.fromAccount = fromAccount;
        m.content = content;
        m.time = time;
        m.attachment = attachStr == null ? attachment : parser == null ? null : parser.parse(attachStr);
        m.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
        m.chatRoomMessageExtension = chatRoomMessageExtension;
        return m;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && uuid.equals(message.getUuid());
    }

    @Override
    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return chatRoomMessageExtension;
    }
}
