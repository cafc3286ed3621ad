// Stand-in for the NetEase NIM SDK: a chat-room message.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ChatRoomMessage extends IMMessage {
    /** Sender's nick and avatar in the room; null on a message this client built itself. */
    ChatRoomMessageExtension getChatRoomMessageExtension();
}
