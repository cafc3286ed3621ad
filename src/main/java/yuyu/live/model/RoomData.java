/*
 * Holds a live room's description as plain properties: its state, the RTMP address viewers pull
 * the stream from, cover image, two ids, city and introduction. Nothing is validated, so each
 * string stays null until set.
 */
package yuyu.live.model;

/**
 * A live room as the server describes it. status 0 means the live has ended.
 */
public class RoomData {

    /**
     * As an int, a status that was never set reads as 0, the same as an ended live.
     */
    private int status;
    /**
     * Playback address for viewers; the broadcaster's push address is held in NewRoomInfo instead.
     */
    private String rtmpPullUrl;
    private String img;
    /**
     * liveUniqueId and channelId are two separate identifiers of the room, both kept as strings.
     */
    private String liveUniqueId;
    private String channelId;
    private String city;
    private String introduce;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRtmpPullUrl() {
        return rtmpPullUrl;
    }

    public void setRtmpPullUrl(String rtmpPullUrl) {
        this.rtmpPullUrl = rtmpPullUrl;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLiveUniqueId() {
        return liveUniqueId;
    }

    public void setLiveUniqueId(String liveUniqueId) {
        this.liveUniqueId = liveUniqueId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
