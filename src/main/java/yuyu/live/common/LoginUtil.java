/*
 * Reads the saved account and token from Preferences and starts an asynchronous NIM AuthService
 * login with them; the method returns at once, and the outcome reaches only the log.
 */
package yuyu.live.common;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import yuyu.live.util.Preferences;

/**
 * 用上次登录保存的云信帐号和 token 重新登录云信。
 */
public class LoginUtil {

    public static void login() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();
        // No result is returned and nothing is retried: success, a failure code and an exception
        // each just write an error-level log line, so a caller cannot tell whether the login
        // worked.
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token)).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                L.e("LoginUtil 云信登录成功 " + param.getAccount());
            }

            @Override
            public void onFailed(int code) {
                L.e("LoginUtil 云信登录失败 code " + code);
            }

            @Override
            public void onException(Throwable exception) {
                L.e("LoginUtil 云信登录异常", exception);
            }
        });
    }
}
