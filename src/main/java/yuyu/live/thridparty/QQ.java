/*
 * Wraps the Tencent SDK for QQ login and for sharing a ShareInfo to QQ. The constructor stores the
 * context and a new Tencent instance in static fields. Because of this, the static doShareToQQ
 * uses whichever instance was created last and does nothing if none exists yet. login reports an
 * openid and token to an IThridListener. It does so at once when the SDK session is still valid;
 * otherwise it starts an SDK login and reports through loginListener. Both login and share cast
 * the stored context to Activity, so it must be one.
 */
package yuyu.live.thridparty;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import yuyu.live.common.L;
import yuyu.live.model.ShareInfo;
import yuyu.live.mvp.Interface.IThridListener;
import yuyu.live.mvp.dataObj.QQLoginData;

/**
 * Desc: QQ登录和分享
 */
public class QQ {
  private String mAppid = "YOUR_QQ_APP_ID";
  public static final String PARAM_ACCESS_TOKEN = "access_token";
  public static final String PARAM_EXPIRES_IN = "expires_in";
  public static final String PARAM_OPEN_ID = "openid";

  private IThridListener resuleListener;
  private static Tencent mTencent;
  private static Context mContext;
  /**
   * Sent as the cflag value with every share request.
   */
  private static int mExtarFlag = 0;

  public QQ(Context ct)
  {
    mContext = ct;
    mTencent = Tencent.createInstance(mAppid, ct);
  }

  // 1: default share, 5: image share
  private static int shareType = 1;

  /**
   * Share results are only logged; no caller is told of success, cancel or failure.
   */
  private static IUiListener qqShareListener = new IUiListener() {
    @Override
    public void onCancel() {
      L.e("dev onCancel !!!");
    }

    @Override
    public void onComplete(Object response) {
      L.e("dev onComplete");
    }

    @Override
    public void onError(UiError uiError) {
      L.e("dev uierror !!!");
    }
  };

  public  static void doShareToQQ( final ShareInfo mshare ){
    // The share runs as a Runnable posted to ThreadManager's main handler, not on the calling
    // thread.
    ThreadManager.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          if (null != mTencent) {
            final Bundle params = new Bundle();
            // With shareType 1, title, targetUrl and summary come from the ShareInfo; getUrl must
            // not be null, because toString is called on it. With type 5 these keys are left out.
            if (shareType != 5) {
              params.putString("title", mshare.getTitle());
              L.e("dev url "+ mshare.getUrl().toString());
              params.putString("targetUrl", mshare.getUrl().toString());
              params.putString("summary", mshare.getContent());
            }
            if (shareType == 5) {
              params.putString("imageLocalUrl", "");
            } else {
              params.putString("imageUrl", "");
            }
            params.putString(shareType == 5 ? "imageLocalUrl" : "imageUrl", null);
            params.putString("appName", "YUYU");
            // req_type carries shareType, so the SDK treats the bundle as a default share (1) or
            // an image share (5).
            params.putInt("req_type", shareType);
            params.putInt("cflag", mExtarFlag);
            // mContext must be an Activity here, or the cast throws.
            mTencent.shareToQQ((Activity) mContext, params, qqShareListener);
          }
        }
      }
    );
  }

  public void login(IThridListener listener)
  {
    L.e("dev iv qq login");
    // Stored in a field so that loginListener, which is shared by all calls, reports to the most
    // recent caller.
    resuleListener = listener;
    // Logs in only when there is no valid session; a valid session's token and openid go to the
    // listener at once.
    if (!mTencent.isSessionValid()) {
      L.e("dev iv qq login   isSessionValid ");
      // Requests the "all" scope; the result arrives in loginListener.
      mTencent.login((Activity)mContext, "all", loginListener);
    } else {
      QQLoginData data = new QQLoginData();
      data.setOpenid(mTencent.getOpenId());
      data.setToken(mTencent.getAccessToken());
      resuleListener.onSucess(data);
    }
  }

  /**
   * Reads access_token, expires_in and openid. If any is missing, the listener hears onFail.
   */
  public IUiListener loginListener = new IUiListener() {
    @Override
    public void onComplete(Object o) {
      // Expects the SDK to deliver a JSONObject; any other type throws ClassCastException before
      // the try block and is not turned into onFail.
      JSONObject object = (JSONObject) o;
      JSON.toJSONString(object);
      try {
          QQLoginData data = new QQLoginData();
          String token = object.getString("access_token");
          object.getString("expires_in");
          String openId = object.getString("openid");

          data.setOpenid(openId);
          data.setToken(token);
          // The listener receives the same QQLoginData shape as in the valid-session path of
          // login.
          resuleListener.onSucess(data);
      } catch (Exception e) {
          resuleListener.onFail();
      }
    }

    @Override
    public void onError(UiError uiError) {
      // SDK errors and user cancel both map to onFail, with no detail passed on.
      resuleListener.onFail();
    }

    @Override
    public void onCancel() {
      resuleListener.onFail();
    }
  };

  public void logout()
  {
    // Ends the SDK session, using the stored context.
    mTencent.logout(mContext);
  }
}
