// Stand-in for the app's backend: one parsed request (query, urlencoded or multipart form, files,
// the Authorization and Client-Info headers) and the replies built from it.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

final class Req {

    /** Thrown by handlers to answer with a code and msg. */
    static final class Fail extends RuntimeException {
        final Object code;

        Fail(Object code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    final String method;
    final String auth;
    final String clientInfo;
    final Map<String, String> params = new HashMap<String, String>();
    final Map<String, Upload> files = new HashMap<String, Upload>();

    Req(HttpExchange ex) throws IOException {
        this.method = ex.getRequestMethod();
        this.auth = ex.getRequestHeaders().getFirst("Authorization");
        this.clientInfo = ex.getRequestHeaders().getFirst("Client-Info");
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type);
        } else if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, "UTF-8"));
        }
        // Query parameters fill what the body left out.
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            Map<String, String> form = new HashMap<String, String>(params);
            params.clear();
            parseForm(query);
            params.putAll(form);
        }
    }

    /** A form or query field; "" when absent. */
    String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    int intParam(String name, int dflt) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A field that must be present and non-blank. */
    String required(String name, String msg) {
        String v = param(name).trim();
        if (v.isEmpty()) {
            throw new Fail(0, msg);
        }
        return v;
    }

    /** The JSON object in the wrapper's "data" field; empty when absent. */
    JSONObject data() {
        String d = param("data");
        if (d.trim().isEmpty()) {
            return new JSONObject();
        }
        JSONObject o = JSON.parseObject(d);
        return o == null ? new JSONObject() : o;
    }

    /** The caller by token, or null when the token is empty or unknown. */
    Store.User caller() {
        return Store.userByToken(auth);
    }

    /** The caller by token; an empty or unknown token answers code "403". */
    Store.User user() {
        Store.User u = caller();
        if (u == null) {
            throw new Fail("403", auth == null || auth.isEmpty() ? "请先登录" : "登录已失效，请重新登录");
        }
        return u;
    }

    /** The clientVersion of the JSON Client-Info header, or "" when absent. */
    String clientVersion() {
        if (clientInfo == null || clientInfo.trim().isEmpty()) {
            return "";
        }
        try {
            String v = JSON.parseObject(clientInfo).getString("clientVersion");
            return v == null ? "" : v;
        } catch (RuntimeException e) {
            return "";
        }
    }

    static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 1);
        o.put("msg", "");
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    static JSONObject fail(Object code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        return o;
    }

    private void parseForm(String s) throws UnsupportedEncodingException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String type) throws UnsupportedEncodingException {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, "UTF-8");
            int contentStart = headEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) {
                    files.put(name, new Upload(filename, content));
                } else {
                    params.put(name, new String(content, "UTF-8"));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) {
                    return p.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
