/*
 * Shares a webpage card to Weibo through the Weibo share SDK. onCreate wires the share button,
 * reads the share type from the launching Intent, and creates and registers the SDK API. Pressing
 * the button builds a WeiboMessage and sends it as a request. The SDK's answer arrives as an
 * Intent, either through onNewIntent or through the launch Intent after a restore.
 * handleWeiboResponse passes it to onResponse, which shows a toast.
 */
package yuyu.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class WBShareActivity extends Activity implements IWeiboHandler.Response {

    private static final String TAG = "WBShareActivity";

    /**
     * Intent extra that picks the share mode. When it is absent, the mode defaults to
     * SHARE_CLIENT.
     */
    public static final String KEY_SHARE_TYPE = "key_share_type";
    public static final int SHARE_CLIENT = 1;
    public static final int SHARE_ALL_IN_ONE = 2;


    private IWeiboShareAPI mWeiboShareAPI = null;
    private int mShareType = SHARE_CLIENT;

    private Button mSharedBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        initViews();

        mSharedBtn = (Button) findViewById(R.id.share);
        mSharedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        Intent i = getIntent();
        mShareType = i.getIntExtra(KEY_SHARE_TYPE, SHARE_CLIENT);

        // The API has to be created and registered here, because both sendMessage and onNewIntent
        // use mWeiboShareAPI.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        // When the activity is restored from saved state, the Intent it was started with goes to
        // the SDK, so any response it carries reaches onResponse.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Only codes 0, 1 and 2 show a toast. A null response or any other code shows nothing.
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case 0:
                    Toast.makeText(this, "成功", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(this, "退出", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(this, "失败" + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    private void initViews() {
    }

    private void sendMessage() {
        // Only SHARE_CLIENT mode sends anything, so any other mode value makes the button do
        // nothing. The client path also needs the installed Weibo app to support the API;
        // otherwise a toast is shown.
        if (mShareType == SHARE_CLIENT) {
            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                sendSingleMessage();
            } else {
                Toast.makeText(this, "不支持的api", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void sendSingleMessage() {

        // 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getWebpageObj();

        // 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(WBShareActivity.this, request);
    }

    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = "创建文本消息对象";
        return textObject;
    }


    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // Each call creates a new object with a freshly generated GUID as its identify value.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "创建多媒体（网页）消息对象";
        mediaObject.description = "多媒体（网页）消息对象";
        // 设置 Bitmap 类型的缩略图
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.add);
        // The thumbnail is decoded again from a bundled drawable on every share.
        mediaObject.setThumbImage(bmp);
        mediaObject.actionUrl = "http://www.qq.com/";
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }


}
