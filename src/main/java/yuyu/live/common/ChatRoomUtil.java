package yuyu.live.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import yuyu.live.base.MainApplication;
import yuyu.live.thread.GetRobotRunnable;
import yuyu.live.thread.MessageUploadRunnable;
import yuyu.live.util.ChatRoomMemberCache;
import yuyu.live.util.ChatRoomMsgListPanel;
import yuyu.live.util.Container;
import yuyu.live.util.ModuleProxy;
import yuyu.live.util.SimpleCallback;

/**
 * 直播间聊天室：进出房间、收消息交给消息面板（面板再转给 Activity 的 observer），成员列表
 * （ChatRoomMembers，handler what=5 "item"），主播与房间信息（handler what=3，"master" 为主播成员的
 * JSON，"roomInfo" 为 ChatRoomInfo 的 JSON），以及成员管理。
 */
public class ChatRoomUtil {
    private static final int MSG_MASTER_INFO = 3;

    private Activity activity;
    private String roomId;
    private Handler handler;
    private Container container;
    private ChatRoomMsgListPanel messageListPanel;
    private ChatRoomMembers chatRoomMembers;

    private MessageUploadRunnable uploadRunnable;
    private GetRobotRunnable robotRunnable;

    public ChatRoomUtil(Activity activity, View rootView, String roomId, String liveUniqueId, ModuleProxy proxy, Handler handler) {
        this.activity = activity;
        this.roomId = roomId;
        this.handler = handler;
        container = new Container(activity, roomId, SessionTypeEnum.ChatRoom, proxy);
        messageListPanel = new ChatRoomMsgListPanel(container, rootView, roomId);
        chatRoomMembers = new ChatRoomMembers(roomId, liveUniqueId, handler);
    }

    public ChatRoomMsgListPanel getMessageListPanel() {
        return messageListPanel;
    }

    public Container getContainer() {
        return container;
    }

    // 本聊天室收到的消息交给消息面板，并记下来上报热度
    private Observer<List<ChatRoomMessage>> incomingMessageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            List<ChatRoomMessage> roomMessages = new ArrayList<>();
            for (ChatRoomMessage message : messages) {
                if (roomId.equals(message.getSessionId())) {
                    roomMessages.add(message);
                }
            }
            if (roomMessages.isEmpty()) {
                return;
            }
            messageListPanel.onIncomingMessage(roomMessages);
            if (uploadRunnable != null) {
                for (ChatRoomMessage message : roomMessages) {
                    uploadRunnable.addData(message);
                }
            }
        }
    };

    public void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingMessageObserver, register);
    }

    /**
     * 以当前用户的昵称和头像进入聊天室。成功后发主播与房间信息，开始定时取成员列表（含机器人观众）
     * 和上报消息。
     */
    public void enterRoom() {
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        data.setNick(MainApplication.detail.getName());
        data.setAvatar(MainApplication.detail.getImg());
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                ChatRoomMemberCache.getInstance().saveMember(result.getMember());
                sendMasterInfo(result.getRoomInfo());
                startRunnable();
            }

            @Override
            public void onFailed(int code) {
                L.e("enterRoom 进入聊天室失败 code " + code);
                T.show(activity, "进入聊天室失败");
            }

            @Override
            public void onException(Throwable exception) {
                L.e("enterRoom 进入聊天室异常", exception);
                T.show(activity, "进入聊天室失败");
            }
        });
    }

    public void logOutChatRoom() {
        StopRunnable();
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
    }

    private void startRunnable() {
        uploadRunnable = new MessageUploadRunnable(roomId);
        new Thread(uploadRunnable).start();
        robotRunnable = new GetRobotRunnable(chatRoomMembers);
        new Thread(robotRunnable).start();
    }

    public void StopRunnable() {
        if (uploadRunnable != null) {
            uploadRunnable.Destroy();
        }
        if (robotRunnable != null) {
            robotRunnable.Destroy();
        }
    }

    /**
     * 重新取房间信息（在线人数），再发一次主播与房间信息。
     */
    public void updateOnlineNum() {
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId).setCallback(new RequestCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo info) {
                sendMasterInfo(info);
            }

            @Override
            public void onFailed(int code) {
                L.e("updateOnlineNum code " + code);
            }

            @Override
            public void onException(Throwable exception) {
                L.e("updateOnlineNum", exception);
            }
        });
    }

    /**
     * 成员进入（isEnter）或离开时更新成员头像列表。
     */
    public void updateHeadImage(IMMessage message, boolean isEnter) {
        chatRoomMembers.getMemberByAccount(message.getFromAccount(), isEnter);
    }

    private void sendMasterInfo(final ChatRoomInfo info) {
        ChatRoomMemberCache.getInstance().fetchMember(roomId, info.getCreator(), new SimpleCallback<ChatRoomMember>() {
            @Override
            public void onResult(boolean success, ChatRoomMember master) {
                if (!success) {
                    L.e("sendMasterInfo 取主播信息失败");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("master", JSON.toJSONString(master));
                bundle.putString("roomInfo", JSON.toJSONString(info));
                Message message = new Message();
                message.what = MSG_MASTER_INFO;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }

    // 成员管理（OptionPopWindow）

    public void setNormalMember(ChatRoomMember member, boolean isAdd) {
        NIMClient.getService(ChatRoomService.class).markNormalMember(isAdd, new MemberOption(roomId, member.getAccount()))
                .setCallback(memberChanged);
    }

    public void setAdmin(ChatRoomMember member, boolean isAdd) {
        NIMClient.getService(ChatRoomService.class).markChatRoomManager(isAdd, new MemberOption(roomId, member.getAccount()))
                .setCallback(memberChanged);
    }

    // 禁言，已禁言的解除禁言
    public void setMuted(ChatRoomMember member) {
        NIMClient.getService(ChatRoomService.class).markChatRoomMutedList(!member.isMuted(), new MemberOption(roomId, member.getAccount()))
                .setCallback(memberChanged);
    }

    public void kickMember(final ChatRoomMember member, List<ChatRoomMember> items) {
        NIMClient.getService(ChatRoomService.class).kickMember(roomId, member.getAccount(), null).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                chatRoomMembers.getMemberByAccount(member.getAccount(), false);
            }

            @Override
            public void onFailed(int code) {
                T.show(activity, "操作失败");
            }

            @Override
            public void onException(Throwable exception) {
                T.show(activity, "操作失败");
            }
        });
    }

    private RequestCallback<ChatRoomMember> memberChanged = new RequestCallback<ChatRoomMember>() {
        @Override
        public void onSuccess(ChatRoomMember member) {
            ChatRoomMemberCache.getInstance().saveMember(member);
            chatRoomMembers.fetchData("" + MainApplication.detail.getId());
        }

        @Override
        public void onFailed(int code) {
            T.show(activity, "操作失败");
        }

        @Override
        public void onException(Throwable exception) {
            T.show(activity, "操作失败");
        }
    };
}
