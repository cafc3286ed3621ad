// Stand-in for the Xiaomi push SDK's client. No push server is reached: registration is taken,
// and the alias the app sets (the user it pushes to) is kept and can be read with getAlias().
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static volatile String sAlias;

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void setAlias(Context context, String alias, String category) {
        sAlias = alias;
    }

    public static void unsetAlias(Context context, String alias, String category) {
        if (alias != null && alias.equals(sAlias)) {
            sAlias = null;
        }
    }

    public static String getAlias() {
        return sAlias;
    }
}
