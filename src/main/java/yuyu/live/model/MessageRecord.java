package yuyu.live.model;

/**
 * One chat-room message as reported for heat: content is its text or its BarrageType or
 * GiftType; msgType 0 is text, 1 a custom message.
 */
public class MessageRecord {

    private Object content;
    private int msgType;
    private String msgId;
    private long time;
    private String uid;

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
