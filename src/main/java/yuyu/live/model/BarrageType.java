/*
 * Wraps an int type with a nested BarData holding barrageContent and avatarUrl; the fields are
 * public and mirrored by getters and setters.
 */
package yuyu.live.model;

public class BarrageType {

    public int type;
    public BarData data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    /**
     * Shares its simple name with PriseType.BarData in the same package, so code using both must
     * qualify each by its outer class.
     */
    public static class BarData {

        public String barrageContent;
        public String avatarUrl;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public String getBarrageContent() {
            return barrageContent;
        }

        public void setBarrageContent(String barrageContent) {
            this.barrageContent = barrageContent;
        }

    }
}
