// Stand-in for the Weibo SDK and the Weibo app, for a signed-in Weibo user: authorize() is granted
// and answers the listener, on the main looper, with uid, access_token and expires_in (the same
// uid and token on this device for this app key).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.nio.charset.Charset;
import java.util.UUID;

public class SsoHandler {
    private static final long EXPIRES_IN = 157679999L;

    private final Activity mActivity;
    private final AuthInfo mAuthInfo;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
        mAuthInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        UUID user = deviceUuid("uid");
        final Bundle values = new Bundle();
        values.putString("uid", String.valueOf(1000000000L + Math.abs(user.getMostSignificantBits() % 9000000000L)));
        values.putString("access_token", "2.00" + deviceUuid("token").toString().replace("-", ""));
        values.putString("expires_in", String.valueOf(EXPIRES_IN));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    // The stand-in answers authorize() through its listener directly, so no activity result carries
    // an answer.
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private UUID deviceUuid(String kind) {
        String device = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "weibo:" + kind + ":" + mAuthInfo.getAppKey() + ":" + device;
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8")));
    }
}
