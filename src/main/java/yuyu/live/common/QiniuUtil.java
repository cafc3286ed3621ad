/*
 * Posts one image to an upload endpoint as a hand-built multipart/form-data body, on a new
 * fire-and-forget thread per call. The shared instance from getInstance keeps no state beyond the
 * fixed boundary, and each thread opens its own connection.
 */
package yuyu.live.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads live screenshots: a multipart form with the upload token and the image as "file". The
 * address comes from the system property "yuyu.qiniu"; without it the Qiniu upload host is used.
 */
public class QiniuUtil {

    /**
     * Multipart separator; if these bytes occurred inside the token or the image, the server would
     * split the body at that point.
     */
    private static final String BOUNDARY = "----yuyuQiniuBoundary";
    private static QiniuUtil instance;

    /**
     * Lazily creates the shared instance; synchronized so two first callers cannot each build one.
     */
    public static synchronized QiniuUtil getInstance() {
        if (instance == null) {
            instance = new QiniuUtil();
        }
        return instance;
    }

    /**
     * Sends the bytes on a worker thread and only logs the answer.
     */
    public void upload(final String token, final byte[] data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // The property is read on every upload, so setting it later still redirects
                    // the next call.
                    conn = (HttpURLConnection) new URL(System.getProperty("yuyu.qiniu", "http://upload.qiniu.com/")).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    // Parts go token first, then the file part's headers; the blank line (CRLF
                    // CRLF) ends each part's headers before its content.
                    out.write(("--" + BOUNDARY + "\r\n"
                            + "Content-Disposition: form-data; name=\"token\"\r\n\r\n"
                            + token + "\r\n"
                            + "--" + BOUNDARY + "\r\n"
                            + "Content-Disposition: form-data; name=\"file\"; filename=\"screenshot.png\"\r\n"
                            + "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
                    out.write(data);
                    // This leading CRLF belongs to the closing delimiter, not to the image, so the
                    // file part holds exactly data; the trailing "--" marks the last part.
                    out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                    out.flush();
                    out.close();
                    int code = conn.getResponseCode();
                    // Status 400 and up puts the body on the error stream, which can be null,
                    // hence the check below; body then stays empty.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buf = new byte[1024];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            body.write(buf, 0, n);
                        }
                        in.close();
                    }
                    // The status is only logged at debug level; the caller never learns it.
                    L.d("qiniu upload " + code + " " + body.toString("UTF-8"));
                } catch (Exception e) {
                    L.e("qiniu upload failed", e);
                } finally {
                    // Runs on success and failure alike; conn is still null if building the URL or
                    // opening the connection threw.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
