/*
 * Drives LoginActivity and MainActivity under Robolectric against BackendServer, covering
 * registration with an SMS code and a cropped avatar, phone login, password recovery, third-party
 * logins, logout and a refused token. Each screen test types and clicks through view ids, waits
 * with waitFor for the asynchronous answer, then follows the started MainActivity. It then checks
 * the shared session state: MainApplication.auth, the "auth" entry of the "system" preferences,
 * MainApplication.detail and mLoginStatus. SMS codes are read back with BackendServer.lastSmsCode,
 * so a code request must finish before its code is typed. The last test calls the models and
 * DataCallBack directly, recording their callbacks in Answer.
 */
package yuyu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import yuyu.live.base.MainApplication;
import yuyu.live.model.ShareInfo;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.dataObj.RegisterData;
import yuyu.live.mvp.model.LoginUserModel;
import yuyu.live.mvp.model.UserDetailModel;
import yuyu.live.presenter.LoginActivity;
import yuyu.live.presenter.MainActivity;
import yuyu.live.thridparty.Wechat;
import yuyu.live.wxapi.WXEntryActivity;

/** Login and registration as a user runs them, and the rules they rest on. */
public class LoginTest extends AppTest {

    /**
     * The cast fails with ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(LoginActivity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Only the latest toast is compared, so the expected text must differ from the toast shown
     * before; "密码不能为空" then "密码错误" keeps each wait meaningful.
     */
    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerWithSmsCodeAndCroppedAvatar() throws Exception {
        LoginActivity a = launch(LoginActivity.class, null).get();
        // Back before the code's answer comes: no countdown on the panel left; it works when reopened.
        click(a, R.id.btn_to_register);
        type(a, R.id.edtregphone, "13800020002");
        click(a, R.id.btnreg_getcode);
        click(a, R.id.title_left_imagebutton);
        // The request was already sent before Back, so the backend still issues a code for this
        // number.
        waitFor(() -> BackendServer.lastSmsCode("13800020002") != null);
        // Gives the late answer time to reach the panel that was left, before the panel is
        // reopened.
        settle(500);
        click(a, R.id.btn_to_register);
        type(a, R.id.edtregphone, "13800020002");
        click(a, R.id.btnreg_getcode);
        waitFor(() -> BackendServer.lastSmsCode("13800020002") != null);
        Button codeBtn = a.findViewById(R.id.btnreg_getcode);
        // A label ending in "s" means the countdown runs, which shows the second request's answer
        // was handled.
        waitFor(() -> codeBtn.getText().toString().endsWith("s"));
        type(a, R.id.edtregcode, BackendServer.lastSmsCode("13800020002"));
        type(a, R.id.edtregpwd, "secret2");
        click(a, R.id.btnregnext);
        // Leaving the panel stops the countdown: back on step 1 the button is ready again.
        click(a, R.id.title_left_imagebutton);
        // Two seconds pass; a countdown still running would show its seconds on the button instead
        // of the initial label.
        later(2000);
        assertEquals("获取验证码", codeBtn.getText().toString());
        // Step 1 is still filled in, so this returns to the avatar and name step without a new
        // code.
        click(a, R.id.btnregnext);

        click(a, R.id.reg_upload_image);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.pop_gallery).performClick();
        // Taking the next started-for-result intent removes it from the queue, so the following
        // call sees the crop request.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick answer is a file Uri of a 40x30 PNG; the screen must pass that same Uri to the
        // crop request checked below.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());
        Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The crop answer carries the 30x30 bitmap in the "data" extra; the hint text hiding shows
        // the avatar was taken.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        View uploadText = a.findViewById(R.id.upload_text);
        waitFor(() -> uploadText.getVisibility() == View.GONE);

        type(a, R.id.edtname, "注册乙");
        ((RadioButton) a.findViewById(R.id.btnfemale)).setChecked(true);
        click(a, R.id.btnreg);
        waitFor(a::isFinishing);
        // The main screen reads user/info with the token the registration returned.
        followStarted(a, MainActivity.class);
        waitFor(() -> MainApplication.detail != null);
        UserDetail me = MainApplication.detail;
        assertEquals("注册乙", me.getName());
        // Checking the female button yields sex "2".
        assertEquals("2", me.getSex());
        // The avatar was uploaded, so its URL lies under the server's files/ path.
        assertTrue(me.getImg().startsWith(System.getProperty("yuyu.server") + "files/"));
        assertEquals(BackendServer.userIdByMobile("13800020002"), me.getId());
    }

    @Test
    public void phoneLoginKeepsTokenAndOpensMainScreen() {
        // user() is expected to give the account the password "pw" plus the mobile, which the
        // third attempt types.
        JSONObject u = user("13800020001", "登录甲");
        LoginActivity a = launch(LoginActivity.class, null).get();
        click(a, R.id.btn_to_login);
        type(a, R.id.edtloginphone, "13800020001");
        click(a, R.id.btnlogin);
        waitToast("密码不能为空");
        type(a, R.id.edtloginpwd, "wrong");
        click(a, R.id.btnlogin);
        waitToast("密码错误");
        type(a, R.id.edtloginpwd, "pw13800020001");
        click(a, R.id.btnlogin);
        waitFor(a::isFinishing);
        // The token is kept both in memory and in the "system" preferences, so it outlives the
        // process.
        assertEquals(u.getString("token"), MainApplication.auth);
        assertEquals(u.getString("token"), RuntimeEnvironment.getApplication()
                .getSharedPreferences("system", 0).getString("auth", null));
        MainActivity main = followStarted(a, MainActivity.class);
        // Opening the me tab makes it show the name read from user/info.
        main.onTabClicked(main.findViewById(R.id.iv_layout_mine));
        TextView name = main.findViewById(R.id.person_name);
        waitFor(() -> "登录甲".equals(name.getText().toString()));
        assertTrue(MainApplication.mLoginStatus);
    }

    @Test
    public void findPasswordSetsNewPasswordAndLogsIn() {
        user("13800020003", "找回丙");
        LoginActivity a = launch(LoginActivity.class, null).get();
        click(a, R.id.btn_to_login);
        click(a, R.id.forgetpwd);
        type(a, R.id.edtfindphone, "13800020003");
        click(a, R.id.btnfind_getcode);
        waitFor(() -> BackendServer.lastSmsCode("13800020003") != null);
        // Picks a code sure to be wrong: if the issued code is "000000" it types "111111",
        // otherwise "000000".
        type(a, R.id.edtfindcode, "000000".equals(BackendServer.lastSmsCode("13800020003")) ? "111111" : "000000");
        type(a, R.id.edtfindpwd, "newpw3");
        click(a, R.id.btnfindnext);
        waitToast("验证码错误");
        type(a, R.id.edtfindcode, BackendServer.lastSmsCode("13800020003"));
        click(a, R.id.btnfindnext);
        waitFor(a::isFinishing);
        followStarted(a, MainActivity.class);
        // The token saved by the reset still reads the unchanged name.
        assertEquals("找回丙", post("user/info", MainApplication.auth).getJSONObject("data").getString("name"));
        // Code 1 is the backend's success answer, here for a login with the new password.
        assertEquals(1, post("user/login", null, "mobile", "13800020003", "passwd", "newpw3").getIntValue("code"));
    }

    @Test
    public void jujuLoginOpensMainScreen() {
        LoginActivity a = launch(LoginActivity.class, null).get();
        click(a, R.id.btn_to_juju);
        type(a, R.id.juju_phone, "13800020004");
        type(a, R.id.juju_pwd, "juju4");
        click(a, R.id.btn_juju_login);
        waitFor(a::isFinishing);
        followStarted(a, MainActivity.class);
        // The backend names a new account of this kind with the "JUJU用户" prefix.
        assertTrue(post("user/info", MainApplication.auth).getJSONObject("data").getString("name").startsWith("JUJU用户"));
    }

    @Test
    public void wechatLoginThroughEntryActivityAndShareAnswerIgnored() {
        // A share's answer arrives when the login screen is gone (a room shares after login).
        ActivityController<LoginActivity> gone = launch(LoginActivity.class, null);
        // The login screen is destroyed first, so the share's answer has no live login screen to
        // reach.
        gone.pause().stop().destroy();
        new Wechat(new ShareInfo(), gone.get()).shareWX(false, new byte[]{1});
        // The entry activity finishes itself and auth stays empty, so a share's answer is not
        // taken as a login.
        assertTrue(wxAnswer().isFinishing());
        assertEquals("", MainApplication.auth);

        LoginActivity a = launch(LoginActivity.class, null).get();
        click(a, R.id.iv_layout_wechat);
        wxAnswer();
        waitFor(a::isFinishing);
        followStarted(a, MainActivity.class);
        assertTrue(post("user/info", MainApplication.auth).getJSONObject("data").getString("name").startsWith("微信用户"));
    }

    /** WeChat answers by starting the app's WXEntryActivity, as the stand-in posts it. */
    private static WXEntryActivity wxAnswer() {
        // The answer is started from the application, so it is read from the application's
        // started-activity queue; getNextStartedActivity then removes it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs the create, start and resume steps so the entry activity handles the answer
        // as on a device.
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }

    @Test
    public void qqAndWeiboLogin() {
        LoginActivity a = launch(LoginActivity.class, null).get();
        click(a, R.id.iv_layout_qq);
        waitFor(a::isFinishing);
        followStarted(a, MainActivity.class);
        assertTrue(post("user/info", MainApplication.auth).getJSONObject("data").getString("name").startsWith("QQ用户"));

        LoginActivity b = launch(LoginActivity.class, null).get();
        click(b, R.id.iv_layout_weibo);
        waitFor(b::isFinishing);
        followStarted(b, MainActivity.class);
        assertTrue(post("user/info", MainApplication.auth).getJSONObject("data").getString("name").startsWith("微博用户"));
    }

    @Test
    public void code403LogsTheAppOut() {
        // A token the server is expected to refuse; the main screen's first requests then get the
        // refusal this test is named for.
        MainApplication.auth = "0123456789abcdef0123456789abcdef";
        MainActivity main = launch(MainActivity.class, null).get();
        waitToast("登录已失效，请重新登录");
        assertEquals("", MainApplication.auth);
        // The refusal clears the token both in memory and in the "system" preferences.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("system", 0).getString("auth", null));
        main.findViewById(R.id.tab_publish).performClick();
        // With no session, publish sends the user to LoginActivity.
        followStarted(main, LoginActivity.class);
    }

    @Test
    public void logoutClearsSessionAndPublishAsksForLogin() {
        JSONObject u = loginApp("13800020005", "退出丁");
        MainActivity main = launch(MainActivity.class, null).get();
        waitFor(() -> MainApplication.mLoginStatus && MainApplication.detail != null);
        // Logging in sets the push alias to the user's id; exiting clears it.
        assertEquals(u.getString("id"), MiPushClient.getAlias());
        main.onTabClicked(main.findViewById(R.id.iv_layout_mine));
        main.findViewById(R.id.person_setting_layout).performClick();
        main.findViewById(R.id.person_exit_layout).performClick();
        // The me page falls back to the "登录/注册" label once the session is gone.
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.person_name)).getText().toString());
        assertEquals("", MainApplication.auth);
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("system", 0).getString("auth", null));
        assertEquals(null, MiPushClient.getAlias());
        assertFalse(MainApplication.mLoginStatus);
        main.findViewById(R.id.tab_publish).performClick();
        followStarted(main, LoginActivity.class);
    }

    /**
     * The rules beyond the paths the tests above take (register, log in, read user/info, wrong
     * password, unknown token): refused code and registration requests reach onError with the
     * server's msg and store no session; another user's info is read by uid; an answer that is not
     * JSON (an error page) is a data error.
     */
    @Test
    public void modelsPassRefusalsToOnErrorAndReadUserByUid() {
        JSONObject u = user("13800020006", "规则戊");
        Answer<Object> code = new Answer<>();
        // Query type 2 with an already registered number must end in onError with the server's
        // msg.
        new LoginUserModel(RuntimeEnvironment.getApplication()).startQuery(code, 2, "13800020006");
        RegisterData reg = new RegisterData();
        reg.num = "13800020007";
        reg.code = "123456";
        reg.pwd = "pw7";
        reg.name = "规则己";
        reg.sex = "1";
        Answer<Object> regAnswer = new Answer<>();
        // Query type 3 registers with RegisterData; "123456" is not the code issued for this
        // number, so it is refused.
        new LoginUserModel(RuntimeEnvironment.getApplication()).startQuery(regAnswer, 3, reg);
        Answer<UserDetail> info = new Answer<>();
        new UserDetailModel(u.getString("id")).startQuery(info);
        // One wait covers all three requests; Answer's volatile fields let this thread see values
        // written by the callbacks.
        waitFor(() -> code.error != null && regAnswer.error != null && info.data != null);
        assertEquals("该手机号已注册", code.error);
        assertEquals("验证码错误", regAnswer.error);
        // A refused registration stores no session.
        assertEquals("", MainApplication.auth);
        assertEquals("规则戊", info.data.getName());

        // A one-element array lets the anonymous callback hand the message back to the test.
        String[] page = new String[1];
        new DataCallBack() {
            @Override
            protected void DataSuccess(JSONObject result) {
            }

            @Override
            protected void DataError(String msg) {
                page[0] = msg;
            }

            @Override
            protected void NetError(HttpException error, String s) {
            }

            @Override
            protected void LogOut(String msg) {
            }
        }.onSuccess(new ResponseInfo<>("<html><body>502 Bad Gateway</body></html>"));
        assertEquals("数据错误", page[0]);
    }

    /**
     * Records a listener's outcome; onNetError and onLogout prefix their message so an assertion
     * on error tells them apart from onError, and a later callback overwrites an earlier one.
     */
    private static class Answer<T> implements IDataLoadListener<T> {
        volatile T data;
        volatile String error;

        @Override
        public void onSuccess(T d) {
            data = d;
        }

        @Override
        public void onError(String msg) {
            error = msg;
        }

        @Override
        public void onNetError(String msg) {
            error = "net: " + msg;
        }

        @Override
        public void onLogout(String msg) {
            error = "logout: " + msg;
        }
    }
}
