package yuyu.live.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import rx.Observable;
import rx.Subscriber;

import yuyu.live.common.L;
import yuyu.live.presenter.LoginActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    private static String WEIXIN_APP_ID = "WEIXIN_APP_ID_PLACEHOLDER";
    private static String WX_APP_SCOPE = "snsapi_userinfo";
    private static String WX_APP_STATE = "123";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true);
        api.handleIntent(getIntent(),this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        L.e("jdoe onReq    ");
    }


    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                L.e("jdoe  okokokok ");
                // Only a sign-in answer carries an auth code; a share's answer ends here.
                if (!(baseResp instanceof SendAuth.Resp)) {
                    break;
                }
                // Hand the auth code over to the login screen's observer
                Observable observable = Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        subscriber.onNext(((SendAuth.Resp) baseResp).code);
                        subscriber.onCompleted();
                    }
                });

                observable.subscribe(LoginActivity.obsever);
                break;
            default:
                break;
        }
        finish();
    }
}
