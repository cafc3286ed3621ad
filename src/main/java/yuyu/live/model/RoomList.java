/*
 * Groups a room list entry, an int count with Creator, RoomData and BannerInfo objects, each held
 * in a public field with a getter and setter.
 */
package yuyu.live.model;

public class RoomList {

    public int count;
    /**
     * Object fields stay null until set, so callers must check creator, liveRoom and banner before
     * reading from them.
     */
    public Creator creator;
    public RoomData liveRoom;
    public BannerInfo banner;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Creator getCreator() {
        return creator;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public RoomData getLiveRoom() {
        return liveRoom;
    }

    public void setLiveRoom(RoomData liveRoom) {
        this.liveRoom = liveRoom;
    }

    public BannerInfo getBanner() {
        return banner;
    }

    public void setBanner(BannerInfo banner) {
        this.banner = banner;
    }

}
