package yuyu.live.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.exception.HttpException;

import yuyu.live.base.MainApplication;

/**
 * What a screen shows when a request fails.
 */
public class RequestUtil {

    /**
     * The server refused the request; msg is its reason.
     */
    public static void toastError(Context context, String msg) {
        T.show(context, msg);
    }

    public static void toastNetErrorFail(Context context, HttpException e) {
        L.e("net error", e);
        T.show(context, "网络错误，请稍后重试");
    }

    public static void toastNetErrorFail(Context context, String msg) {
        L.e("net error " + msg);
        T.show(context, "网络错误，请稍后重试");
    }

    /**
     * The session expired (code 403): clears the saved session as the settings page's exit does,
     * so the app treats the user as logged out, and tells the user to log in again. Any Context
     * works, the application's too.
     */
    public static void toastLogout(Context context, String msg) {
        L.e("logout " + msg);
        MainApplication.auth = "";
        MainApplication.id = "";
        MainApplication.detail = null;
        SharedPreferences preferences = context.getSharedPreferences("system", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("auth", "");
        editor.putString("id", "");
        editor.commit();
        T.show(context, "登录已失效，请重新登录");
    }
}
