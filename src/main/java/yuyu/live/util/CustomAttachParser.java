/*
 * Reads the type field of an incoming custom message, builds the matching attachment subclass from
 * the whole JSON object, then lets that subclass read its data part.
 */
package yuyu.live.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import yuyu.live.model.BarrageType;
import yuyu.live.model.GiftType;
import yuyu.live.model.PriseType;
import yuyu.live.model.ShareType;

/**
 * 自定义消息解析：按 type 建出对应的附件，未知类型返回 null。
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        JSONObject object = JSON.parseObject(json);
        CustomAttachment attachment;
        switch (object.getIntValue("type")) {
            case CustomAttachmentType.barrage:
                // Each branch deserializes the entire JSON object, type and data included, into
                // the model class before parseData runs.
                attachment = new BarrageAttachment(object.toJavaObject(BarrageType.class));
                break;
            case CustomAttachmentType.gift:
                attachment = new GiftAttachment(object.toJavaObject(GiftType.class));
                break;
            case CustomAttachmentType.priase:
                attachment = new PriseAttachment(object.toJavaObject(PriseType.class));
                break;
            case CustomAttachmentType.share:
                attachment = new ShareAttachment(object.toJavaObject(ShareType.class));
                break;
            default:
                // Unknown types return null here, before parseData is reached, so no attachment is
                // built for them.
                return null;
        }
        // parseData receives only the nested data object, not the whole message.
        attachment.parseData(object.getJSONObject("data"));
        return attachment;
    }
}
