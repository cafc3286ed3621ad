// Stand-in for the app's backend: channels (create, go live, cover, end, status polls, viewers),
// room lists, search, gifts and coins spent on them, barrages, heat and the robot audience.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class LiveApi {

    /** A few cities for naming the place of a "lat,lng" position: name, latitude, longitude. */
    private static final Object[][] CITIES = {
            {"北京", 39.90, 116.40}, {"上海", 31.23, 121.47}, {"广州", 23.13, 113.26},
            {"深圳", 22.54, 114.06}, {"杭州", 30.27, 120.15}, {"成都", 30.57, 104.07},
            {"武汉", 30.59, 114.31}, {"西安", 34.34, 108.94}, {"南京", 32.06, 118.80},
            {"重庆", 29.56, 106.55}};

    private LiveApi() {
    }

    static Store.Channel channel(String cid) {
        Store.Channel c = Store.channels.get(cid == null ? "" : cid.trim());
        if (c == null) {
            throw new Req.Fail(0, "直播间不存在");
        }
        return c;
    }

    static JSONObject liveRoom(Store.Channel c) {
        JSONObject o = new JSONObject(true);
        o.put("channelId", c.channelId);
        o.put("liveUniqueId", c.liveUniqueId);
        o.put("status", c.status());
        o.put("rtmpPullUrl", c.rtmpPullUrl);
        o.put("img", c.img);
        o.put("city", c.city);
        o.put("introduce", c.introduce);
        return o;
    }

    static JSONObject creator(Store.User u, Store.User viewer) {
        JSONObject o = new JSONObject(true);
        o.put("id", u.id);
        o.put("name", u.name);
        o.put("img", u.img);
        o.put("isfollow", viewer != null && viewer.follows.contains(u.id) ? 1 : 0);
        return o;
    }

    /** RoomList: viewers now, creator, liveRoom. */
    static JSONObject roomList(Store.Channel c, Store.User viewer) {
        JSONObject o = new JSONObject(true);
        o.put("count", c.viewers.size());
        o.put("creator", creator(Store.users.get(c.anchorId), viewer));
        o.put("liveRoom", liveRoom(c));
        return o;
    }

    static JSONObject shareInfo(Store.Channel c) {
        Store.User anchor = Store.users.get(c.anchorId);
        JSONObject o = new JSONObject(true);
        o.put("title", anchor.name + "正在直播");
        o.put("content", c.introduce.isEmpty() ? "快来看" + anchor.name + "的直播吧！" : c.introduce);
        o.put("url", Store.base + "share/" + c.channelId);
        o.put("pic", c.img.isEmpty() ? anchor.img : c.img);
        return o;
    }

    /** Live rooms, most viewers first, then newest. */
    static List<Store.Channel> liveChannels() {
        List<Store.Channel> live = new ArrayList<Store.Channel>();
        for (Store.Channel c : Store.channels.values()) {
            if (c.status() == 1) {
                live.add(c);
            }
        }
        Collections.reverse(live);
        return live;
    }

    static JSONObject create(Req r) {
        Store.User me = r.user();
        // An anchor has one open channel: a new one ends the previous.
        Store.Channel old = Store.openChannel(me.id);
        if (old != null) {
            finish(old);
        }
        Store.Channel c = new Store.Channel();
        c.channelId = Store.randomHex(16);
        c.liveUniqueId = Store.randomHex(8);
        c.roomId = "" + Store.nextRoomId++;
        c.anchorId = me.id;
        c.introduce = r.param("introduce");
        c.latlnt = r.param("latlnt");
        c.city = city(c.latlnt);
        String host = Store.base.replace("http://", "").replace("/", "");
        c.pushUrl = "rtmp://" + host + "/push/" + c.liveUniqueId;
        c.rtmpPullUrl = "rtmp://" + host + "/live/" + c.liveUniqueId;
        c.createTime = System.currentTimeMillis();
        Store.channels.put(c.channelId, c);
        com.netease.nimlib.sdk.NimServer.createRoom(c.roomId, "" + me.id);
        JSONObject data = new JSONObject(true);
        data.put("liveRoom", newRoomInfo(c));
        data.put("shareInfo", shareInfo(c));
        return Req.ok(data);
    }

    static JSONObject newRoomInfo(Store.Channel c) {
        JSONObject room = new JSONObject(true);
        room.put("channelId", c.channelId);
        room.put("liveUniqueId", c.liveUniqueId);
        room.put("pushUrl", c.pushUrl);
        room.put("rtmpPullUrl", c.rtmpPullUrl);
        room.put("roomId", c.roomId);
        room.put("img", c.img);
        return room;
    }

    static Store.Channel ownOpenChannel(Store.User me) {
        Store.Channel c = Store.openChannel(me.id);
        if (c == null) {
            throw new Req.Fail(0, "请先创建直播间");
        }
        return c;
    }

    /** Sets title and position and puts the channel live. */
    static JSONObject modify(Req r) {
        Store.User me = r.user();
        Store.Channel c = ownOpenChannel(me);
        c.introduce = r.param("introduce");
        c.latlnt = r.param("latlnt");
        c.city = city(c.latlnt);
        if (c.img.isEmpty()) {
            c.img = me.img;
        }
        if (!c.live) {
            c.live = true;
            c.startTime = System.currentTimeMillis();
            c.heatAtStart = me.heat;
            c.incomeAtStart = me.incomeCoins;
            c.fansAtStart = me.fans.size();
        }
        JSONObject data = new JSONObject(true);
        data.put("liveRoom", newRoomInfo(c));
        data.put("shareInfo", shareInfo(c));
        return Req.ok(data);
    }

    static JSONObject uploadCover(Req r) {
        Store.User me = r.user();
        Store.Channel c = ownOpenChannel(me);
        Req.Upload file = r.files.get("file");
        if (file == null || file.bytes.length == 0) {
            return Req.fail(0, "请选择图片");
        }
        c.img = Store.putUpload("cover", file.filename, file.bytes);
        return Req.ok(c.img);
    }

    static void finish(Store.Channel c) {
        if (c.ended) {
            return;
        }
        Store.User anchor = Store.users.get(c.anchorId);
        c.ended = true;
        c.endTime = System.currentTimeMillis();
        if (c.live) {
            c.endHeat = anchor.heat - c.heatAtStart;
            c.endIncome = anchor.incomeCoins - c.incomeAtStart;
            c.endFans = Math.max(0, anchor.fans.size() - c.fansAtStart);
        }
        c.viewers.clear();
    }

    /** The anchor ends the live: RoomEndInfo of this live. */
    static JSONObject end(Req r) {
        Store.User me = r.user();
        Store.Channel c = channel(r.param("cid"));
        if (c.anchorId != me.id) {
            return Req.fail(0, "无权操作该直播间");
        }
        finish(c);
        JSONObject o = new JSONObject(true);
        o.put("startTime", c.startTime);
        o.put("endTime", c.endTime);
        o.put("heat", c.endHeat);
        o.put("fans", c.endFans);
        o.put("totalView", c.allViewers.size());
        o.put("income", c.endIncome);
        return Req.ok(o);
    }

    /** code 1 with the anchor's heat, or code 2 once the channel has ended. */
    static JSONObject monitor(Req r) {
        Store.Channel c = channel(r.param("cid"));
        if (c.ended) {
            return Req.fail(2, "直播已结束");
        }
        return Req.ok(Store.users.get(c.anchorId).heat);
    }

    static JSONObject watch(Req r) {
        return monitor(r);
    }

    /** A viewer leaves: the live's total viewers and whether the viewer follows the anchor. */
    static JSONObject endWatch(Req r) {
        Store.User me = r.user();
        Store.Channel c = channel(r.param("cid"));
        c.viewers.remove(me.id);
        JSONObject o = new JSONObject(true);
        o.put("totalView", c.allViewers.size());
        o.put("isfollow", me.follows.contains(c.anchorId) ? 1 : 0);
        return Req.ok(o);
    }

    /** The chat-room id of cid; a uid other than the anchor's joins the viewers. */
    static JSONObject chatRoom(Req r) {
        Store.Channel c = channel(r.param("cid"));
        Store.User u = Store.user(r.param("uid"));
        if (u == null) {
            u = r.caller();
        }
        if (u != null && u.id != c.anchorId && !c.ended) {
            c.viewers.add(u.id);
            c.allViewers.add(u.id);
        }
        JSONObject o = new JSONObject(true);
        o.put("roomId", c.roomId);
        o.put("channelId", c.channelId);
        o.put("creator", c.anchorId);
        return Req.ok(o);
    }

    /** GET ?cid=: that channel. POST cid/uid: that channel, or uid's newest one (status 0 if none). */
    static JSONObject detail(Req r) {
        Store.User viewer = r.caller();
        String cid = r.param("cid").trim();
        JSONObject o;
        if (!cid.isEmpty()) {
            Store.Channel c = channel(cid);
            o = roomList(c, viewer);
            o.put("shareInfo", shareInfo(c));
            return Req.ok(o);
        }
        Store.User u = Store.user(r.param("uid"));
        if (u == null) {
            return Req.fail(0, "直播间不存在");
        }
        Store.Channel c = Store.lastChannel(u.id);
        if (c != null) {
            o = roomList(c, viewer);
            o.put("shareInfo", shareInfo(c));
            return Req.ok(o);
        }
        JSONObject none = new JSONObject(true);
        none.put("channelId", "");
        none.put("liveUniqueId", "");
        none.put("status", 0);
        none.put("rtmpPullUrl", "");
        none.put("img", "");
        none.put("city", "");
        none.put("introduce", "");
        o = new JSONObject(true);
        o.put("count", 0);
        o.put("creator", creator(u, viewer));
        o.put("liveRoom", none);
        return Req.ok(o);
    }

    static JSONObject mainList(Req r) {
        Store.User viewer = r.caller();
        List<Store.Channel> live = liveChannels();
        Collections.sort(live, (a, b) -> b.viewers.size() - a.viewers.size());
        JSONArray rooms = new JSONArray();
        for (Store.Channel c : live) {
            rooms.add(roomList(c, viewer));
        }
        JSONObject data = new JSONObject(true);
        data.put("rooms", rooms);
        data.put("banner", new JSONArray(new ArrayList<Object>(Store.banners)));
        return Req.ok(data);
    }

    /** Newest live rooms first, the asked page (1-based) of 10; total = page count. */
    static JSONObject newRooms(Req r) {
        Store.User viewer = r.caller();
        JSONArray rooms = new JSONArray();
        for (Store.Channel c : liveChannels()) {
            rooms.add(roomList(c, viewer));
        }
        JSONObject page = UserApi.page(r, rooms, 10);
        JSONObject data = new JSONObject(true);
        data.put("rooms", page.getJSONArray("data"));
        data.put("banner", new JSONArray(new ArrayList<Object>(Store.banners)));
        JSONObject answer = Req.ok(data);
        answer.put("total", page.getIntValue("total"));
        return answer;
    }

    /** Live rooms by title and users by name, each paged with total = page count. */
    static JSONObject search(Req r) {
        Store.User viewer = r.caller();
        String q = r.param("content").trim().toLowerCase();
        JSONArray rooms = new JSONArray();
        for (Store.Channel c : liveChannels()) {
            if (c.introduce.toLowerCase().contains(q)) {
                rooms.add(roomList(c, viewer));
            }
        }
        JSONArray users = new JSONArray();
        for (Store.User u : Store.users.values()) {
            if (!u.robot && u.name.toLowerCase().contains(q)) {
                JSONObject o = new JSONObject(true);
                o.put("id", u.id);
                o.put("name", u.name);
                o.put("img", u.img);
                o.put("about", u.about);
                o.put("isfollow", viewer != null && viewer.follows.contains(u.id) ? 1 : 0);
                users.add(o);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("rooms", UserApi.page(r, rooms, 10));
        data.put("users", UserApi.page(r, users, 10));
        return Req.ok(data);
    }

    static JSONObject giftList(Req r) {
        JSONArray list = new JSONArray();
        for (Store.Gift g : Store.gifts.values()) {
            JSONObject o = new JSONObject(true);
            o.put("id", g.id);
            o.put("type", g.type);
            o.put("name", g.name);
            o.put("cost", g.cost);
            o.put("imgUrl", g.imgUrl);
            o.put("desc", g.desc);
            list.add(o);
        }
        return Req.ok(list);
    }

    /**
     * Charges count * cost to the caller, adds the value as heat to the anchor and to the
     * caller's fans-heat toward the anchor, and as the anchor's income; total = new balance.
     */
    static JSONObject sendGifts(Req r) {
        Store.User me = r.user();
        Store.Gift g = Store.gifts.get(r.intParam("giftId", -1));
        if (g == null) {
            return Req.fail(0, "礼物不存在");
        }
        int count = r.intParam("count", 0);
        if (count <= 0) {
            return Req.fail(0, "礼物数量错误");
        }
        Store.User anchor = UserApi.target(r);
        if (anchor == me) {
            return Req.fail(0, "不能给自己送礼物");
        }
        int value = count * g.cost;
        if (me.coins < value) {
            return Req.fail(0, "余额不足请充值");
        }
        me.coins -= value;
        anchor.heat += value;
        anchor.incomeCoins += value;
        Integer given = anchor.fansHeat.get(me.id);
        anchor.fansHeat.put(me.id, (given == null ? 0 : given) + value);
        Integer received = anchor.received.get(g.id);
        anchor.received.put(g.id, (received == null ? 0 : received) + count);
        JSONObject sent = new JSONObject(true);
        sent.put("giftId", g.id);
        sent.put("count", count);
        sent.put("cost", value);
        sent.put("uid", anchor.id);
        JSONObject answer = Req.ok(sent);
        answer.put("total", me.coins);
        return answer;
    }

    /** Per-gift totals received by the caller; total = their value in coins. */
    static JSONObject receivedGifts(Req r) {
        Store.User me = r.user();
        JSONArray list = new JSONArray();
        int total = 0;
        for (Map.Entry<Integer, Integer> e : me.received.entrySet()) {
            Store.Gift g = Store.gifts.get(e.getKey());
            JSONObject o = new JSONObject(true);
            o.put("name", g.name);
            o.put("imgUrl", g.imgUrl);
            o.put("count", e.getValue());
            list.add(o);
            total += e.getValue() * g.cost;
        }
        JSONObject answer = Req.ok(list);
        answer.put("total", total);
        return answer;
    }

    static JSONObject danmuPrice(Req r) {
        return Req.ok(Store.DANMU_PRICE);
    }

    /** Charges one barrage in cid's live; data = the caller's profile with the new balance. */
    static JSONObject danmuBuy(Req r) {
        Store.User me = r.user();
        Store.Channel c = channel(r.param("cid"));
        if (c.ended) {
            return Req.fail(0, "直播已结束");
        }
        if (me.coins < Store.DANMU_PRICE) {
            return Req.fail(0, "香蕉不足");
        }
        me.coins -= Store.DANMU_PRICE;
        c.barrages++;
        return Req.ok(UserApi.detail(me, me));
    }

    /** Chat records of a room, kept. */
    static JSONObject heatReport(Req r) {
        r.user();
        Store.Record rec = new Store.Record();
        rec.content = r.param("message");
        rec.fields = new java.util.HashMap<String, String>(r.params);
        Store.heatReports.add(rec);
        return Req.ok(null);
    }

    /** Robot members for the room of data.liveUniqueId, filling it up to ROOM_FILL with data.real real ones. */
    static JSONObject robots(Req r) {
        JSONObject d = r.data();
        String unique = d.getString("liveUniqueId");
        Store.Channel room = null;
        for (Store.Channel c : Store.channels.values()) {
            if (c.liveUniqueId.equals(unique)) {
                room = c;
            }
        }
        if (room == null || room.ended) {
            return Req.fail(0, "直播间不存在");
        }
        int real = d.getIntValue("real");
        int want = Math.max(0, Math.min(Store.robots.size(), Store.ROOM_FILL - real));
        JSONArray list = new JSONArray();
        for (int i = 0; i < want; i++) {
            Store.User robot = Store.users.get(Store.robots.get(i));
            JSONObject o = new JSONObject(true);
            o.put("uid", robot.id);
            o.put("img", robot.img);
            list.add(o);
        }
        JSONObject data = new JSONObject(true);
        data.put("user", list);
        return Req.ok(data);
    }

    /** The nearest city of the table within about 150 km of "lat,lng", or "". */
    static String city(String latlnt) {
        if (latlnt == null) {
            return "";
        }
        String[] p = latlnt.split(",");
        if (p.length != 2) {
            return "";
        }
        try {
            double lat = Double.parseDouble(p[0].trim());
            double lng = Double.parseDouble(p[1].trim());
            String best = "";
            double bestD = 1.4 * 1.4;
            for (Object[] c : CITIES) {
                double dl = lat - (Double) c[1];
                double dg = (lng - (Double) c[2]) * Math.cos(Math.toRadians(lat));
                if (dl * dl + dg * dg < bestD) {
                    bestD = dl * dl + dg * dg;
                    best = (String) c[0];
                }
            }
            return best;
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
