/*
 * Wraps the Sina Weibo SDK to share a ShareInfo as a web-page message and to log in through SSO.
 * The constructor calls init, which reads the share type from the launching Activity's intent,
 * creates the share API and registers the app. sendMultiMessage builds the message on a new
 * thread, because the thumbnail is downloaded from the network, and then sends it through the
 * share API. WBlogin starts SSO authorization; AuthListener passes the token string, or a failure,
 * to the stored IThridListener. The getters expose the share API and the SsoHandler to code
 * outside this class.
 */
package yuyu.live.thridparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import yuyu.live.R;
import yuyu.live.common.ImageUtil;
import yuyu.live.common.L;
import yuyu.live.common.T;
import yuyu.live.model.ShareInfo;
import yuyu.live.mvp.Interface.IThridListener;

public class WeiBo {
    public static final int SHARE_CLIENT = 1;
    public static final String KEY_SHARE_TYPE = "key_share_type";

    /**
     * Created in init; stays null until the constructor has run init.
     */
    private IWeiboShareAPI  mWeiboShareAPI = null;

    public IWeiboShareAPI getmWeiboShareAPI() {
        return mWeiboShareAPI;
    }

    /**
     * Only SHARE_CLIENT leads to a request; any other value makes sendmessage send nothing.
     */
    private int mShareType = SHARE_CLIENT;


    private  String APP_KEY = "YOUR_WEIBO_APP_KEY";
    private  Context mContext;

    public WeiBo(Context ct)
    {
        mContext = ct;
        init();
    }

    public void init() {
        Intent intent = ((Activity) mContext).getIntent();
        // When the intent has no such extra, the type falls back to SHARE_CLIENT.
        mShareType = intent.getIntExtra(KEY_SHARE_TYPE, SHARE_CLIENT);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, APP_KEY);
        if (!mWeiboShareAPI.isWeiboAppInstalled()){
            // A missing client only triggers a toast; the app is still registered.
            T.show( mContext,"微博客户端未安装，请下载安装");
        }
        mWeiboShareAPI.registerApp();
    }

    private void sendmessage() {
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time in milliseconds serves as a per-request transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // The context must be an Activity for the client share, or the cast throws.
        if (mShareType == SHARE_CLIENT) {
            mWeiboShareAPI.sendRequest((Activity)mContext, request);
        }
    }

    private WeiboMessage weiboMessage;
    private ShareInfo sharewb;

    public void sendMultiMessage( ShareInfo wb)
    {
        sharewb = wb;
        // A fresh message is made on each call; the background thread fills it through the shared
        // field, so an overlapping call can replace it before it is sent.
        weiboMessage = new WeiboMessage();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread because getWebpageObj blocks on the network fetch.
                weiboMessage.mediaObject = getWebpageObj();
                sendmessage();
            }
        }).start();
    }

    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A newly generated GUID gives each shared web-page object its own identity.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = sharewb.getTitle();
        // getContent must not be null, because toString is called on it.
        mediaObject.description = sharewb.getContent().toString();

        // 设置缩略图，取不到网络图片时使用默认图片
        Bitmap bmp =  ImageUtil.getImageFromNetwork(sharewb.getPic());
        if ( bmp == null ){
            bmp = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.user_default_image);
        }
        mediaObject.setThumbImage( bmp );
        // The link opened from the Weibo post.
        mediaObject.actionUrl = sharewb.getUrl();
        return mediaObject;
    }

    /**
     * The OAuth redirect URL; it must match the callback configured for the app key on the Weibo
     * side.
     */
    public static final String REDIRECT_URL = "http://api.app.example/live/sina/oauth/callback/ok";
    //  登录第三方
    SsoHandler mSsoHandler;

    IThridListener mLoglistener;


    public void WBlogin( IThridListener listener)
    {
        mLoglistener = listener;
        // The scope argument is empty, so no extra scopes are requested.
        AuthInfo mAuthInfo = new AuthInfo(mContext, APP_KEY, REDIRECT_URL, "");
        mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
        // The outcome arrives in AuthListener, which reports to mLoglistener.
        mSsoHandler.authorize(new AuthListener());

    }

    public SsoHandler getHandler(){
        return  mSsoHandler;
    }

    /**
     * 微博认证授权回调类。
     */
    class AuthListener implements WeiboAuthListener {

        /**
         * Called by the SDK with the authorization result bundle.
         */
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            mAccessToken.getPhoneNum();
            // A valid token goes to mLoglistener's onSucess; otherwise mLoglistener hears onFail.
            if (mAccessToken.isSessionValid()) {
                    mLoglistener.onSucess( mAccessToken.getToken() );
            } else {
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                mLoglistener.onFail();
            }
        }

        @Override
        public void onCancel() {
            // Cancel and errors show a toast and tell mLoglistener.
            L.e("dev onCancel");
            // Shows a long toast on the context passed to the constructor.
            Toast.makeText(mContext, "授权取消", Toast.LENGTH_LONG).show();
            mLoglistener.onFail();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            L.e("dev onWeiboException");
            Toast.makeText(mContext, "授权失败", Toast.LENGTH_LONG).show();
            mLoglistener.onFail();
        }
    }





}
