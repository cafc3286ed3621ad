// Stand-in for the WeChat open SDK and the WeChat app, for a signed-in WeChat user: a sign-in
// request is granted and a share request succeeds. As WeChat does, the answer comes back by
// starting the app's <package>.wxapi.WXEntryActivity (posted on the main looper), whose
// handleIntent turns it into a SendAuth.Resp with a fresh code or a SendMessageToWX.Resp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

class WXApi implements IWXAPI {
    private static final String EXTRA_TYPE = "wx_resp_type";
    private static final String EXTRA_ERR_CODE = "wx_resp_errcode";
    private static final String EXTRA_CODE = "wx_resp_code";
    private static final String TYPE_AUTH = "auth";
    private static final String TYPE_MESSAGE = "message";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    WXApi(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        final Intent answer = new Intent();
        answer.setClassName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi.WXEntryActivity");
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (req instanceof SendAuth.Req) {
            answer.putExtra(EXTRA_TYPE, TYPE_AUTH);
            answer.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
        } else if (req instanceof SendMessageToWX.Req) {
            answer.putExtra(EXTRA_TYPE, TYPE_MESSAGE);
        } else {
            return false;
        }
        answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mContext.startActivity(answer);
            }
        });
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        String type = intent == null ? null : intent.getStringExtra(EXTRA_TYPE);
        BaseResp resp;
        if (TYPE_AUTH.equals(type)) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_CODE);
            resp = auth;
        } else if (TYPE_MESSAGE.equals(type)) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        handler.onResp(resp);
        return true;
    }
}
