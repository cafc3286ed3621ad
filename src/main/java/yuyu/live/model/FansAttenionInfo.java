package yuyu.live.model;

/**
 * One row of a fans or follows list. isfollow 1 means followed by me; islive 0 means not live.
 */
public class FansAttenionInfo {

    private int id;
    private String name;
    private String img;
    private int isfollow;
    private int islive;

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

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public int getIslive() {
        return islive;
    }

    public void setIslive(int islive) {
        this.islive = islive;
    }
}
