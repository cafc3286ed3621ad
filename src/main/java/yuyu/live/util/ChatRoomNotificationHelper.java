/*
 * Maps a chat room notification to list text; only member-in notifications produce text, and every
 * other type gives an empty string.
 */
package yuyu.live.util;

import android.text.TextUtils;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import yuyu.live.presenter.LivingActivity;

/**
 * 聊天室通知在聊天列表中显示的文字。列表只显示自己进入直播间的那一条：直播间公告
 * （LivingActivity.notification，content 接口的 tips），还没取到公告时显示欢迎语。
 */
public class ChatRoomNotificationHelper {

    public static String getNotificationText(ChatRoomNotificationAttachment attachment) {
        if (attachment.getType() == NotificationType.ChatRoomMemberIn) {
            if (!TextUtils.isEmpty(LivingActivity.notification)) {
                return LivingActivity.notification;
            }
            // Nicks are joined with "、", so nicks A and B give "欢迎A、B进入直播间".
            return "欢迎" + TextUtils.join("、", attachment.getTargetNicks()) + "进入直播间";
        }
        return "";
    }
}
