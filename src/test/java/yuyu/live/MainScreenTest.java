/*
 * Drives MainActivity, and WelcomActivity on launch and after a crash, against BackendServer and
 * NimServer. The tests cover the required-version dialog, restoring a saved session, tab state,
 * the publish gate, Back handling and the crash report. They rely on static session state in
 * MainApplication and on the "system" preferences. The @After hook clears the backend's version
 * rule so it cannot reach later tests. me() finds the me tab's view; avatarUser registers an
 * account with a picture URL at most once per mobile, then logs it in.
 */
package yuyu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NimServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.BackendServer;
import yuyu.live.base.MainApplication;
import yuyu.live.presenter.LoginActivity;
import yuyu.live.presenter.MainActivity;
import yuyu.live.presenter.PreviewActivity;
import yuyu.live.presenter.WelcomActivity;
import yuyu.live.util.Preferences;

/** The main screen: forced update, session restore, tabs, the publish button, Back, crash report. */
public class MainScreenTest extends AppTest {

    @After
    public void noVersionRule() {
        // Three nulls mean no version rule, as the null case of the loop below shows.
        BackendServer.setRequiredVersion(null, null, null);
    }

    @Test
    public void forcedUpdateShowsServerMessageAndOpensItsUrl() {
        // 1.2 is expected to be above the installed version, so the dialog must appear.
        BackendServer.setRequiredVersion("1.2", "新版本1.2已发布，请更新", "http://127.0.0.1/yuyu-1.2.apk");
        MainActivity main = launch(MainActivity.class, null).get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本1.2已发布，请更新", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // The dialog stays up after Back, so the update cannot be skipped.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.confirm).performClick();
        // Confirming opens the server's URL with ACTION_VIEW.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/yuyu-1.2.apk", view.getDataString());
    }

    @Test
    public void noUpdateDialogAtOrAboveTheRequiredVersion() {
        // Each pass launches a fresh main screen; null means no rule at all.
        for (String required : new String[]{"1.0", "0.9.5", null}) {
            BackendServer.setRequiredVersion(required, "请更新", "http://127.0.0.1/yuyu.apk");
            launch(MainActivity.class, null);
            settle(1000);
            // The required value is the failure message, so a failing pass names its case.
            assertNull(required, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void savedSessionShowsUserOnMeTabAndLogsIntoIm() {
        JSONObject u = loginApp("13800010001", "晨光");
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("yuyu.live");
        // Starting from the launcher intent goes through WelcomActivity, which must forward to
        // MainActivity.
        MainActivity main = followStarted(launch(WelcomActivity.class, launcher).get(), MainActivity.class);
        waitFor(() -> MainApplication.mLoginStatus);

        main.findViewById(R.id.iv_layout_mine).performClick();
        TextView name = me(main).findViewById(R.id.person_name);
        waitFor(() -> "晨光".equals(name.getText().toString()));
        assertTrue(name.isShown());
        // The IM account is the user id and the IM token is the app token.
        assertEquals(u.getString("id"), Preferences.getUserAccount());
        assertEquals(u.getString("token"), Preferences.getUserToken());
        // Adding "" turns the detail's id into a String to compare with the JSON id.
        assertEquals(u.getString("id"), MainApplication.detail.getId() + "");
    }

    @Test
    public void tokenTheServerNoLongerKnowsEndsLoggedOut() {
        MainApplication.auth = "5eb63bbbe01eeed093cb22bb8f5acdc3";
        MainApplication.id = "10001";
        prefs().edit().putString("auth", MainApplication.auth).putString("id", "10001").commit();
        MainActivity main = launch(MainActivity.class, null).get();
        // The wait ends only when the token is cleared both in the preferences and in memory.
        waitFor(() -> "".equals(prefs().getString("auth", null)) && "".equals(MainApplication.auth));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(MainApplication.mLoginStatus);
        assertNull(MainApplication.detail);

        main.findViewById(R.id.tab_publish).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsSwitchAndEachKeepsItsState() {
        MainActivity main = launch(MainActivity.class, null).get();
        View home = main.findViewById(R.id.fragment_container1);
        RadioButton find = main.findViewById(R.id.attention_tab_btn);
        find.performClick();
        runDue();
        assertTrue(find.isChecked());

        main.findViewById(R.id.iv_layout_mine).performClick();
        runDue();
        // isShown checks the whole parent chain, so a hidden tab container reads as not shown.
        assertFalse(home.isShown());
        assertTrue(me(main).isShown());
        me(main).findViewById(R.id.person_setting_layout).performClick();
        assertTrue(me(main).findViewById(R.id.layout_setting).isShown());
        assertTrue(main.findViewById(R.id.iv_layout_mine).isSelected());

        main.findViewById(R.id.iv_layout_live).performClick();
        runDue();
        assertTrue(home.isShown());
        assertFalse(me(main).isShown());
        // Returning to the home tab keeps the find tab checked.
        assertTrue(find.isChecked());
        assertTrue(main.findViewById(R.id.iv_layout_live).isSelected());

        main.findViewById(R.id.iv_layout_mine).performClick();
        runDue();
        // The me tab still shows the settings sub-page it was left on.
        assertTrue(me(main).findViewById(R.id.layout_setting).isShown());
    }

    @Test
    public void publishWithAvatarAndImLoginOpensPreview() {
        avatarUser("13800010002", "小溪");
        MainActivity main = launch(MainActivity.class, null).get();
        waitFor(() -> MainApplication.mLoginStatus);
        // A user with an avatar and a finished IM login goes straight to the preview screen.
        main.findViewById(R.id.tab_publish).performClick();
        assertEquals(PreviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void publishGateSendsEachUserOnTheirWay() {
        MainActivity out = launch(MainActivity.class, null).get();
        out.findViewById(R.id.tab_publish).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        // The logged-out path also finishes the main screen.
        assertTrue(out.isFinishing());

        loginApp("13800010003", "无头像");
        MainActivity bare = launch(MainActivity.class, null).get();
        waitFor(() -> MainApplication.mLoginStatus);
        bare.findViewById(R.id.tab_publish).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("当前用户未上传头像", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Without an avatar only the prompt appears and nothing is started.
        assertNull(shadowOf(bare).getNextStartedActivity());

        // The IM service does not know the user's token at start, and knows it again by the tap.
        JSONObject u = avatarUser("13800010004", "晚霞");
        // A wrong IM token makes the IM login at start fail, leaving mLoginStatus false.
        NimServer.registerAccount(u.getString("id"), "stale");
        MainActivity late = launch(MainActivity.class, null).get();
        waitFor(() -> MainApplication.detail != null);
        runDue();
        assertFalse(MainApplication.mLoginStatus);
        // Calling user() again before the tap lets the IM service know the token again; the tap
        // must then retry the IM login and continue to preview.
        user("13800010004", "晚霞");
        late.findViewById(R.id.tab_publish).performClick();
        waitFor(() -> MainApplication.mLoginStatus);
        assertEquals(PreviewActivity.class.getName(), shadowOf(late).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceLeavesAndBackOnMeSubPageReturnsToMe() {
        MainActivity main = launch(MainActivity.class, null).get();
        main.findViewById(R.id.iv_layout_mine).performClick();
        runDue();
        me(main).findViewById(R.id.person_setting_layout).performClick();
        // Back first closes the settings sub-page and returns to the me page.
        main.onBackPressed();
        assertTrue(me(main).findViewById(R.id.layout_mine).isShown());
        assertFalse(me(main).findViewById(R.id.layout_setting).isShown());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The first Back on a top-level page only warns; the second finishes.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnHomeTabIsNotTakenByTheHiddenMeSubPage() {
        MainActivity main = launch(MainActivity.class, null).get();
        main.findViewById(R.id.iv_layout_mine).performClick();
        runDue();
        me(main).findViewById(R.id.person_setting_layout).performClick();
        main.findViewById(R.id.iv_layout_live).performClick();
        runDue();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Visibility is checked instead of isShown because the me tab is hidden; the sub-page
        // keeps its state.
        assertTrue(me(main).findViewById(R.id.layout_setting).getVisibility() == View.VISIBLE);
    }

    @Test
    public void crashRestartsLauncherAndReportReachesBackend() throws Exception {
        Thread worker = new Thread(() -> {
            // An uncaught exception on a thread other than the main one must reach the app's crash
            // handler.
            throw new IllegalStateException("测试崩溃");
        });
        worker.start();
        // join() waits until the thread dies, so the handler has run before the restart intent is
        // read.
        worker.join();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomActivity.class.getName(), restart.getComponent().getClassName());
        // The "iscash" extra tells WelcomActivity it was started after a crash.
        assertTrue(restart.getBooleanExtra("iscash", false));

        WelcomActivity welcome = launch(WelcomActivity.class, restart).get();
        // The restarted welcome screen uploads the report; its content holds the exception class
        // and message.
        waitFor(() -> BackendServer.lastLog() != null && BackendServer.lastLog().get("content").contains("测试崩溃"));
        Map<String, String> log = BackendServer.lastLog();
        assertTrue(log.get("content").contains("IllegalStateException"));
        assertEquals("android", log.get("platform"));
        followStarted(welcome, MainActivity.class);
    }

    private static android.content.SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; this is the same "system" file the app keeps its session in.
        return RuntimeEnvironment.getApplication().getSharedPreferences("system", 0);
    }

    /** The me tab's page (PersonDetailFragment's view). */
    private static View me(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonDetailFragment) {
                // Returns the fragment's view, which exists only after the fragment's view was
                // created.
                return f.getView();
            }
        }
        // Fails the test when no me fragment was added, e.g. before the me tab was ever opened.
        throw new AssertionError("no me tab");
    }

    /** A user registered with an avatar, logged in to the app as a phone login leaves it. */
    private static JSONObject avatarUser(String mobile, String name) {
        // A negative id means the mobile is not registered, so the account is created once and
        // reused by later calls.
        if (BackendServer.userIdByMobile(mobile) < 0) {
            // Requests an SMS code first, so lastSmsCode has a code for the registration below.
            post("user/authphone", null, "mobile", mobile);
            // Uses the same "pw" plus mobile password as the other helper-made users, with sex
            // "2".
            post("user/reg", null, "picurl", System.getProperty("yuyu.server") + "files/avatar.png", "passwd", "pw" + mobile,
                    "mobile", mobile, "code", BackendServer.lastSmsCode(mobile), "name", name, "sex", "2");
        }
        return loginApp(mobile, name);
    }
}
