// Stand-in for the NetEase NIM SDK: the services of this process's IM client (NIMClient.getService
// hands out this one object for each of them). Server state lives in NimServer; every change runs
// under NimServer's lock.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's client reaches a remote server. This one calls NimServer in the same process, so each
 * request is settled under NimServer's class lock before the call returns.
 */
final class LocalClient implements AuthService, UserService, MsgService, ChatRoomService, ChatRoomServiceObserver {
    static volatile LocalClient current = new LocalClient();

    /** The logged-in account, null when logged out. */
    String account;
    /** Rooms this client has entered. */
    final Set<String> rooms = new HashSet<>();
    MsgAttachmentParser parser;
    private final List<Observer<List<ChatRoomMessage>>> receivers = new CopyOnWriteArrayList<>();
    private final List<Observer<ChatRoomStatusChangeData>> statusObservers = new CopyOnWriteArrayList<>();

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Hands a room's message to the receive observers (NimServer calls it for members in the room). */
    void deliver(NimMessage message) {
        final List<ChatRoomMessage> list = Collections.<ChatRoomMessage>singletonList(message.received(parser));
        onMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<List<ChatRoomMessage>> o : receivers) {
                    o.onEvent(list);
                }
            }
        });
    }

    private boolean inRoom(String roomId) {
        return account != null && rooms.contains(roomId);
    }

    // AuthService

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        synchronized (NimServer.class) {
            if (!NimServer.tokenMatches(info.getAccount(), info.getToken())) {
                // The only check is the token that NimServer holds. After a login, no connection
                // changes or kick-outs follow, as they can with the SDK.
                return NimFuture.failure(ResponseCode.RES_EPASSWORD);
            }
            if (!info.getAccount().equals(account)) {
                logout();
            }
            account = info.getAccount();
            return NimFuture.success(info);
        }
    }

    @Override
    public void logout() {
        synchronized (NimServer.class) {
            for (String roomId : new ArrayList<>(rooms)) {
                exitChatRoom(roomId);
            }
            account = null;
        }
    }

    // UserService

    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        synchronized (NimServer.class) {
            if (account == null) {
                return NimFuture.failure(ResponseCode.RES_EXCEPTION);
            }
            // Only the Name and AVATAR fields are kept; NimServer drops every other field, which
            // the SDK would store on the server.
            NimServer.setProfile(account, fields);
            return NimFuture.success(null);
        }
    }

    // MsgService

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    // ChatRoomService

    @Override
    public AbortableFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        final String roomId = data.getRoomId();
        synchronized (NimServer.class) {
            if (account == null) {
                return NimFuture.failure(ResponseCode.RES_EXCEPTION);
            }
            rooms.add(roomId); // before the room posts the member-in, so that it reaches this client too
            int code = NimServer.join(roomId, account, data.getNick(), data.getAvatar());
            if (code != ResponseCode.RES_SUCCESS) {
                rooms.remove(roomId);
                return NimFuture.failure(code);
            }
            EnterChatRoomResultData result = new EnterChatRoomResultData(NimServer.roomInfo(roomId),
                    NimServer.member(roomId, account));
            final ChatRoomStatusChangeData status = new ChatRoomStatusChangeData(roomId, StatusCode.LOGINED);
            onMain(new Runnable() {
                @Override
                public void run() {
                    for (Observer<ChatRoomStatusChangeData> o : statusObservers) {
                        o.onEvent(status);
                    }
                }
            });
            return NimFuture.success(result);
        }
    }

    @Override
    public void exitChatRoom(String roomId) {
        synchronized (NimServer.class) {
            if (rooms.remove(roomId)) {
                NimServer.exit(roomId, account);
            }
        }
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        synchronized (NimServer.class) {
            if (!inRoom(message.getSessionId())) {
                return NimFuture.failure(ResponseCode.RES_EXCEPTION);
            }
            int code = NimServer.send(message.getSessionId(), account, (NimMessage) message);
            return code == ResponseCode.RES_SUCCESS ? NimFuture.<Void>success(null) : NimFuture.<Void>failure(code);
        }
    }

    @Override
    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        synchronized (NimServer.class) {
            ChatRoomInfo info = NimServer.roomInfo(roomId);
            return info == null ? NimFuture.<ChatRoomInfo>failure(ResponseCode.RES_ENONEXIST) : NimFuture.success(info);
        }
    }

    @Override
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
        synchronized (NimServer.class) {
            List<ChatRoomMember> list = NimServer.members(roomId, type, time, limit);
            return list == null ? NimFuture.<List<ChatRoomMember>>failure(ResponseCode.RES_ENONEXIST) : NimFuture.success(list);
        }
    }

    @Override
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        synchronized (NimServer.class) {
            if (NimServer.roomInfo(roomId) == null) {
                return NimFuture.failure(ResponseCode.RES_ENONEXIST);
            }
            List<ChatRoomMember> list = new ArrayList<>();
            for (String a : accounts) {
                ChatRoomMember m = NimServer.member(roomId, a);
                if (m != null) {
                    list.add(m);
                }
            }
            return NimFuture.success(list);
        }
    }

    @Override
    public InvocationFuture<ChatRoomMember> markChatRoomManager(boolean isAdd, MemberOption option) {
        return mark(NimServer.MARK_MANAGER, isAdd, option);
    }

    @Override
    public InvocationFuture<ChatRoomMember> markNormalMember(boolean isAdd, MemberOption option) {
        return mark(NimServer.MARK_NORMAL, isAdd, option);
    }

    @Override
    public InvocationFuture<ChatRoomMember> markChatRoomMutedList(boolean isAdd, MemberOption option) {
        return mark(NimServer.MARK_MUTED, isAdd, option);
    }

    private InvocationFuture<ChatRoomMember> mark(int what, boolean isAdd, MemberOption option) {
        synchronized (NimServer.class) {
            if (!NimServer.manages(option.getRoomId(), account)) {
                return NimFuture.failure(ResponseCode.RES_FORBIDDEN);
            }
            ChatRoomMember m = NimServer.mark(option.getRoomId(), option.getAccount(), what, isAdd);
            return m == null ? NimFuture.<ChatRoomMember>failure(ResponseCode.RES_ENONEXIST) : NimFuture.success(m);
        }
    }

    @Override
    public InvocationFuture<Void> kickMember(String roomId, String account, Map<String, Object> notifyExtension) {
        synchronized (NimServer.class) {
            if (!NimServer.manages(roomId, this.account)) {
                return NimFuture.failure(ResponseCode.RES_FORBIDDEN);
            }
            // The notifyExtension is ignored here. The room posts the same member-out notice
            // (ChatRoomMemberExit) as for a voluntary exit, where the SDK sends a kick notice that
            // carries the extension.
            return NimServer.kick(roomId, account) ? NimFuture.<Void>success(null)
                    : NimFuture.<Void>failure(ResponseCode.RES_ENONEXIST);
        }
    }

    @Override
    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistory(String roomId, long startTime, int limit) {
        synchronized (NimServer.class) {
            List<ChatRoomMessage> list = NimServer.history(roomId, startTime, limit, parser);
            return list == null ? NimFuture.<List<ChatRoomMessage>>failure(ResponseCode.RES_ENONEXIST) : NimFuture.success(list);
        }
    }

    // ChatRoomServiceObserver

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        if (register) {
            receivers.add(observer);
        } else {
            receivers.remove(observer);
        }
    }

    @Override
    public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
        if (register) {
            // These observers only ever receive LOGINED, posted by enterChatRoom. exitChatRoom,
            // kickMember and logout post no status, while the SDK also reports connection losses
            // and kick-outs.
            statusObservers.add(observer);
        } else {
            statusObservers.remove(observer);
        }
    }
}
