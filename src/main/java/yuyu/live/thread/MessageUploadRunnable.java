/*
 * Collects chat-room messages and uploads them as heat records for a room about once a minute.
 * addData appends to a copy-on-write source list from any thread. Each pass of run drains that
 * list through packData into MessageRecord entries. When the record list is non-empty, run posts
 * it as JSON and then sleeps.
 */
package yuyu.live.thread;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.model.BarrageType;
import yuyu.live.model.GiftType;
import yuyu.live.model.MessageRecord;
import yuyu.live.util.BarrageAttachment;
import yuyu.live.util.CustomAttachment;
import yuyu.live.util.CustomAttachmentType;
import yuyu.live.util.GiftAttachment;
import yuyu.live.util.PriseAttachment;
import yuyu.live.util.ShareAttachment;

public class MessageUploadRunnable implements Runnable {
    /**
     * A plain list, filled by packData on the run thread and cleared in the upload success
     * callback.
     */
    private List<MessageRecord> messageList;
    private List<IMMessage> sourceList;
    private String roomid;
    private volatile boolean isRunning = false;

    public MessageUploadRunnable(String id) {
        messageList = new ArrayList<>();
        // Copy-on-write so that addData can append while run iterates; run walks a snapshot, so
        // removing during the walk does not throw.
        sourceList = new CopyOnWriteArrayList<>();
        roomid = id;
        isRunning = true;
    }

    public void addData(IMMessage message) {
        sourceList.add(message);
    }

    /**
     * Plain messages get msgType 0 with their text as content. Custom attachments get msgType 1: a
     * barrage keeps only its text, a gift keeps its attachment data, and praise and share get no
     * content. Notification messages get neither content nor msgType. Id, time and sender are
     * always copied.
     */
    private void packData(IMMessage message) {
        // Every message passed to addData must be a ChatRoomMessage, or this cast throws.
        ChatRoomMessage msg = (ChatRoomMessage) message;
        MessageRecord recorder = new MessageRecord();
        if (message.getAttachment() instanceof ChatRoomNotificationAttachment) {
            ChatRoomNotificationAttachment notificationAttachment = (ChatRoomNotificationAttachment) message.getAttachment();
            notificationAttachment.getType();
        } else if (message.getAttachment() instanceof CustomAttachment) {
            if (message.getAttachment() instanceof BarrageAttachment) {
                BarrageType barrageType = new BarrageType();
                barrageType.setType(CustomAttachmentType.barrage);
                String content = ((BarrageAttachment) message.getAttachment()).getData().getBarrageContent();
                BarrageType.BarData data= new BarrageType.BarData();
                data.setBarrageContent(content);
                barrageType.setData(data);

                recorder.setContent(barrageType);

            } else if (message.getAttachment() instanceof GiftAttachment) {
                GiftType giftType = new GiftType();
                giftType.setType(CustomAttachmentType.gift);
                giftType.setData(((GiftAttachment) message.getAttachment()).getData());

                recorder.setContent(giftType);

            } else if (message.getAttachment() instanceof PriseAttachment) {

            } else if (message.getAttachment() instanceof ShareAttachment) {

            }
            recorder.setMsgType(1);
        }else {
            recorder.setContent(msg.getContent());
            recorder.setMsgType(0);
        }

        recorder.setMsgId(msg.getUuid());
        recorder.setTime(msg.getTime()) ;
        recorder.setUid(msg.getFromAccount());
        messageList.add(recorder);
    }

    /**
     * Uploads the whole pending list once per pass. The list is cleared only on success, so
     * records from a failed upload are sent again with the next pass.
     */
    private void upload() {
        String jsonstring = JSON.toJSONString(messageList);
        ProtocolUtil.user_upload_heat(roomid, jsonstring, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                // Empties the record list so that the next pass sends only records packed since.
                messageList.clear();
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    public void Destroy() {
        isRunning = false;
    }

    @Override
    public void run() {
        while (isRunning) {
            try {
                for (IMMessage msg : sourceList) {
                    packData(msg);
                    // remove(Object) deletes the first equal element from the live list, not from
                    // the snapshot being iterated.
                    sourceList.remove(msg);
                }
                if (!messageList.isEmpty()) {
                    upload();
                }
                // Only the packed messages leave the list, so messages added during the pass or the
                // sleep wait for the next pass.
                Thread.sleep(60 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }
}
