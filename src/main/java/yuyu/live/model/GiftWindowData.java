/*
 * Flat holder for one entry of the gift window. It stores the gift's type, image, count, content,
 * name and display count, four further int counters, and the sender's name and image. Unlike
 * GiftType.GiftData it has no type wrapper and has senderName and senderImg instead of avatarUrl.
 * Every field is public with a matching getter and setter.
 */
package yuyu.live.model;

/**
 * 礼物栏的实体类
 */
public class GiftWindowData {

    /**
     * Int fields start at 0 and string fields at null; nothing here rejects or replaces those
     * defaults.
     */
    public int giftType;
    public String giftImage;
    public int giftNumber;
    public String giftContent;
    public String giftName;
    public int giftShowNumber;//礼物显示的个数



    /**
     * These four ints share their names with fields of GiftType.GiftData; this class stores them
     * as given without checking one against another.
     */
    public int giftStartNumber;
    public int giftEndNumber;
    public int giftCombo;
    public int giftRandom;


    /**
     * These two fields are the only ones absent from GiftType.GiftData; both start as null.
     */
    public String senderName;
    public String senderImg;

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

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderImg() {
        return senderImg;
    }

    public void setSenderImg(String senderImg) {
        this.senderImg = senderImg;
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

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftShowNumber() {
        return giftShowNumber;
    }

    public void setGiftShowNumber(int giftShowNumber) {
        this.giftShowNumber = giftShowNumber;
    }
}
