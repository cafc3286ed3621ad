// Stand-in for the app's backend: accounts (SMS registration, password and third-party sign-in,
// tokens), profiles, avatars, follows, fans and the heat ranking.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Serves account, profile, follow and fan requests from the shared in-memory Store and answers
 * through Req.ok and Req.fail; every sign-in path ends in loggedIn, which issues a token and
 * returns the user's own detail with token and coins.
 */
final class UserApi {

    private UserApi() {
    }

    /** UserDetail of u as seen by viewer; the token and coins only for the user's own profile. */
    static JSONObject detail(Store.User u, Store.User viewer) {
        JSONObject o = new JSONObject(true);
        o.put("id", u.id);
        o.put("name", u.name);
        o.put("img", u.img);
        o.put("nice", u.about);
        o.put("about", u.about);
        o.put("sex", u.sex);
        o.put("heat", u.heat);
        o.put("fansCount", u.fans.size());
        o.put("followCount", u.follows.size());
        o.put("isfollow", viewer != null && viewer.follows.contains(u.id) ? 1 : 0);
        if (viewer == u) {
            o.put("token", u.token);
            o.put("coins", u.coins);
        }
        return o;
    }

    /** The login answer: a token is issued and the own profile returned. */
    static JSONObject loggedIn(Store.User u) {
        Store.issueToken(u);
        return Req.ok(detail(u, u));
    }

    static String sendCode(String mobile) {
        String code = String.format("%06d", Store.RANDOM.nextInt(1000000));
        Store.smsCodes.put(mobile, code);
        // The code is only printed to standard output, not sent as an SMS, so it can be read only
        // from the server console.
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    static void checkCode(String mobile, String code) {
        String sent = Store.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code.trim())) {
            throw new Req.Fail(0, "验证码错误");
        }
    }

    static JSONObject authPhone(Req r) {
        String mobile = r.required("mobile", "手机号不能为空");
        if (Store.mobiles.containsKey(mobile)) {
            return Req.fail(0, "该手机号已注册");
        }
        sendCode(mobile);
        return Req.ok(null);
    }

    static JSONObject sendSms(Req r) {
        String mobile = r.required("mobile", "手机号不能为空");
        if (!Store.mobiles.containsKey(mobile)) {
            return Req.fail(0, "该手机号未注册");
        }
        sendCode(mobile);
        return Req.ok(null);
    }

    static JSONObject register(Req r) {
        String mobile = r.required("mobile", "手机号不能为空");
        if (Store.mobiles.containsKey(mobile)) {
            return Req.fail(0, "该手机号已注册");
        }
        checkCode(mobile, r.param("code"));
        String passwd = r.required("passwd", "密码不能为空");
        String name = r.required("name", "昵称不能为空");
        Store.smsCodes.remove(mobile);
        Store.User u = Store.newUser();
        u.mobile = mobile;
        u.passwd = passwd;
        u.name = name;
        u.sex = r.param("sex").isEmpty() ? "1" : r.param("sex");
        u.img = r.param("picurl");
        Store.mobiles.put(mobile, u.id);
        return loggedIn(u);
    }

    static JSONObject login(Req r) {
        String mobile = r.required("mobile", "手机号不能为空");
        String passwd = r.required("passwd", "密码不能为空");
        Integer id = Store.mobiles.get(mobile);
        if (id == null) {
            return Req.fail(0, "该手机号未注册");
        }
        Store.User u = Store.users.get(id);
        if (!u.passwd.equals(passwd)) {
            return Req.fail(0, "密码错误");
        }
        return loggedIn(u);
    }

    static JSONObject findPasswd(Req r) {
        String mobile = r.required("mobile", "手机号不能为空");
        Integer id = Store.mobiles.get(mobile);
        if (id == null) {
            return Req.fail(0, "该手机号未注册");
        }
        checkCode(mobile, r.param("code"));
        String passwd = r.required("passwd", "密码不能为空");
        Store.smsCodes.remove(mobile);
        Store.User u = Store.users.get(id);
        u.passwd = passwd;
        return loggedIn(u);
    }

    /** The user of a third-party identity; a new identity creates a user named after the service. */
    static Store.User thirdParty(String key, String namePrefix) {
        Integer id = Store.identities.get(key);
        if (id != null) {
            return Store.users.get(id);
        }
        Store.User u = Store.newUser();
        u.name = namePrefix + u.id;
        u.img = Store.base + "files/avatar.png";
        Store.identities.put(key, u.id);
        return u;
    }

    static JSONObject wxLogin(Req r) {
        String code = r.required("code", "微信授权失败");
        return loggedIn(thirdParty("wx:" + code, "微信用户"));
    }

    static JSONObject qqLogin(Req r) {
        r.required("access_token", "QQ授权失败");
        String openid = r.required("openid", "QQ授权失败");
        return loggedIn(thirdParty("qq:" + openid, "QQ用户"));
    }

    static JSONObject weiboLogin(Req r) {
        String token = r.required("access_token", "微博授权失败");
        return loggedIn(thirdParty("wb:" + token, "微博用户"));
    }

    /** JUJU accounts: the first login creates the account with that password. */
    static JSONObject jujuLogin(Req r) {
        String mobile = r.required("mobile", "账号不能为空");
        String passwd = r.required("passwd", "密码不能为空");
        String key = "juju:" + mobile;
        boolean known = Store.identities.containsKey(key);
        Store.User u = thirdParty(key, "JUJU用户");
        if (!known) {
            u.passwd = passwd;
        } else if (!passwd.equals(u.passwd)) {
            return Req.fail(0, "密码错误");
        }
        return loggedIn(u);
    }

    /** GET: the caller. POST: uid, or the caller when uid is empty. */
    static JSONObject info(Req r) {
        String uid = r.param("uid").trim();
        if ("GET".equals(r.method) || uid.isEmpty()) {
            Store.User me = r.user();
            return Req.ok(detail(me, me));
        }
        Store.User u = Store.user(uid);
        if (u == null) {
            return Req.fail(0, "用户不存在");
        }
        return Req.ok(detail(u, r.caller()));
    }

    static JSONObject modify(Req r) {
        Store.User me = r.user();
        if (r.params.containsKey("name")) {
            String name = r.param("name").trim();
            if (name.isEmpty()) {
                return Req.fail(0, "昵称不能为空");
            }
            me.name = name;
        }
        if (r.params.containsKey("sex")) {
            me.sex = r.param("sex");
        }
        if (r.params.containsKey("about")) {
            me.about = r.param("about");
        }
        return Req.ok(detail(me, me));
    }

    /** Stores the image; with a logged-in caller it also becomes the caller's avatar. */
    static JSONObject uploadImg(Req r) {
        Store.User me = r.caller();
        if (me == null && r.auth != null && !r.auth.isEmpty()) {
            me = r.user();
        }
        Req.Upload file = r.files.get("file");
        if (file == null || file.bytes.length == 0) {
            return Req.fail(0, "请选择图片");
        }
        String url = Store.putUpload("avatar", file.filename, file.bytes);
        if (me != null) {
            me.img = url;
        }
        return Req.ok(url);
    }

    static Store.User target(Req r) {
        Store.User u = Store.user(r.param("uid"));
        if (u == null || u.robot) {
            throw new Req.Fail(0, "用户不存在");
        }
        return u;
    }

    static JSONObject follow(Req r) {
        Store.User me = r.user();
        Store.User u = target(r);
        if (u == me) {
            return Req.fail(0, "不能关注自己");
        }
        if (me.follows.add(u.id)) {
            u.fans.add(me.id);
            Store.notice(u, me.name + " 关注了你");
        }
        return Req.ok(null);
    }

    static JSONObject unfollow(Req r) {
        Store.User me = r.user();
        Store.User u = target(r);
        me.follows.remove(u.id);
        u.fans.remove(me.id);
        return Req.ok(null);
    }

    /** Removes uid from the caller's fans (uid no longer follows the caller). */
    static JSONObject delFans(Req r) {
        Store.User me = r.user();
        Store.User u = target(r);
        if (!me.fans.remove(u.id)) {
            return Req.fail(0, "该用户不是你的粉丝");
        }
        u.follows.remove(me.id);
        return Req.ok(null);
    }

    /** uid, or the caller when uid is empty or missing. */
    static Store.User subject(Req r) {
        String uid = r.param("uid").trim();
        if (uid.isEmpty() || uid.equals("null")) {
            return r.user();
        }
        Store.User u = Store.user(uid);
        if (u == null) {
            throw new Req.Fail(0, "用户不存在");
        }
        return u;
    }

    static JSONObject getFans(Req r) {
        Store.User u = subject(r);
        return fanList(r, new ArrayList<Integer>(u.fans));
    }

    static JSONObject getFollows(Req r) {
        Store.User u = subject(r);
        return fanList(r, new ArrayList<Integer>(u.follows));
    }

    /** FansAttenionInfo rows, newest first, paged; total = page count. */
    static JSONObject fanList(Req r, List<Integer> ids) {
        Collections.reverse(ids);
        Store.User viewer = r.caller();
        JSONArray rows = new JSONArray();
        for (Integer id : ids) {
            Store.User f = Store.users.get(id);
            JSONObject o = new JSONObject(true);
            o.put("id", f.id);
            o.put("name", f.name);
            o.put("img", f.img);
            o.put("isfollow", viewer != null && viewer.follows.contains(f.id) ? 1 : 0);
            o.put("islive", Store.isLive(f.id) ? 1 : 0);
            rows.add(o);
        }
        return paged(r, rows, 10);
    }

    /** Ranking of who gave the most heat to uid (the caller when uid is empty); totalHeat beside data. */
    static JSONObject hotFans(Req r) {
        Store.User u = subject(r);
        List<Map.Entry<Integer, Integer>> ranking = new ArrayList<Map.Entry<Integer, Integer>>(u.fansHeat.entrySet());
        Collections.sort(ranking, (a, b) -> b.getValue() - a.getValue());
        JSONArray rows = new JSONArray();
        for (Map.Entry<Integer, Integer> e : ranking) {
            Store.User f = Store.users.get(e.getKey());
            JSONObject o = new JSONObject(true);
            o.put("id", f.id);
            o.put("name", f.name);
            o.put("img", f.img);
            o.put("fansheat", e.getValue());
            rows.add(o);
        }
        JSONObject answer = paged(r, rows, 10);
        answer.remove("total");
        answer.put("totalHeat", u.heat);
        return answer;
    }

    /** One page of rows (page 1-based, size from the request) with total = page count (at least 1). */
    static JSONObject paged(Req r, JSONArray rows, int defaultSize) {
        JSONObject answer = Req.ok(null);
        answer.putAll(page(r, rows, defaultSize));
        return answer;
    }

    /** {data: the page's rows, total: page count}. */
    static JSONObject page(Req r, JSONArray rows, int defaultSize) {
        int size = r.intParam("size", defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        int page = Math.max(1, r.intParam("page", 1));
        JSONArray slice = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            slice.add(rows.get(i));
        }
        JSONObject o = new JSONObject(true);
        o.put("data", slice);
        o.put("total", Math.max(1, (rows.size() + size - 1) / size));
        return o;
    }
}
