/*
 * Starts an Alipay payment by running the SDK's PayTask on a new thread. The result string is
 * posted as a message to a Handler, which turns the status into a toast. The message code is then
 * passed to an optional UiChangeCallBack. The callback must be set before the payment returns, or
 * that result reaches no one.
 */
package yuyu.live.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 */
public class AlipayUtils {
    private Activity activity;
    private UiChangeCallBack uiChangeCallBack;

    public void setUiChangeCallBack(UiChangeCallBack uiChangeCallBack) {
        this.uiChangeCallBack = uiChangeCallBack;
    }

    public AlipayUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * PayTask.pay blocks until the payment flow ends, so it runs on its own thread. The raw result
     * travels back in msg.obj.
     */
    public void payByInfo(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;

    /**
     * Handler() binds to the Looper of the thread that builds this object. Build it on the UI
     * thread so the toasts and the callback run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    payResult.getResult();

                    // 9000 means success and 8000 means the result is still being confirmed. Every
                    // other status, including a null one, gets the failure toast, since
                    // TextUtils.equals treats null as unequal.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
            // Runs after the toast for every message, including unknown codes. After a payment it
            // receives 1 whatever the status was.
            if (uiChangeCallBack != null) {
                uiChangeCallBack.uiChangeCallBack(msg.what);
            }
        }

    };

    public interface UiChangeCallBack {
        public void uiChangeCallBack(int what);
    }
}
