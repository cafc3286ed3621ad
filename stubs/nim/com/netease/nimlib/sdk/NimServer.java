// Stand-in for the NetEase NIM IM cloud (its server side), kept in this process: accounts and
// tokens, user profiles, chat rooms with their creator, members and messages.
//
// The app's own backend (its stand-in) calls registerAccount when it issues a user's token and
// createRoom when it creates a live channel's chat room. A test can play other accounts in a room
// (a second viewer, the anchor): enter, sendText, sendCustom, exit, mute. What such an account
// sends reaches the app's observers on the main thread as any remote message would (run the main
// looper to have it delivered). history and member show what the room holds; reset empties it all.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NimServer {
    static final int MARK_MANAGER = 1;
    static final int MARK_NORMAL = 2;
    static final int MARK_MUTED = 3;

    private static class Room {
        final String id;
        final String creator;
        final Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        final List<NimMessage> messages = new ArrayList<>();

        Room(String id, String creator) {
            this.id = id;
            this.creator = creator;
        }
    }

    private static final Map<String, String> tokens = new HashMap<>();
    /** account -> {name, avatar} from UserService.updateUserInfo */
    private static final Map<String, String[]> profiles = new HashMap<>();
    private static final Map<String, Room> rooms = new HashMap<>();
    private static long lastTime;

    // Called by the app's backend (stand-in).

    public static synchronized void registerAccount(String account, String token) {
        tokens.put(account, token);
    }

    /** Does nothing if the room exists already. */
    public static synchronized void createRoom(String roomId, String creatorAccount) {
        if (rooms.containsKey(roomId)) {
            return;
        }
        Room room = new Room(roomId, creatorAccount);
        ChatRoomMember creator = new ChatRoomMember();
        creator.setRoomId(roomId);
        creator.setAccount(creatorAccount);
        creator.setMemberType(MemberType.CREATOR);
        String[] profile = profiles.get(creatorAccount);
        if (profile != null) {
            creator.setNick(profile[0]);
            creator.setAvatar(profile[1]);
        }
        creator.setUpdateTime(now());
        room.members.put(creatorAccount, creator);
        rooms.put(roomId, room);
    }

    // For tests: another account in a room. Answers are codes as in ChatRoomService.

    /** The account enters with this nick and avatar; the room posts a member-in (301). */
    public static synchronized int enter(String roomId, String account, String nick, String avatar) {
        return join(roomId, account, nick, avatar);
    }

    public static synchronized int sendText(String roomId, String account, String text) {
        return send(roomId, account, new NimMessage(SessionTypeEnum.ChatRoom, roomId, text, null, 0));
    }

    /** The attachment travels as its toJson(false) and is rebuilt by the app's registered parser. */
    public static synchronized int sendCustom(String roomId, String account, MsgAttachment attachment) {
        return send(roomId, account, new NimMessage(SessionTypeEnum.ChatRoom, roomId, null, attachment, 0));
    }

    /** The account leaves; the room posts a member-out (302) to those still in it. */
    public static synchronized void exit(String roomId, String account) {
        Room room = rooms.get(roomId);
        ChatRoomMember m = room == null ? null : room.members.get(account);
        if (m != null && m.isOnline()) {
            m.setOnline(false);
            post(room, NotificationType.ChatRoomMemberExit, m);
        }
    }

    public static synchronized void mute(String roomId, String account, boolean muted) {
        mark(roomId, account, MARK_MUTED, muted);
    }

    /** Everything posted in the room, oldest first, as the app would receive it; null if no room. */
    public static synchronized List<ChatRoomMessage> history(String roomId) {
        List<ChatRoomMessage> list = history(roomId, 0, Integer.MAX_VALUE, LocalClient.current.parser);
        if (list != null) {
            Collections.reverse(list);
        }
        return list;
    }

    /** A copy of the member's record, or null. */
    public static synchronized ChatRoomMember member(String roomId, String account) {
        Room room = rooms.get(roomId);
        ChatRoomMember m = room == null ? null : room.members.get(account);
        return m == null ? null : copy(m);
    }

    /** Forgets all accounts, profiles and rooms, and logs the app's client out. */
    public static synchronized void reset() {
        tokens.clear();
        profiles.clear();
        rooms.clear();
        LocalClient.current.rooms.clear();
        LocalClient.current.account = null;
    }

    // For the local client (LocalClient); callers hold the lock.

    static boolean tokenMatches(String account, String token) {
        return account != null && token != null && token.equals(tokens.get(account));
    }

    static void setProfile(String account, Map<UserInfoFieldEnum, Object> fields) {
        String[] profile = profiles.get(account);
        if (profile == null) {
            profile = new String[2];
            profiles.put(account, profile);
        }
        if (fields.containsKey(UserInfoFieldEnum.Name)) {
            profile[0] = (String) fields.get(UserInfoFieldEnum.Name);
        }
        if (fields.containsKey(UserInfoFieldEnum.AVATAR)) {
            profile[1] = (String) fields.get(UserInfoFieldEnum.AVATAR);
        }
    }

    /** A nick or avatar left empty comes from the account's profile. */
    static int join(String roomId, String account, String nick, String avatar) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return ResponseCode.RES_ENONEXIST;
        }
        ChatRoomMember m = room.members.get(account);
        if (m == null) {
            m = new ChatRoomMember();
            m.setRoomId(roomId);
            m.setAccount(account);
            m.setMemberType(MemberType.GUEST);
            room.members.put(account, m);
        }
        String[] profile = profiles.get(account);
        m.setNick(nick != null && !nick.isEmpty() ? nick : profile != null ? profile[0] : null);
        m.setAvatar(avatar != null && !avatar.isEmpty() ? avatar : profile != null ? profile[1] : null);
        m.setOnline(true);
        long time = now();
        m.setEnterTime(time);
        m.setUpdateTime(time);
        post(room, NotificationType.ChatRoomMemberIn, m);
        return ResponseCode.RES_SUCCESS;
    }

    static int send(String roomId, String account, NimMessage message) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return ResponseCode.RES_ENONEXIST;
        }
        ChatRoomMember m = room.members.get(account);
        if (m == null || !m.isOnline()) {
            return ResponseCode.RES_EXCEPTION;
        }
        if (m.isMuted()) {
            return ResponseCode.RES_CHATROOM_MUTED;
        }
        message.time = now();
        post(room, NimMessage.wire(message, account, message.time,
                new ChatRoomMessageExtension(m.getNick(), m.getAvatar())), account);
        return ResponseCode.RES_SUCCESS;
    }

    static ChatRoomInfo roomInfo(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return null;
        }
        int online = 0;
        for (ChatRoomMember m : room.members.values()) {
            if (m.isOnline()) {
                online++;
            }
        }
        ChatRoomInfo info = new ChatRoomInfo();
        info.setRoomId(roomId);
        info.setCreator(room.creator);
        info.setOnlineUserCount(online);
        return info;
    }

    static List<ChatRoomMember> members(String roomId, MemberQueryType type, long time, int limit) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return null;
        }
        final boolean guests = type == MemberQueryType.GUEST;
        List<ChatRoomMember> found = new ArrayList<>();
        for (ChatRoomMember m : room.members.values()) {
            if (m.isOnline() && guests == (m.getMemberType() == MemberType.GUEST)
                    && (time == 0 || key(m, guests) < time)) {
                found.add(m);
            }
        }
        Collections.sort(found, new Comparator<ChatRoomMember>() {
            @Override
            public int compare(ChatRoomMember a, ChatRoomMember b) {
                return Long.compare(key(b, guests), key(a, guests));
            }
        });
        List<ChatRoomMember> page = new ArrayList<>();
        for (int i = 0; i < found.size() && i < limit; i++) {
            page.add(copy(found.get(i)));
        }
        return page;
    }

    /** Only the room's creator and its managers may mark or kick out members. */
    static boolean manages(String roomId, String account) {
        Room room = rooms.get(roomId);
        ChatRoomMember m = room == null || account == null ? null : room.members.get(account);
        return m != null && (m.getMemberType() == MemberType.CREATOR || m.getMemberType() == MemberType.ADMIN);
    }

    static ChatRoomMember mark(String roomId, String account, int what, boolean isAdd) {
        Room room = rooms.get(roomId);
        ChatRoomMember m = room == null ? null : room.members.get(account);
        if (m == null) {
            return null;
        }
        if (what == MARK_MUTED) {
            m.setMuted(isAdd);
        } else {
            if (what == MARK_MANAGER) {
                m.setMemberType(isAdd ? MemberType.ADMIN : MemberType.NORMAL);
            } else {
                m.setMemberType(isAdd ? MemberType.NORMAL : MemberType.GUEST);
            }
            m.setUpdateTime(now());
        }
        return copy(m);
    }

    static boolean kick(String roomId, String account) {
        Room room = rooms.get(roomId);
        ChatRoomMember m = room == null ? null : room.members.get(account);
        if (m == null || !m.isOnline()) {
            return false;
        }
        m.setOnline(false);
        if (account.equals(LocalClient.current.account)) {
            LocalClient.current.rooms.remove(roomId);
        }
        post(room, NotificationType.ChatRoomMemberExit, m);
        return true;
    }

    /** Before startTime (0: all), newest first, at most limit, as this parser rebuilds them. */
    static List<ChatRoomMessage> history(String roomId, long startTime, int limit, MsgAttachmentParser parser) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return null;
        }
        List<ChatRoomMessage> list = new ArrayList<>();
        for (int i = room.messages.size() - 1; i >= 0 && list.size() < limit; i--) {
            NimMessage m = room.messages.get(i);
            if (startTime == 0 || m.time < startTime) {
                list.add(m.received(parser));
            }
        }
        return list;
    }

    // Inside the room.

    /** A notification about member m, posted by the room to everyone in it. */
    private static void post(Room room, NotificationType type, ChatRoomMember m) {
        ChatRoomNotificationAttachment attachment = new ChatRoomNotificationAttachment(type,
                Collections.singletonList(m.getAccount()), Collections.singletonList(m.getNick()));
        post(room, NimMessage.notification(room.id, m.getAccount(), now(), attachment), null);
    }

    /** Keeps the message and hands it to the members in the room, except the sender. */
    private static void post(Room room, NimMessage message, String sender) {
        room.messages.add(message);
        LocalClient client = LocalClient.current;
        String account = client.account;
        if (account != null && !account.equals(sender) && client.rooms.contains(room.id)) {
            ChatRoomMember m = room.members.get(account);
            if (m != null && m.isOnline()) {
                client.deliver(message);
            }
        }
    }

    private static long key(ChatRoomMember m, boolean byEnterTime) {
        return byEnterTime ? m.getEnterTime() : m.getUpdateTime();
    }

    /** Strictly increasing milliseconds, so that paging by time never skips a member. */
    private static long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static ChatRoomMember copy(ChatRoomMember m) {
        ChatRoomMember c = new ChatRoomMember();
        c.setRoomId(m.getRoomId());
        c.setAccount(m.getAccount());
        c.setMemberType(m.getMemberType());
        c.setNick(m.getNick());
        c.setAvatar(m.getAvatar());
        c.setOnline(m.isOnline());
        c.setMuted(m.isMuted());
        c.setEnterTime(m.getEnterTime());
        c.setUpdateTime(m.getUpdateTime());
        return c;
    }
}
