/*
 * Holds one received-gift row, the gift's name and picture URL plus how many arrived, as plain
 * properties.
 */
package yuyu.live.model;

/**
 * A gift the broadcaster received, with how many.
 */
public class ReciveGiftModel {

    private String imgUrl;
    /**
     * A tally supplied from outside, not counted here; as an int it is 0 when unset.
     */
    private int count;
    private String name;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
