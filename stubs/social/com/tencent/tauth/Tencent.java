// Stand-in for the QQ connect SDK and the QQ app, for a signed-in QQ user: login() is granted and
// answers the listener with {access_token, expires_in, openid} (the same openid and token on this
// device for this app id), shareToQQ() succeeds. Answers are posted on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.UUID;

public class Tencent {
    private static final long EXPIRES_IN = 7776000L;

    private final String mAppId;
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private long mExpiresAt;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public boolean isSessionValid() {
        return System.currentTimeMillis() < mExpiresAt;
    }

    // The session's token and openid (those login() answers with).
    public String getAccessToken() {
        return deviceHex("token");
    }

    public String getOpenId() {
        return deviceHex("openid");
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("access_token", getAccessToken());
            answer.put("expires_in", String.valueOf(EXPIRES_IN));
            answer.put("openid", getOpenId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mExpiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000L;
                listener.onComplete(answer);
            }
        });
    }

    // The stand-in answers login() through its listener directly, so no activity result carries an
    // answer.
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void logout(Context context) {
        mExpiresAt = 0;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        final JSONObject answer = new JSONObject();
        try {
            answer.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(answer);
            }
        });
    }

    // 32 upper-case hex digits, the same for this app id on this device.
    private String deviceHex(String kind) {
        String device = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "qq:" + kind + ":" + mAppId + ":" + device;
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "").toUpperCase();
    }
}
