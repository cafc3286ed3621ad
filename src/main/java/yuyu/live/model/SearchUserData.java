/*
 * Holds one search hit: user id, name, avatar URL, about text and follow flag, all plain
 * properties without checks.
 */
package yuyu.live.model;

/**
 * A user found by search. isfollow 1 means followed by me.
 */
public class SearchUserData {

    private int id;
    private String name;
    private String img;
    private String about;
    /**
     * As an int, an unset flag is 0, which reads as not followed.
     */
    private int isfollow;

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

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }
}
