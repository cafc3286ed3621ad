package yuyu.live.model;

/**
 * A system notice and its time in milliseconds.
 */
public class MessageInfo {

    private String content;
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
