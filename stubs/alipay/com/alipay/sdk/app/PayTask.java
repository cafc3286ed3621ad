// Stand-in for the Alipay client SDK (billing). pay() answers unpaid: the payer leaves the
// cashier (resultStatus 6001) and Alipay sends no notice. Only test code may switch it to paid
// (the package-private field paid, set from src/test/java/com/alipay/sdk/app): then pay() does
// what a completed payment does, posting the order's notify_url with out_trade_no and
// trade_status=TRADE_SUCCESS on the calling thread, and answers resultStatus 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    static volatile boolean paid = false;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (!paid) {
            return "resultStatus={6001};memo={用户取消};result={}";
        }
        notifyPaid(orderValue(orderInfo, "notify_url"), orderValue(orderInfo, "out_trade_no"));
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }

    private static String orderValue(String orderInfo, String key) {
        Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo);
        return m.find() ? m.group(1) : null;
    }

    private static void notifyPaid(String notifyUrl, String outTradeNo) {
        if (notifyUrl == null) {
            return;
        }
        try {
            byte[] body = ("out_trade_no=" + URLEncoder.encode(outTradeNo == null ? "" : outTradeNo, "UTF-8")
                    + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                while (in.read() != -1) {
                }
                in.close();
            }
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
