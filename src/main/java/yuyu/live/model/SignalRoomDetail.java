/*
 * Carries the same four fields as RoomList, count, creator, liveRoom and banner, and adds
 * shareInfo, each as a public field with a plain getter and setter.
 */
package yuyu.live.model;

public class SignalRoomDetail {
    public int count;//观看人数
    public Creator creator;//主播
    public RoomData liveRoom;//房间信息
    public BannerInfo banner;
    /**
     * Present only in this class, not in RoomList; like the other object fields, it is null until
     * set.
     */
    public ShareInfo shareInfo;

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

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
