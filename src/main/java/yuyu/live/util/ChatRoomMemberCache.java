/*
 * Keeps one process-wide, two-level map of chat room members, filled by the two fetch methods
 * after successful queries and read back by room id and account. Each room gets its own inner map
 * when its first member is saved, and clearRoomCache drops that map as a whole. A later save for
 * the same account replaces the earlier member.
 */
package yuyu.live.util;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天室成员缓存：按聊天室 id 和帐号保存从云信取到的成员。
 */
public class ChatRoomMemberCache {

    private static final ChatRoomMemberCache instance = new ChatRoomMemberCache();

    public static ChatRoomMemberCache getInstance() {
        return instance;
    }

    // roomId -> (account -> member)
    private final Map<String, Map<String, ChatRoomMember>> cache = new ConcurrentHashMap<>();

    public ChatRoomMember getChatRoomMember(String roomId, String account) {
        Map<String, ChatRoomMember> members = cache.get(roomId);
        // Returns null both for an unknown room and for an unknown account in a known room.
        return members == null ? null : members.get(account);
    }

    public void saveMember(ChatRoomMember member) {
        Map<String, ChatRoomMember> members = cache.get(member.getRoomId());
        // The inner map is created lazily, so a room appears in the cache only once a member of it
        // is saved.
        if (members == null) {
            members = new ConcurrentHashMap<>();
            cache.put(member.getRoomId(), members);
        }
        members.put(member.getAccount(), member);
    }

    public void clearRoomCache(String roomId) {
        cache.remove(roomId);
    }

    /**
     * 分页取在线成员（见 ChatRoomService.fetchRoomMembers），取到的都放进缓存。
     */
    public void fetchRoomMembers(String roomId, MemberQueryType memberQueryType, long time, int limit,
                                 final SimpleCallback<List<ChatRoomMember>> callback) {
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, memberQueryType, time, limit)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                        // Success needs both code 200 and a non-null list; an empty list still
                        // counts as success and saves nothing.
                        boolean success = code == 200 && result != null;
                        if (success) {
                            for (ChatRoomMember member : result) {
                                saveMember(member);
                            }
                        }
                        // The callback runs on failure too, with false and whatever list came
                        // back, which may be null.
                        callback.onResult(success, result);
                    }
                });
    }

    /**
     * 取一个成员（如主播），放进缓存。
     */
    public void fetchMember(String roomId, String account, final SimpleCallback<ChatRoomMember> callback) {
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, Collections.singletonList(account))
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                        // Only the first member of the answer is cached and returned; an empty or
                        // failed answer gives false with null.
                        if (code == 200 && result != null && !result.isEmpty()) {
                            saveMember(result.get(0));
                            callback.onResult(true, result.get(0));
                        } else {
                            callback.onResult(false, null);
                        }
                    }
                });
    }
}
