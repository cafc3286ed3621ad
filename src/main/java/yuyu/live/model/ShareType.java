package yuyu.live.model;

/**
 * Share message: a numeric type plus its payload in data, which is null until set.
 */
public class ShareType {

    public int type;
    public ShareData data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ShareData getData() {
        return data;
    }

    public void setData(ShareData data) {
        this.data = data;
    }

    /**
     * What was shared and where to.
     */
    public static class ShareData {

        public String shareContent;
        public String shareTarget;

        public String getShareContent() {
            return shareContent;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public String getShareTarget() {
            return shareTarget;
        }

        public void setShareTarget(String shareTarget) {
            this.shareTarget = shareTarget;
        }
    }
}
