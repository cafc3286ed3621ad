/*
 * Base of the custom attachments: the constructor keeps the model object, subclasses read and
 * write the data part, and toJson sends whatever packData builds.
 */
package yuyu.live.util;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件。发送时为 {"type":n,"data":{...}}（packData），接收时由 CustomAttachParser 按 type
 * 建出子类，再把其中的 data 交给 parseData。
 */
public abstract class CustomAttachment implements MsgAttachment {

    // 整个消息模型，如 BarrageType、GiftType
    protected Object type;

    public CustomAttachment(Object type) {
        this.type = type;
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();

    public abstract Object getData();

    @Override
    public String toJson(boolean send) {
        // The send flag is ignored, so the same JSON serves both sending and storing.
        return packData().toJSONString();
    }
}
