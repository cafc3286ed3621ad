package yuyu.live.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import yuyu.live.base.MainApplication;
import yuyu.live.model.PhoneInfo;

/**
 * Device and app facts for requests and layout.
 */
public class CommonUtil {

    /**
     * Device facts for the Client-Info header. ProtocolUtil builds it once in its static
     * initializer, possibly before the Application exists, so it never throws: device and system
     * version come from Build, and the facts that need a Context stay empty without one.
     */
    public static PhoneInfo getPhoneInfo() {
        PhoneInfo info = new PhoneInfo();
        info.setDevice(Build.MODEL);
        info.setSysVersion(Build.VERSION.RELEASE);
        info.setClientVersion(getVersionName());
        info.setImei("");
        info.setNet("");
        Context context = MainApplication.getAppContext();
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = tm == null ? null : tm.getDeviceId();
                if (imei != null) {
                    info.setImei(imei);
                }
            } catch (Exception e) {
                // no phone-state permission or no telephony: the IMEI stays empty
            }
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
                if (net == null || !net.isConnected()) {
                    info.setNet("none");
                } else if (net.getType() == ConnectivityManager.TYPE_WIFI) {
                    info.setNet("wifi");
                } else {
                    info.setNet(net.getTypeName().toLowerCase());
                }
            } catch (Exception e) {
                // no network-state permission: the network stays empty
            }
        }
        return info;
    }

    /**
     * Height of the on-screen navigation bar (0 when there is none), the y offset that keeps a
     * bottom popup above it.
     */
    public static int getPaddingBottom(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return Math.max(0, real.y - usable.y);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Name of the method that called the caller of getMethodName, e.g. inside upLoadErrorLog the
     * method that asked for the log.
     */
    public static String getMethodName() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 2) {
            return stack[2].getMethodName();
        }
        return "";
    }

    /**
     * versionName of the installed app; empty before the Application exists.
     */
    public static String getVersionName() {
        Context context = MainApplication.getAppContext();
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
