// Stand-in for the app's backend: the in-memory state (users, tokens, SMS codes, follows, channels,
// gifts, coins, heat, income, records, notices, uploaded files) and its seed data.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Store {

    /** Server rules. */
    static final int NEW_USER_COINS = 100;
    static final int DANMU_PRICE = 1;
    /** Income per coin of gifts received, in hundredths of a yuan. */
    static final int INCOME_RATE = 10;
    static final int CASH_MIN = 100;
    static final int CASH_MAX_PER_DAY = 200000;
    /** The robot endpoint fills a room up to this many members. */
    static final int ROOM_FILL = 20;
    static final String LIVE_TIPS = "欢迎来到直播间！请文明发言，禁止发布色情、暴力、广告等违规内容，违者将被封号。";

    static final SecureRandom RANDOM = new SecureRandom();

    static final class User {
        int id;
        String mobile;          // phone-registered users only
        String passwd;
        String name = "";
        String img = "";
        String about = "";
        String sex = "1";
        int coins = NEW_USER_COINS;
        int heat;               // heat received from gifts
        int incomeCoins;        // value in coins of all gifts received
        String token;
        boolean robot;
        String alipayAccount, alipayName, idcard;
        final LinkedHashSet<Integer> follows = new LinkedHashSet<Integer>();
        final LinkedHashSet<Integer> fans = new LinkedHashSet<Integer>();
        /** sender id -> heat that sender gave to this user */
        final Map<Integer, Integer> fansHeat = new HashMap<Integer, Integer>();
        /** gift id -> count received */
        final Map<Integer, Integer> received = new LinkedHashMap<Integer, Integer>();
        final List<Record> cashRecords = new ArrayList<Record>();
        final List<Record> rechargeRecords = new ArrayList<Record>();
        final List<Record> notices = new ArrayList<Record>();
    }

    static final class Channel {
        String channelId;
        String liveUniqueId;
        String roomId;
        int anchorId;
        String pushUrl, rtmpPullUrl;
        String img = "";
        String introduce = "";
        String latlnt = "";
        String city = "";
        boolean live;           // set by channel/modify
        boolean ended;          // set by channel/end or a newer channel/create
        long createTime, startTime, endTime;
        int heatAtStart, incomeAtStart, fansAtStart;
        int endHeat, endIncome, endFans;
        final LinkedHashSet<Integer> viewers = new LinkedHashSet<Integer>();
        final LinkedHashSet<Integer> allViewers = new LinkedHashSet<Integer>();
        int barrages;

        int status() {
            return live && !ended ? 1 : 0;
        }
    }

    static final class Gift {
        final int id, type, cost;
        final String name, desc, imgUrl;

        Gift(int id, int type, int cost, String name, String desc, String imgUrl) {
            this.id = id;
            this.type = type;
            this.cost = cost;
            this.name = name;
            this.desc = desc;
            this.imgUrl = imgUrl;
        }
    }

    static final class Price {
        final int id, coinCount, totalFee, coinBonus;

        Price(int id, int coinCount, int totalFee, int coinBonus) {
            this.id = id;
            this.coinCount = coinCount;
            this.totalFee = totalFee;
            this.coinBonus = coinBonus;
        }
    }

    /** A recharge order; its record is the user's recharge-list entry. */
    static final class Order {
        String outTradeNo;
        int uid;
        Price price;
        boolean paid;
        Record record;
    }

    /** A time-stamped entry: cash record, recharge record, notice, report, suggestion or log. */
    static final class Record {
        final long time = System.currentTimeMillis();
        int amount;             // hundredths of a yuan (cash) or coins (recharge)
        int status;             // cash: 0 pending; recharge: 0 unpaid, 1 paid
        long payTime;
        String content;
        Map<String, String> fields;
    }

    static final class FileEntry {
        final String type;
        final byte[] bytes;

        FileEntry(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    static String base = "";
    static int nextUserId = 10001;
    static int nextRoomId = 3000001;
    static int nextFile = 1;
    static final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    static final Map<String, Integer> tokens = new HashMap<String, Integer>();
    static final Map<String, Integer> mobiles = new HashMap<String, Integer>();
    /** "wx:code", "qq:openid", "wb:token", "juju:mobile" -> user id */
    static final Map<String, Integer> identities = new HashMap<String, Integer>();
    static final Map<String, String> smsCodes = new HashMap<String, String>();
    static final Map<String, Channel> channels = new LinkedHashMap<String, Channel>();
    static final Map<Integer, Gift> gifts = new LinkedHashMap<Integer, Gift>();
    static final Map<Integer, Price> prices = new LinkedHashMap<Integer, Price>();
    static final Map<String, Order> orders = new HashMap<String, Order>();
    static final List<Map<String, String>> banners = new ArrayList<Map<String, String>>();
    static final List<Integer> robots = new ArrayList<Integer>();
    static final List<String[]> cashRules = new ArrayList<String[]>();
    static final List<Record> reports = new ArrayList<Record>();
    static final List<Record> suggestions = new ArrayList<Record>();
    static final List<Record> logs = new ArrayList<Record>();
    static final List<Record> heatReports = new ArrayList<Record>();
    static final java.util.Set<String> uploadTokens = new java.util.HashSet<String>();
    static final Map<String, FileEntry> files = new HashMap<String, FileEntry>();
    static String requiredVersion, versionMessage = "", versionUrl = "";

    private Store() {
    }

    /** Fills the catalogues once the base URL is known. */
    static void seed(String baseUrl) {
        base = baseUrl;
        String[][] giftSeed = {
                {"1", "1", "1", "香蕉", "送出一根香蕉"},
                {"2", "1", "2", "棒棒糖", "甜甜的棒棒糖"},
                {"3", "1", "5", "么么哒", "给主播一个么么哒"},
                {"4", "0", "10", "鲜花", "一束鲜花"},
                {"5", "0", "20", "蛋糕", "生日蛋糕"},
                {"6", "0", "50", "钻戒", "闪亮的钻戒"},
                {"7", "0", "100", "跑车", "豪华跑车"},
                {"8", "0", "500", "游艇", "私人游艇"},
                {"9", "1", "3", "啤酒", "和主播干一杯"},
                {"10", "0", "200", "城堡", "梦幻城堡"}};
        int[] colours = {0xF5C542, 0xE84A8A, 0xF26D6D, 0xD93A5F, 0xF2A65A, 0x7FD3F0, 0xE0412F, 0x3A7BD5,
                0xC98A3C, 0x9B6FD9};
        for (int i = 0; i < giftSeed.length; i++) {
            String[] g = giftSeed[i];
            String url = putFile("gift" + g[0] + ".png", "image/png", png(64, 64, colours[i]));
            gifts.put(Integer.valueOf(g[0]), new Gift(Integer.parseInt(g[0]), Integer.parseInt(g[1]),
                    Integer.parseInt(g[2]), g[3], g[4], url));
        }
        prices.put(1, new Price(1, 60, 600, 0));
        prices.put(2, new Price(2, 300, 3000, 10));
        prices.put(3, new Price(3, 980, 9800, 50));
        prices.put(4, new Price(4, 1980, 19800, 150));
        String[][] bannerSeed = {{"新人主播扶持计划", "0x4A90E2"}, {"香蕉充值优惠", "0xF5A623"}};
        for (int i = 0; i < bannerSeed.length; i++) {
            Map<String, String> b = new LinkedHashMap<String, String>();
            b.put("picUrl", putFile("banner" + (i + 1) + ".png", "image/png",
                    png(320, 120, Integer.decode(bannerSeed[i][1]))));
            b.put("title", bannerSeed[i][0]);
            b.put("linkUrl", putFile("banner" + (i + 1) + ".html", "text/html; charset=utf-8",
                    utf8("<html><head><meta charset=\"utf-8\"><title>" + bannerSeed[i][0] + "</title></head><body><h1>"
                            + bannerSeed[i][0] + "</h1></body></html>")));
            banners.add(b);
        }
        putFile("avatar.png", "image/png", png(96, 96, 0xB0B0B0));
        for (int i = 1; i <= 30; i++) {
            User r = newUser();
            r.robot = true;
            r.name = "游客" + r.id;
            r.img = putFile("robot" + i + ".png", "image/png", png(96, 96, 0x404040 + i * 0x050505));
            robots.add(r.id);
        }
        cashRules.add(new String[]{"提现金额", "每次提现金额不低于" + CASH_MIN / 100 + "元，每日提现总额不超过" + CASH_MAX_PER_DAY / 100 + "元。"});
        cashRules.add(new String[]{"提现次数", "每个账号每天只能提现一次。"});
        cashRules.add(new String[]{"收益换算", "每收到价值1香蕉的礼物，收益增加" + INCOME_RATE / 100.0 + "元。"});
        cashRules.add(new String[]{"到账时间", "提现申请提交后，将在1-3个工作日内转入绑定的支付宝账号。"});
    }

    static User newUser() {
        User u = new User();
        u.id = nextUserId++;
        users.put(u.id, u);
        return u;
    }

    /** Gives the user a token (once) and registers it with the IM service as the user's password. */
    static String issueToken(User u) {
        if (u.token == null) {
            u.token = randomHex(16);
            tokens.put(u.token, u.id);
        }
        com.netease.nimlib.sdk.NimServer.registerAccount("" + u.id, u.token);
        return u.token;
    }

    static User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    static User user(String id) {
        try {
            return users.get(Integer.valueOf(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The anchor's newest channel that has not ended, or null. */
    static Channel openChannel(int anchorId) {
        Channel found = null;
        for (Channel c : channels.values()) {
            if (c.anchorId == anchorId && !c.ended) {
                found = c;
            }
        }
        return found;
    }

    /** The anchor's newest channel, ended or not, or null. */
    static Channel lastChannel(int anchorId) {
        Channel found = null;
        for (Channel c : channels.values()) {
            if (c.anchorId == anchorId) {
                found = c;
            }
        }
        return found;
    }

    static boolean isLive(int userId) {
        Channel c = openChannel(userId);
        return c != null && c.live;
    }

    static void notice(User u, String content) {
        Record r = new Record();
        r.content = content;
        u.notices.add(r);
    }

    /** Stores a file and returns the URL this server serves it under. */
    static String putFile(String name, String type, byte[] bytes) {
        files.put(name, new FileEntry(type, bytes));
        return base + "files/" + name;
    }

    /** Stores an upload under a fresh name keeping its extension. */
    static String putUpload(String prefix, String originalName, byte[] bytes) {
        String ext = ".png";
        if (originalName != null && originalName.lastIndexOf('.') > 0) {
            ext = originalName.substring(originalName.lastIndexOf('.')).toLowerCase();
        }
        String type = ext.equals(".jpg") || ext.equals(".jpeg") ? "image/jpeg"
                : ext.equals(".png") ? "image/png" : "application/octet-stream";
        return putFile(prefix + (nextFile++) + ext, type, bytes);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid-colour RGB PNG, used for the seeded gift, banner, avatar and robot pictures. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
