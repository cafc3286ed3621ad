// Stand-in for the app's backend: notices, reports, suggestions, crash logs, the version rule,
// live tips and the image upload token with its upload endpoint.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

final class MiscApi {

    private MiscApi() {
    }

    /** The caller's notices, newest first. */
    static JSONObject noticeList(Req r) {
        Store.User me = r.user();
        List<Store.Record> notices = new ArrayList<Store.Record>(me.notices);
        Collections.reverse(notices);
        JSONArray list = new JSONArray();
        for (Store.Record n : notices) {
            JSONObject o = new JSONObject(true);
            o.put("content", n.content);
            o.put("time", n.time);
            list.add(o);
        }
        return Req.ok(list);
    }

    static JSONObject report(Req r) {
        Store.User me = r.user();
        Store.User u = UserApi.target(r);
        Store.Record rec = new Store.Record();
        rec.content = r.param("content");
        rec.fields = new HashMap<String, String>(r.params);
        rec.fields.put("reporter", "" + me.id);
        rec.fields.put("reported", "" + u.id);
        Store.reports.add(rec);
        return Req.ok(null);
    }

    static JSONObject suggestion(Req r) {
        Store.User me = r.user();
        Store.Record rec = new Store.Record();
        rec.content = r.required("content", "反馈内容不能为空");
        rec.fields = new HashMap<String, String>();
        rec.fields.put("uid", "" + me.id);
        rec.fields.put("contact", r.param("contact"));
        Store.suggestions.add(rec);
        return Req.ok(null);
    }

    /** Crash and error logs, kept with the fields the app sends. */
    static JSONObject uploadLog(Req r) {
        Store.Record rec = new Store.Record();
        rec.content = r.param("content");
        rec.fields = new HashMap<String, String>(r.params);
        Store.logs.add(rec);
        return Req.ok(null);
    }

    /** update 1 only when the Client-Info clientVersion is below the required version. */
    static JSONObject version(Req r) {
        String client = r.clientVersion();
        String required = Store.requiredVersion;
        JSONObject o = new JSONObject(true);
        boolean update = required != null && compareVersions(client, required) < 0;
        o.put("update", update ? 1 : 0);
        o.put("lastVersion", update ? required : client);
        o.put("requireVersion", required != null ? required : "");
        o.put("message", update ? Store.versionMessage : "");
        o.put("url", update ? Store.versionUrl : "");
        return Req.ok(o);
    }

    /** Compares dotted versions number by number ("1.2.10" > "1.2.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static JSONObject content(Req r) {
        JSONObject o = new JSONObject(true);
        o.put("tips", Store.LIVE_TIPS);
        return Req.ok(o);
    }

    /** A one-use token for <base>qiniu/upload. */
    static JSONObject uploadToken(Req r) {
        r.user();
        String token = Store.randomHex(16);
        Store.uploadTokens.add(token);
        return Req.ok(token);
    }

    /** Multipart token + file: stores the file and answers its URL. */
    static JSONObject upload(Req r) {
        if (!Store.uploadTokens.remove(r.param("token"))) {
            return Req.fail(0, "上传凭证无效");
        }
        Req.Upload file = r.files.get("file");
        if (file == null || file.bytes.length == 0) {
            return Req.fail(0, "文件为空");
        }
        return Req.ok(Store.putUpload("shot", file.filename, file.bytes));
    }
}
