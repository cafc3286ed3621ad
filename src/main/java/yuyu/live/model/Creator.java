package yuyu.live.model;

/**
 * The broadcaster of a room. isfollow is 1 when the current user follows them; its reader is
 * isfollow(), and the field is public so that the value survives serialization.
 */
public class Creator {

    public int id;
    public String img;
    public String name;
    public int isfollow;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int isfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }
}
