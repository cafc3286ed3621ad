// Stand-in for the Weibo SDK: makes the app's handle on Weibo sharing (see WeiboShareApi).
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareApi();
    }
}
