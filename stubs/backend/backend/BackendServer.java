// Stand-in for the app's backend: a small HTTP server (JDK com.sun.net.httpserver) answering the
// app's API under <base>live/ from in-memory state (Store), plus the robot endpoint, the image
// upload endpoint and the uploaded files. Start it in-process with start(), or on its own with main.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    interface Endpoint {
        JSONObject handle(Req r);
    }

    private static final Map<String, Endpoint> ROUTES = new HashMap<String, Endpoint>();
    private static HttpServer server;
    private static String baseUrl;

    static {
        // The app's paths (ProtocolUtil); repeated slashes are collapsed before the lookup, so
        // live//channel/end and live//user/income are served as sent.
        route("live/user/authphone", UserApi::authPhone);
        route("live/user/sendsms", UserApi::sendSms);
        route("live/user/reg", UserApi::register);
        route("live/user/login", UserApi::login);
        route("live/user/findpasswd", UserApi::findPasswd);
        route("live/user/wxlogin", UserApi::wxLogin);
        route("live/user/qqlogin", UserApi::qqLogin);
        route("live/user/weibologin", UserApi::weiboLogin);
        route("live/user/jujulogin", UserApi::jujuLogin);
        route("live/user/info", UserApi::info);
        route("live/user/modify", UserApi::modify);
        route("live/user/uploadImg", UserApi::uploadImg);
        route("live/user/follow", UserApi::follow);
        route("live/user/unfollow", UserApi::unfollow);
        route("live/user/delfans", UserApi::delFans);
        route("live/user/getfans", UserApi::getFans);
        route("live/user/getfollows", UserApi::getFollows);
        route("live/user/hotfans", UserApi::hotFans);
        route("live/channel/create", LiveApi::create);
        route("live/channel/modify", LiveApi::modify);
        route("live/channel/uploadImg", LiveApi::uploadCover);
        route("live/channel/end", LiveApi::end);
        route("live/channel/monitor", LiveApi::monitor);
        route("live/channel/watch", LiveApi::watch);
        route("live/channel/endwatch", LiveApi::endWatch);
        route("live/channel/new", LiveApi::newRooms);
        route("live/chatroom/mainlist", LiveApi::mainList);
        route("live/chatroom/findlist", LiveApi::newRooms);
        route("live/liveroom/detail", LiveApi::detail);
        route("live/unique/chatroom", LiveApi::chatRoom);
        route("live/search", LiveApi::search);
        route("live/gift/list", LiveApi::giftList);
        route("live/gift/send", LiveApi::sendGifts);
        route("live/gift/sendgifts", LiveApi::sendGifts);
        route("live/gift/receive", LiveApi::receivedGifts);
        route("live/danmu/price", LiveApi::danmuPrice);
        route("live/danmu/buy", LiveApi::danmuBuy);
        route("live/heat/report", LiveApi::heatReport);
        route("support/chat/user", LiveApi::robots);
        route("live/user/income", WalletApi::income);
        route("live/rule/cash", WalletApi::cashRules);
        route("live/user/bind/alipay", WalletApi::bindAlipay);
        route("live/coin/cash", WalletApi::cash);
        route("live/coin/cashlist", WalletApi::cashList);
        route("live/coin/showrecharge", WalletApi::priceList);
        route("live/coin/recharge", WalletApi::recharge);
        route("live/alipay/notify", WalletApi::alipayNotify);
        route("live/coin/rechargelist", WalletApi::rechargeList);
        route("live/message/noticelist", MiscApi::noticeList);
        route("live/message/report", MiscApi::report);
        route("live/message/suggestion", MiscApi::suggestion);
        route("live/sys/uploadlog", MiscApi::uploadLog);
        route("live/sys/version", MiscApi::version);
        route("live/qiniu/getToken", MiscApi::uploadToken);
        route("qiniu/upload", MiscApi::upload);
        route("live/content", MiscApi::content);
    }

    private static void route(String path, Endpoint e) {
        ROUTES.put("/" + path, e);
    }

    /**
     * Starts the server once in this process on a free 127.0.0.1 port and returns its base URL,
     * e.g. "http://127.0.0.1:41234/"; later calls return the same URL.
     */
    public static synchronized String start() {
        if (baseUrl == null) {
            // Threads inherit daemon status: starting from a daemon thread makes the server's
            // threads daemons, so they never keep the process alive.
            final IOException[] failure = new IOException[1];
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        startOn(0);
                    } catch (IOException e) {
                        failure[0] = e;
                    }
                }
            }, "backend-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (failure[0] != null) {
                throw new IllegalStateException("backend did not start", failure[0]);
            }
        }
        return baseUrl;
    }

    /** Runs the server on its own: optional port argument (default 8080); prints its base URL. */
    public static void main(String[] args) throws IOException {
        startOn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend running at " + baseUrl);
    }

    private static void startOn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        synchronized (Store.class) {
            Store.seed(baseUrl);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    /** The SMS code last sent to this mobile (user/authphone, user/sendsms), or null. */
    public static String lastSmsCode(String mobile) {
        synchronized (Store.class) {
            return Store.smsCodes.get(mobile);
        }
    }

    /** The fields of each log sys/uploadlog received (uid, content, ...), oldest first. */
    public static List<Map<String, String>> logs() {
        synchronized (Store.class) {
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (Store.Record rec : Store.logs) {
                list.add(new HashMap<String, String>(rec.fields));
            }
            return list;
        }
    }

    /** The URLs of the files uploaded under this prefix ("avatar", "cover", "shot"), oldest first. */
    public static List<String> uploads(String prefix) {
        synchronized (Store.class) {
            List<String> list = new ArrayList<String>();
            for (int i = 1; i < Store.nextFile; i++) {
                for (String name : Store.files.keySet()) {
                    if (name.startsWith(prefix + i + ".")) {
                        list.add(Store.base + "files/" + name);
                    }
                }
            }
            return list;
        }
    }

    /**
     * Sets the version rule of sys/version: clients whose clientVersion is below version get
     * update 1 with this message and download url. A null version means no update for anyone.
     */
    public static void setRequiredVersion(String version, String message, String url) {
        synchronized (Store.class) {
            Store.requiredVersion = version;
            Store.versionMessage = message;
            Store.versionUrl = url;
        }
    }

    /** A user's coin balance, or -1 when there is no such user. */
    public static int coins(int userId) {
        synchronized (Store.class) {
            Store.User u = Store.users.get(userId);
            return u == null ? -1 : u.coins;
        }
    }

    /** The fields of the last log sent to sys/uploadlog (content, uid, platform...), or null. */
    public static Map<String, String> lastLog() {
        synchronized (Store.class) {
            return Store.logs.isEmpty() ? null : new HashMap<String, String>(Store.logs.get(Store.logs.size() - 1).fields);
        }
    }

    /** The last feedback sent to message/suggestion (content, contact, uid), or null. */
    public static Map<String, String> lastSuggestion() {
        synchronized (Store.class) {
            if (Store.suggestions.isEmpty()) {
                return null;
            }
            Store.Record r = Store.suggestions.get(Store.suggestions.size() - 1);
            Map<String, String> m = new HashMap<String, String>(r.fields);
            m.put("content", r.content);
            return m;
        }
    }

    /** The message fields of the heat reports (heat/report) received for a chat room, oldest first. */
    public static java.util.List<String> heatReports(String roomId) {
        synchronized (Store.class) {
            java.util.List<String> list = new java.util.ArrayList<String>();
            for (Store.Record r : Store.heatReports) {
                if (roomId.equals(r.fields.get("roomId"))) {
                    list.add(r.content);
                }
            }
            return list;
        }
    }

    /** A user's id by registered mobile, or -1. */
    public static int userIdByMobile(String mobile) {
        synchronized (Store.class) {
            Integer id = Store.mobiles.get(mobile);
            return id == null ? -1 : id;
        }
    }

    /**
     * Adds a withdrawal of amount hundredths of a yuan to a user's cash records, as coin/cash
     * records one (test setup: coin/cash allows one a day).
     */
    public static void addCashRecord(int userId, int amount) {
        synchronized (Store.class) {
            Store.Record rec = new Store.Record();
            rec.amount = amount;
            Store.users.get(userId).cashRecords.add(rec);
        }
    }

    /** Ends every open channel, as each anchor's channel/end would (test setup: no live rooms). */
    public static void endAllChannels() {
        synchronized (Store.class) {
            for (Store.Channel c : Store.channels.values()) {
                LiveApi.finish(c);
            }
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            Endpoint e = ROUTES.get(path);
            if (e == null) {
                reply(ex, 404, Req.fail(404, "接口不存在"));
                return;
            }
            Req r = new Req(ex);
            JSONObject answer;
            synchronized (Store.class) {
                try {
                    answer = e.handle(r);
                } catch (Req.Fail f) {
                    answer = Req.fail(f.code, f.getMessage());
                }
            }
            reply(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, Req.fail(500, "服务器错误"));
        } finally {
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        Store.FileEntry f;
        synchronized (Store.class) {
            f = Store.files.get(name);
        }
        if (f == null) {
            reply(ex, 404, Req.fail(404, "文件不存在"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", f.type);
        ex.sendResponseHeaders(200, f.bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(f.bytes);
        out.close();
    }

    private static void reply(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
