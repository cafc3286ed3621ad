/*
 * Holds one row of a heat ranking: the fan's id, name, avatar URL and the heat that fan gave.
 */
package yuyu.live.model;

/**
 * One fan in a heat ranking, with the heat (fansheat) that fan gave.
 */
public class UserHot {

    private int id;
    private String name;
    private String img;
    /**
     * Heat this fan contributed, as an int; nothing here sorts or sums the rows.
     */
    private int fansheat;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getFansheat() {
        return fansheat;
    }

    public void setFansheat(int fansheat) {
        this.fansheat = fansheat;
    }
}
