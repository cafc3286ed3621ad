// Stand-in for the NetEase NIM SDK: the IM client of this app process. It talks to NimServer, the
// stand-in IM cloud kept in the same process. Status-bar notices are not shown.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {

    /** Starts a fresh client; with login info it logs in at once if the token is right. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        LocalClient.current = new LocalClient();
        if (info != null) {
            LocalClient.current.login(info);
        }
    }

    /** AuthService, UserService, MsgService, ChatRoomService or ChatRoomServiceObserver. */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(LocalClient.current);
    }

    public static void toggleNotification(boolean on) {
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
