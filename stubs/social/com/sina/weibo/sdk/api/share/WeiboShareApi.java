// Stand-in for the Weibo SDK and the Weibo app, for a signed-in Weibo user: a share request
// succeeds. As Weibo does, the answer comes back to the activity that sent the request, as an
// intent to that activity (SINGLE_TOP, so a running one gets it in onNewIntent), posted on the
// main looper; handleWeiboResponse turns it into a BaseResponse with errCode 0.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

class WeiboShareApi implements IWeiboShareAPI {
    private static final String EXTRA_ERR_CODE = "weibo_resp_errcode";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean isWeiboAppInstalled() {
        return true;
    }

    @Override
    public boolean isWeiboAppSupportAPI() {
        return true;
    }

    @Override
    public boolean registerApp() {
        return true;
    }

    @Override
    public boolean sendRequest(final Activity activity, BaseRequest request) {
        final Intent answer = new Intent(activity, activity.getClass());
        answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        answer.putExtra(EXTRA_ERR_CODE, 0);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(answer);
            }
        });
        return true;
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        handler.onResponse(response);
        return true;
    }
}
