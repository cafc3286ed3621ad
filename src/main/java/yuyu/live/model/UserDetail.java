/*
 * Holds one user's profile as plain properties: identity and token, display texts, counters, the
 * follow flag and the coin balance. id alone is public, so it can be read or written with or
 * without its accessors; both routes reach the same value. No setter checks its input, and int
 * fields are 0 until set.
 */
package yuyu.live.model;

/**
 * A user's profile. id is public because some callers read it directly; nice and about both hold
 * the signature. isfollow is 1 when the current user follows this user. coins is the balance.
 */
public class UserDetail {

    public int id;
    /**
     * The token travels inside the profile object, so copying or logging the object carries it
     * along.
     */
    private String token;
    private String name;
    private String img;
    /**
     * nice and about are separate fields for the signature; a change must set both, or readers of
     * one see the old text.
     */
    private String nice;
    private String about;
    private String sex;
    /**
     * heat, fansCount and followCount are counts set from outside; nothing in this class keeps
     * them in step with follow actions.
     */
    private int heat;
    private int fansCount;
    private int followCount;
    private int isfollow;
    /**
     * Only setCoins changes the balance here, so it stays as last set until a newer value is
     * stored.
     */
    private int coins;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getNice() {
        return nice;
    }

    public void setNice(String nice) {
        this.nice = nice;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getHeat() {
        return heat;
    }

    public void setHeat(int heat) {
        this.heat = heat;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }
}
