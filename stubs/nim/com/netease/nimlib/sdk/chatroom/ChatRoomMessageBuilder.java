// Stand-in for the NetEase NIM SDK: builds chat-room messages of this client.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NimMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class ChatRoomMessageBuilder {
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return new NimMessage(SessionTypeEnum.ChatRoom, roomId, text, null, System.currentTimeMillis());
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        return new NimMessage(SessionTypeEnum.ChatRoom, roomId, null, attachment, System.currentTimeMillis());
    }

    public static ChatRoomMessage createEmptyChatRoomMessage(String roomId, long time) {
        return new NimMessage(SessionTypeEnum.ChatRoom, roomId, null, null, time);
    }
}
