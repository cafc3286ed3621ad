/*
 * Pairs an int type with a GiftData payload describing one gift: its name, image, content, avatar
 * and several int counters. Every property is a public field also exposed by a getter and setter
 * that touch only that field. Reads and writes through either path therefore see the same value,
 * and nothing is validated or derived.
 */
package yuyu.live.model;

public class GiftType {

    /**
     * An int left unset reads as 0, so a type of 0 cannot be told apart from one never set.
     */
    public int type;
    /**
     * Null until setData is called or the field is assigned, so a caller reading getData() must
     * handle null.
     */
    public GiftData data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GiftData getData() {
        return data;
    }

    public void setData(GiftData data) {
        this.data = data;
    }

    /**
     * Static nested, so a GiftData can be built without a GiftType; GiftWindowData carries the
     * same gift fields but has senderName and senderImg where this has avatarUrl.
     */
    public static class GiftData {

        public String giftName;
        public int giftType;
        public String giftImage;
        public int giftNumber;
        public String giftContent;
        public String avatarUrl;
        /**
         * No check ties giftStartNumber to giftEndNumber, or either of them to giftNumber; any
         * order or range between them is kept by the code that sets them.
         */
        public int giftStartNumber;
        public int giftEndNumber;
        public int giftCombo;
        public int giftRandom;
        public int giftShowNumber;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public int getGiftStartNumber() {
            return giftStartNumber;
        }

        public void setGiftStartNumber(int giftStartNumber) {
            this.giftStartNumber = giftStartNumber;
        }

        public int getGiftEndNumber() {
            return giftEndNumber;
        }

        public void setGiftEndNumber(int giftEndNumber) {
            this.giftEndNumber = giftEndNumber;
        }

        public int getGiftCombo() {
            return giftCombo;
        }

        public void setGiftCombo(int giftCombo) {
            this.giftCombo = giftCombo;
        }

        public int getGiftRandom() {
            return giftRandom;
        }

        public void setGiftRandom(int giftRandom) {
            this.giftRandom = giftRandom;
        }

        public int getGiftShowNumber() {
            return giftShowNumber;
        }

        public void setGiftShowNumber(int giftShowNumber) {
            this.giftShowNumber = giftShowNumber;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public int getGiftType() {
            return giftType;
        }

        public void setGiftType(int giftType) {
            this.giftType = giftType;
        }

        public String getGiftImage() {
            return giftImage;
        }

        public void setGiftImage(String giftImage) {
            this.giftImage = giftImage;
        }

        public int getGiftNumber() {
            return giftNumber;
        }

        public void setGiftNumber(int giftNumber) {
            this.giftNumber = giftNumber;
        }

        public String getGiftContent() {
            return giftContent;
        }

        public void setGiftContent(String giftContent) {
            this.giftContent = giftContent;
        }

    }
}
