package yuyu.live.model;

/**
 * A robot viewer the robot service adds to a room.
 */
public class RobotInfo {

    private String uid;
    private String img;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
