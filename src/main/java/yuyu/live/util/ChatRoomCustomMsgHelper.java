/*
 * Turns a chat room message into its list text by attachment type, and falls back to the message's
 * own content when no attachment type matches.
 */
package yuyu.live.util;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import yuyu.live.model.GiftType;

/**
 * 礼物、分享、点赞消息在聊天列表中显示的文字
 */
public class ChatRoomCustomMsgHelper {

    public static String getNotificationText(IMMessage message) {
        if (message.getAttachment() instanceof GiftAttachment) {
            GiftType.GiftData data = ((GiftAttachment) message.getAttachment()).getData();
            // The count is end minus start, so start 3 and end 8 read as "送了5个" followed by the
            // gift name.
            return "送了" + (data.getGiftEndNumber() - data.getGiftStartNumber()) + "个" + data.getGiftName();
        } else if (message.getAttachment() instanceof ShareAttachment) {
            return ((ShareAttachment) message.getAttachment()).getData().getShareContent();
        } else if (message.getAttachment() instanceof PriseAttachment) {
            return "点亮了";
        }
        return message.getContent();
    }
}
