/*
 * Thin static wrappers over android.util.Log: d, one-argument e and e with a Throwable log under
 * the app's fixed tag, while i and two-argument e take the caller's tag.
 */
package yuyu.live.common;

import android.util.Log;

import yuyu.live.base.MainApplication;

/**
 * Log wrappers. The one-argument forms log under the app's tag.
 */
public class L {

    private static final String TAG = MainApplication.LOG_TAG;

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
