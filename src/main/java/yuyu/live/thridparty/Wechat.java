/*
 * Registers the app with the WeChat SDK, starts WeChat OAuth login, and shares a ShareInfo as a
 * web-page card to a chat or to Moments. Sharing runs in two steps. shareWX(boolean) fetches and
 * shrinks the picture on a background thread. The thumbnail bytes then reach shareWX(boolean,
 * byte[]) on the main thread, which checks that WeChat is installed and supported before sending.
 * loginWx runs the same checks and replaces the api instance each time it is called.
 */
package yuyu.live.thridparty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import yuyu.live.R;
import yuyu.live.base.MainApplication;
import yuyu.live.common.ImageUtil;
import yuyu.live.common.L;
import yuyu.live.common.T;
import yuyu.live.model.ShareInfo;

/**
 * Desc: 微信登录和分享
 */
public class Wechat {
  private static String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";
  private static String WX_APP_SCOPE = "snsapi_userinfo";
  /**
   * Sent as the state value of the auth request; OAuth returns it with the response so the reply
   * can be matched to the request.
   */
  private static String WX_APP_STATE = "123";//微信

  private ShareInfo shareinfo = new ShareInfo();
  private Context mContext;

  public Wechat( ShareInfo info,Context ct)
  {
    shareinfo = info;
    // Built from the application context, with signature checking turned on.
    api = WXAPIFactory.createWXAPI(MainApplication.getAppContext(), WEIXIN_APP_ID, true);
    // 将该app注册到微信
    api.registerApp(WEIXIN_APP_ID);
    mContext = ct;
  }

  /**
   * Set in the constructor and replaced on every loginWx call; both share methods use whichever
   * instance is current.
   */
  private  IWXAPI api;

  public void loginWx() {
    api = WXAPIFactory.createWXAPI(MainApplication.getAppContext(), WEIXIN_APP_ID, true);
    // 检查是否安装
    if (!api.isWXAppInstalled()) {
      // A toast tells the user to install WeChat when it is missing, or to update it when the
      // installed version does not support the API; no request is sent in either case.
      T.show(MainApplication.getAppContext(), "请先安装微信应用");
    } else if (!api.isWXAppSupportAPI()) {
      T.show(MainApplication.getAppContext(), "请先更新微信应用");
    } else {
      api.registerApp(WEIXIN_APP_ID);
      // snsapi_userinfo asks for permission to read the user's profile, not just a silent login.
      SendAuth.Req req = new SendAuth.Req();
      req.scope = WX_APP_SCOPE;
      req.state = WX_APP_STATE;
      api.sendReq(req);
    }
  }

  public void shareWX(final  boolean isFriendCircle)
  {
    // The image fetch blocks on the network, so it runs on a new thread, not the caller's.
    new Thread(new Runnable() {
      @Override
      public void run() {
        Bitmap bmp = ImageUtil.getImageFromNetwork(shareinfo.getPic());
        if (bmp == null) {
          // When the download fails or yields null, the bundled default user image is used.
          bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_default_image);
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // WeChat takes thumbnails of up to 32 KB: a 150 x 150 JPEG stays well below. Both bitmaps
        // can be recycled right after, because their bytes are already in output.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        // JPEG at quality 85; the bytes collect in output.
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, output);
        bmp.recycle();
        thumb.recycle();
        try {
          // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns the
          // bytes.
          output.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
        final byte[] result =  output.toByteArray();
        // The value already exists, so the io scheduler only emits it; observeOn delivers it on
        // the main thread, where the overload below sends the request.
        Observable.just( result )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1< byte[] >() {
                  @Override
                  public void call( byte[] img) {
                    shareWX( isFriendCircle,img);
                  }
                });
      }
    }).start();

  }

  public void shareWX(boolean isFriendCircle ,byte[] data) {
    // The checks are repeated here because this overload can also be called directly with ready
    // thumbnail bytes.
    if (!api.isWXAppInstalled()) {
      T.show(MainApplication.getAppContext(), "请先安装微信应用");
    } else if (!api.isWXAppSupportAPI()) {
      T.show(MainApplication.getAppContext(), "请先更新微信应用");
    } else {
      WXWebpageObject localWXWebpageObject = new WXWebpageObject();
      localWXWebpageObject.webpageUrl =shareinfo.getUrl();
      WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
      localWXMediaMessage.title = shareinfo.getTitle();
      localWXMediaMessage.description =shareinfo.getContent();
      localWXMediaMessage.thumbData = data;
      SendMessageToWX.Req localReq = new SendMessageToWX.Req();
      localReq.message = localWXMediaMessage;
      // true posts to Moments (timeline); false opens a single chat session.
      localReq.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;

      // sendReq only reports whether the request was handed to WeChat, not whether the user
      // finished sharing.
      boolean sent = api.sendReq(localReq);
      L.e("dev sent  :::::"+sent);
    }
  }

  public boolean checkIsWXInstall()
  {
    // True only when WeChat is both installed and new enough for the SDK API.
    return api.isWXAppInstalled() && api.isWXAppSupportAPI();
  }

}
