// Stand-in for the NetEase NIM SDK: chat rooms as this client uses them. Answers come on the main
// thread. Codes: 200 done, 404 no such room (or member), 1000 not logged in or not in the room,
// 13004 the sender is muted, 403 member management by an account that is neither the room's creator
// nor one of its managers.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;

import java.util.List;
import java.util.Map;

public interface ChatRoomService {
    /** The room posts a member-in (301) notification to everyone in it, this client included. */
    AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data);

    /** The room posts a member-out (302) notification to the members still in it. */
    void exitChatRoom(String roomId);

    /** Goes to the room's other members, never back to this client. */
    InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend);

    InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId);

    /**
     * One page of online members: time 0 starts at the newest, else only members older than time
     * (updateTime for ONLINE_NORMAL, enterTime for GUEST); at most limit of them.
     */
    InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit);

    InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts);

    /** Makes the member an admin, or (isAdd false) a normal member again. */
    InvocationFuture<ChatRoomMember> markChatRoomManager(boolean isAdd, MemberOption option);

    /** Makes the member a normal member, or (isAdd false) a guest again. */
    InvocationFuture<ChatRoomMember> markNormalMember(boolean isAdd, MemberOption option);

    /** Mutes the member, or (isAdd false) lets it speak again. */
    InvocationFuture<ChatRoomMember> markChatRoomMutedList(boolean isAdd, MemberOption option);

    /** The member leaves the room; the room posts a member-out (302) notification. */
    InvocationFuture<Void> kickMember(String roomId, String account, Map<String, Object> notifyExtension);

    /** Messages sent in the room before startTime (0: now), newest first, at most limit. */
    InvocationFuture<List<ChatRoomMessage>> pullMessageHistory(String roomId, long startTime, int limit);
}
