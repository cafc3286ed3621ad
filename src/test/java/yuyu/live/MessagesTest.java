/*
 * Each test sets up users, follows and rooms through backend calls, then launches screens under
 * Robolectric, clicks views, takes the activity each click started with followStarted, and polls
 * with waitFor until asynchronous loads finish. The checks read both the screen and state outside
 * it: the suggestion the backend received last, the chat server's room history, the push client's
 * alias and the stored auth token. The settings helper at the end brings up the me tab's settings
 * sub-page. The message, feedback, about and exit tests reach their screens through it.
 */
package yuyu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NimServer;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import backend.BackendServer;
import yuyu.live.base.MainApplication;
import yuyu.live.presenter.LivingActivity;
import yuyu.live.presenter.MainActivity;
import yuyu.live.presenter.MessageActivity;
import yuyu.live.util.Preferences;

/** System messages, the settings page (feedback, about, help), web pages and push. */
public class MessagesTest extends AppTest {

    @Test
    public void systemMessagesListTheUsersNoticesNewestFirst() {
        // Two other users follow this one, and each follow becomes a notice for the logged-in
        // user, so exactly two rows are expected.
        JSONObject me = loginApp("13800010011", "阿青");
        post("user/follow", user("13800010012", "阿木").getString("token"), "uid", me.getString("id"));
        post("user/follow", user("13800010013", "阿林").getString("token"), "uid", me.getString("id"));
        MainActivity main = launch(MainActivity.class, null).get();
        // The messages entry on the settings page starts MessageActivity, which followStarted
        // picks up from the main screen.
        settings(main).findViewById(R.id.setting_msg_layout).performClick();
        MessageActivity messages = followStarted(main, MessageActivity.class);

        RecyclerView list = messages.findViewById(R.id.message_listview);
        // Rows arrive asynchronously, hence the wait. Newest first means the later follow, by the
        // second follower, sits at row 0 and the earlier one at row 1.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("阿林 关注了你", text(list.getChildAt(0), R.id.content));
        assertEquals("阿木 关注了你", text(list.getChildAt(1), R.id.content));
        // Only the start of the time text is compared, against today's date in yyyy.MM.dd form, so
        // the time of day after it can be anything.
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        assertTrue(text(list.getChildAt(0), R.id.time).startsWith(today));
        // With rows present the empty notice must stay hidden, the reverse of the next test.
        assertEquals(View.GONE, messages.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void noMessagesShowTheEmptyNotice() {
        loginApp("13800010014", "阿空");
        MessageActivity messages = launch(MessageActivity.class, null).get();
        // A fresh user with no followers has no notices; the empty layout is waited for because
        // the list loads asynchronously, and once it shows the list must hold no rows.
        waitFor(() -> messages.findViewById(R.id.empty_layout).isShown());
        assertEquals(0, ((RecyclerView) messages.findViewById(R.id.message_listview)).getChildCount());
    }

    @Test
    public void feedbackFromSettingsReachesTheBackend() {
        // The logged-in user's id is later matched against the uid the backend stored with the
        // suggestion.
        JSONObject me = loginApp("13800010015", "阿言");
        MainActivity main = launch(MainActivity.class, null).get();
        settings(main).findViewById(R.id.setting_report_layout).performClick();
        // One SettingMessageActivity serves both feedback and about; the toolbar title and which
        // layout is shown tell the two modes apart.
        SettingMessageActivity report = followStarted(main, SettingMessageActivity.class);
        assertEquals("反馈", text(report.getmToolbar(), R.id.title_text));
        assertTrue(report.findViewById(R.id.report_layout).isShown());

        // Validation order: the first click, with nothing filled in, is refused for empty content;
        // the second, with content but no contact, is refused for the contact; only the third is
        // sent.
        report.findViewById(R.id.confirm_report).performClick();
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.reprot_edit)).setText("直播间偶尔卡顿");
        report.findViewById(R.id.confirm_report).performClick();
        assertEquals("请输入联系方式或QQ号！", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.connect_way)).setText("QQ 12345678");
        report.findViewById(R.id.confirm_report).performClick();
        // Submission is asynchronous, so the success toast is polled for, and by then the screen
        // has finished itself.
        waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(report.isFinishing());
        // The suggestion the backend received last, keyed as content, contact and uid.
        Map<String, String> sent = BackendServer.lastSuggestion();
        assertEquals("直播间偶尔卡顿", sent.get("content"));
        assertEquals("QQ 12345678", sent.get("contact"));
        assertEquals(me.getString("id"), sent.get("uid"));
    }

    @Test
    public void aboutShowsTheVersionAndHelpOpensTheHelpPage() {
        MainActivity main = launch(MainActivity.class, null).get();
        // The me page is kept so its help entry can still be clicked after the about screen has
        // started.
        View page = settings(main);
        page.findViewById(R.id.setting_about_layout).performClick();
        SettingMessageActivity about = followStarted(main, SettingMessageActivity.class);
        assertEquals("关于", text(about.getmToolbar(), R.id.title_text));
        // The version text is read from inside the about layout, and in about mode the feedback
        // form stays hidden.
        assertEquals("版本号:1.0", text(about.findViewById(R.id.about_layout), R.id.version_num));
        assertFalse(about.findViewById(R.id.report_layout).isShown());

        // The shadow WebView records the last URL it was asked to load, which is how the help page
        // address is checked.
        page.findViewById(R.id.setting_help_layout).performClick();
        WebViewActivity help = followStarted(main, WebViewActivity.class);
        assertEquals("帮助", text(help.getmToolbar(), R.id.title_text));
        assertEquals("http://activity.example/appweb/help",
                shadowOf((WebView) help.findViewById(R.id.banner_webview)).getLastLoadedUrl());
    }

    @Test
    public void bannerOpensItsPageWithItsTitle() {
        MainActivity main = launch(MainActivity.class, null).get();
        ViewPager banners = main.findViewById(R.id.viewpager);
        // Banners are fetched asynchronously; the pager needs an adapter and at least one page
        // view before a page can be clicked.
        waitFor(() -> banners.getAdapter() != null && banners.getChildCount() > 0);
        // ViewPager lays pages side by side and scrolls to the current one, so the page on screen
        // is the child whose left edge equals the pager's scroll offset; with scrollX 0 that is
        // the child whose left is 0.
        View shown = null;
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                shown = banners.getChildAt(i);
            }
        }
        shown.performClick();
        // peek leaves the intent queued, so getNextStartedActivity can still take the same intent
        // to launch the page, while the peeked copy supplies the expected title and url.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        WebViewActivity page = launch(WebViewActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        assertEquals(sent.getStringExtra("title"), text(page.getmToolbar(), R.id.title_text));
        // The banner URL must begin with the server address from the yuyu.server system property
        // followed by files/banner.
        assertTrue(sent.getStringExtra("url").startsWith(System.getProperty("yuyu.server") + "files/banner"));
        assertEquals(sent.getStringExtra("url"),
                shadowOf((WebView) page.findViewById(R.id.banner_webview)).getLastLoadedUrl());
    }

    @Test
    public void pushTapOpensItsRoomFromAColdStart() {
        JSONObject anchor = user("13800010016", "主播阿光");
        // The anchor opens a room; its channelId goes into the push, and its roomId names the chat
        // room whose history is checked at the end.
        JSONObject live = post("channel/create", anchor.getString("token"), "introduce", "晚间直播", "latlnt", "")
                .getJSONObject("data").getJSONObject("liveRoom");
        post("channel/modify", anchor.getString("token"), "introduce", "晚间直播", "latlnt", "");
        JSONObject me = loginApp("13800010017", "阿听");   // a saved session, and the IM account
        Preferences.saveUserAccount(me.getString("id"));
        Preferences.saveUserToken(me.getString("token"));
        RuntimeEnvironment.getApplication().onCreate();   // the app starts for the tap: no screen open

        // The broadcast is shaped like a push: its content is a JSON object whose v field carries
        // the room's channelId and whose t field is 1, and EXTRA_CLICKED marks it as tapped.
        Intent tap = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .putExtra(PushMessageReceiver.EXTRA_CONTENT, "{\"v\":\"" + live.getString("channelId") + "\",\"t\":\"1\"}")
                .putExtra(PushMessageReceiver.EXTRA_CLICKED, true);
        RuntimeEnvironment.getApplication().sendBroadcast(tap);
        // The receiver starts the room by itself, so the test waits for a started activity and
        // then takes it off the queue.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LivingActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(live.getString("channelId"), room.getStringExtra("channelId"));
        // Robolectric only records started activities, so the room is launched by hand from that
        // intent; the anchor's name appearing shows the room for that channel loaded.
        LivingActivity living = launch(LivingActivity.class, room).get();
        waitFor(() -> "主播阿光".equals(text(living.getWindow().getDecorView(), R.id.person_name)));

        // A line said in the room must show up in the chat history for that roomId, sent from the
        // logged-in account, so the cold-started app also joined the chat.
        say(living, "推送进来的");
        waitFor(() -> NimServer.history(live.getString("roomId")).stream().anyMatch(m ->
                me.getString("id").equals(m.getFromAccount()) && "推送进来的".equals(m.getContent())));
    }

    @Test
    public void pushAliasFollowsLoginAndLogout() {
        JSONObject me = loginApp("13800010018", "阿别");
        MainActivity main = launch(MainActivity.class, null).get();
        // After login the push alias becomes the user id; it is set asynchronously, hence the
        // wait.
        waitFor(() -> me.getString("id").equals(MiPushClient.getAlias()));
        // The exit entry logs out: the alias is cleared at once and the stored auth becomes an
        // empty string.
        settings(main).findViewById(R.id.person_exit_layout).performClick();
        assertNull(MiPushClient.getAlias());
        assertEquals("", MainApplication.auth);
    }

    /** Opens the me tab's settings sub-page and returns the me page. */
    private static View settings(MainActivity main) {
        // The me page lives in a PersonDetailFragment, so it is found among the main screen's
        // fragments rather than by id; its settings entry is then clicked, and the page is
        // returned because the settings rows callers click are found through it.
        main.findViewById(R.id.iv_layout_mine).performClick();
        waitFor(() -> true);
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonDetailFragment) {
                page = f.getView();
            }
        }
        page.findViewById(R.id.person_setting_layout).performClick();
        return page;
    }
}
