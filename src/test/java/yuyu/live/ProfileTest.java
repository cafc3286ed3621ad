/*
 * Exercises the me tab, the fans and follows lists, other users' pages and heat rankings under
 * Robolectric against a backend. Each test builds state with backend calls through user, fan and
 * post, launches MainActivity, MasterInfoActivity or CustomActivity, clicks or touches views, and
 * polls with waitFor for asynchronous loads. Activities started for a result are run by hand and
 * their results handed back with receiveResult, as edit does for the nickname and signature
 * editor. Checks compare the screen with the backend's user/info, read with the token in
 * MainApplication.auth. MainApplication.detail holds the loaded profile that meTab waits for. row,
 * rows and shows find list rows by name or count them.
 */
package yuyu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import yuyu.live.base.MainApplication;
import yuyu.live.presenter.LoginActivity;
import yuyu.live.presenter.MainActivity;
import yuyu.live.presenter.MasterInfoActivity;

/** The me tab: profile, fans, follows and other users' pages. */
public class ProfileTest extends AppTest {

    /** A user who follows target (registered if new); returns the backend's user with its token. */
    private static JSONObject fan(String mobile, String name, JSONObject target) {
        // The follow is sent with the fan's own token and the target's id, so the target gains one
        // fan; the returned object keeps the fan's token for later calls.
        JSONObject f = user(mobile, name);
        post("user/follow", f.getString("token"), "uid", target.getString("id"));
        return f;
    }

    /** The main screen with the me tab open, once the profile has been read. */
    private static MainActivity meTab() {
        // onTabClicked is called directly with the mine tab view, then the wait lasts until
        // MainApplication.detail is loaded and its name is on screen, so callers start from a
        // filled-in me page.
        MainActivity main = launch(MainActivity.class, null).get();
        main.onTabClicked(main.findViewById(R.id.iv_layout_mine));
        waitFor(() -> MainApplication.detail != null && text(main, R.id.person_name).equals(MainApplication.detail.getName()));
        return main;
    }

    /** Runs the editor the me page started for a result, and hands its result back to the me page. */
    private static PersonDataEditActivity edit(MainActivity main, String newText) {
        // Robolectric records a start-for-result instead of running it, so the editor is built
        // from the recorded intent, and its result code and data are handed back to the me page
        // with receiveResult; without that the me page never sees the edit.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        PersonDataEditActivity editor = Robolectric.buildActivity(PersonDataEditActivity.class, started.intent).setup().get();
        // The type extra picks the field: name means the nickname field, any other value the
        // signature field.
        boolean name = "name".equals(started.intent.getStringExtra("type"));
        ((EditText) editor.findViewById(name ? R.id.new_name_et : R.id.new_singature_et)).setText(newText);
        // The title bar's right button saves; the editor finishes when the save is done, which the
        // wait covers before its result is read.
        editor.findViewById(R.id.title_right_button).performClick();
        waitFor(editor::isFinishing);
        shadowOf(main).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return editor;
    }

    @Test
    public void meTabShowsProfileOrLeadsToLogin() {
        // Logged out, the me page shows the login prompt where the name goes, and tapping the fans
        // count leads to LoginActivity.
        MainActivity out = launch(MainActivity.class, null).get();
        out.onTabClicked(out.findViewById(R.id.iv_layout_mine));
        assertEquals("登录/注册", text(out, R.id.person_name));
        out.findViewById(R.id.fans_num_layout).performClick();
        followStarted(out, LoginActivity.class);

        JSONObject me = loginApp("13800020101", "资料甲");
        // Setup for the counts below: two fans, the logged-in user follows the second back, and
        // the second sends three of gift 4.
        post("user/modify", me.getString("token"), "about", "今天也要开心");
        fan("13800020102", "粉丝一", me);
        JSONObject f2 = fan("13800020103", "粉丝二", me);
        post("user/follow", me.getString("token"), "uid", f2.getString("id"));
        post("gift/sendgifts", f2.getString("token"), "giftId", "4", "count", "3", "uid", me.getString("id"));
        MainActivity main = meTab();
        assertEquals("资料甲", text(main, R.id.person_name));
        assertEquals("今天也要开心", text(main, R.id.person_sign));
        // Fans 2 from the two fan calls, follows 1 from following back, and 30 from three gifts of
        // id 4 at 10 each; the ranking test gets 50 from five of the same gift.
        assertEquals("2", text(main, R.id.funs_count));
        assertEquals("1", text(main, R.id.attention_count));
        assertEquals("30", text(main, R.id.funs_inti));
        // The head image is compared as the backend's img value, not as pixels.
        assertEquals(me.getString("img"), MainApplication.detail.getImg());
    }

    @Test
    public void editNicknameAndSignature() {
        loginApp("13800020111", "旧名字");
        MainActivity main = meTab();
        // user_layout opens the edit sub-page, which shows the current nickname.
        main.findViewById(R.id.user_layout).performClick();
        assertEquals("旧名字", text(main, R.id.edit_person_nick_tv));

        main.findViewById(R.id.person_nick_layout).performClick();
        // Each saved edit comes back to the me page, which updates both the header and the edit
        // row; the wait covers the asynchronous refresh.
        edit(main, "新名字");
        waitFor(() -> text(main, R.id.person_name).equals("新名字"));
        assertEquals("新名字", text(main, R.id.edit_person_nick_tv));

        main.findViewById(R.id.person_sign_layout).performClick();
        edit(main, "新的签名");
        waitFor(() -> text(main, R.id.person_sign).equals("新的签名"));
        assertEquals("新的签名", text(main, R.id.edit_person_sign_tv));

        // The editor shows the signature (read as nice) as its hint; an empty field keeps it.
        main.findViewById(R.id.person_sign_layout).performClick();
        PersonDataEditActivity editor = edit(main, "");
        assertEquals("新的签名", ((EditText) editor.findViewById(R.id.new_singature_et)).getHint().toString());
        // Both values are read back from user/info with the stored token, so the check covers what
        // the backend kept and not just the screen.
        assertEquals("新名字", post("user/info", MainApplication.auth).getJSONObject("data").getString("name"));
        assertEquals("新的签名", post("user/info", MainApplication.auth).getJSONObject("data").getString("about"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headImageShotCroppedUploadedAndShown() throws Exception {
        // The camera path needs mounted external storage and a provider answering at
        // MediaStore.AUTHORITY, which MediaScanner below is registered as.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        loginApp("13800020121", "头像丙");
        MainActivity main = meTab();
        String oldImg = MainApplication.detail.getImg();
        main.findViewById(R.id.user_layout).performClick();
        main.findViewById(R.id.person_head_layout).performClick();
        // The head layout opens a popup for picking the picture source; its camera entry starts
        // the capture for a result.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.pop_camera).performClick();

        // The camera writes its photo where the app asked, then answers OK.
        Intent shoot = shadowOf(main).getNextStartedActivityForResult().intent;
        // EXTRA_OUTPUT holds a file Uri, so its path is a plain file the test can write; a 64 by
        // 48 JPEG is written there as the photo.
        Uri photo = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(shoot, Activity.RESULT_OK, null);
        // An OK from the camera makes the app start the crop action on that same photo Uri.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        // The crop result is a 30 by 30 solid blue bitmap in the data extra; the blue is what the
        // final pixel check looks for.
        Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.BLUE);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The upload gives detail.img a new value, which must equal the backend's img. The head
        // view then gets a RoundedBitmapDrawable, and a blue centre pixel shows the cropped image
        // is the one displayed; real pixels need the native graphics mode set on this test.
        waitFor(() -> !MainApplication.detail.getImg().equals(oldImg));
        String img = MainApplication.detail.getImg();
        assertEquals(img, post("user/info", MainApplication.auth).getJSONObject("data").getString("img"));
        ImageView head = main.findViewById(R.id.user_head_imge);
        waitFor(() -> head.getDrawable() instanceof RoundedBitmapDrawable);
        Bitmap shown = ((RoundedBitmapDrawable) head.getDrawable()).getBitmap();
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    /** The list's row showing this name (rows are laid out as the screen shows them). */
    private static View row(ListView list, String name) {
        // Only laid-out children are scanned, so a row scrolled off screen is not found; children
        // without a fans_name view are skipped, and null means no match.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.fans_name);
            if (t != null && name.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the screen's fans or follows list shows a row with this name. */
    private static boolean shows(Activity screen, String name) {
        // The list is looked up again on each call, so this still works after the screen is
        // recreated; a screen without the list yet gives false.
        ListView list = screen.findViewById(R.id.load_more_fans_attion);
        return list != null && row(list, name) != null;
    }

    private static int rows(ListView list) {
        // The list wraps its adapter to add header and footer views, so the count comes from the
        // wrapped adapter: data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void myFansAndFollowsPagedWithRemoveFollowBackAndUnfollow() {
        JSONObject me = loginApp("13800020131", "列表丁");
        // Twelve fans, numbered 1 to 12 in the order they register, so the twelfth is the newest.
        for (int i = 1; i <= 12; i++) {
            fan("138000201" + (40 + i), "粉" + i, me);
        }
        MainActivity main = meTab();
        main.findViewById(R.id.fans_num_layout).performClick();
        // The controller is kept so the fans screen can be torn down before the follows screen is
        // opened.
        ActivityController<MasterInfoActivity> fansScreen = Robolectric.buildActivity(MasterInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ListView list = fansScreen.get().findViewById(R.id.load_more_fans_attion);
        // The first page holds 10 rows and already shows the twelfth fan, so the newest come
        // first; a hard fling to the end loads the other 2, for 12.
        waitFor(() -> rows(list) == 10 && row(list, "粉12") != null);
        list.fling(20000);
        waitFor(() -> rows(list) == 12);

        // Long press shows the remove button of a fan; the list reloads without that fan.
        View fan12 = row(list, "粉12");
        // A long press reveals the delete button; deleting reloads the list without that fan, and
        // the backend's fansCount drops from 12 to 11.
        fan12.performLongClick();
        fan12.findViewById(R.id.fans_del).performClick();
        waitFor(() -> row(list, "粉12") == null && row(list, "粉11") != null);
        assertEquals(11, post("user/info", MainApplication.auth).getJSONObject("data").getIntValue("fansCount"));

        // Follow back from a fan's row, then unfollow from the same row.
        row(list, "粉11").findViewById(R.id.fans_option).performClick();
        // fans_option follows that fan back, selected with followCount 1 after the first click and
        // unselected with 0 after the second; row is looked up again each time because the list
        // reloads and rebuilds its rows.
        waitFor(() -> row(list, "粉11") != null && row(list, "粉11").findViewById(R.id.fans_option).isSelected());
        assertEquals(1, post("user/info", MainApplication.auth).getJSONObject("data").getIntValue("followCount"));
        row(list, "粉11").findViewById(R.id.fans_option).performClick();
        waitFor(() -> row(list, "粉11") != null && !row(list, "粉11").findViewById(R.id.fans_option).isSelected());
        assertEquals(0, post("user/info", MainApplication.auth).getJSONObject("data").getIntValue("followCount"));
        // A thirteenth fan is added while the screen is open; it only appears after a pull-down
        // refresh from the top of the list.
        fan("13800020155", "粉13", me);
        list.setSelection(0);   // back at the top, a drag down the list loads the new fan
        pullDown(list);
        waitFor(() -> row(list, "粉13") != null);
        // The fans screen is paused, stopped and destroyed before a second MasterInfoActivity
        // opens for follows.
        fansScreen.pause().stop().destroy();

        // My follows: the followed user who is live shows the live mark.
        JSONObject star = user("13800020153", "主播星");
        // The star is followed, opens a channel and then changes its introduction; the follows
        // list then has exactly that one user, and its row shows the live mark.
        post("user/follow", me.getString("token"), "uid", star.getString("id"));
        post("channel/create", star.getString("token"), "introduce", "", "latlnt", "");
        post("channel/modify", star.getString("token"), "introduce", "开播", "latlnt", "");
        main.findViewById(R.id.attention_layout).performClick();
        MasterInfoActivity follows = followStarted(main, MasterInfoActivity.class);
        ListView followList = follows.findViewById(R.id.load_more_fans_attion);
        waitFor(() -> row(followList, "主播星") != null);
        assertEquals(1, rows(followList));
        assertEquals(View.VISIBLE, row(followList, "主播星").findViewById(R.id.live_status_layout).getVisibility());
    }

    @Test
    public void otherUsersPageFromMyFansWithFollowListsAndLiveCover() {
        JSONObject me = loginApp("13800020161", "我己");
        // This user follows me and so is on my fans list; it then gains one fan and follows one
        // more user, giving it 1 fan and 2 follows (me and that user), and opens a live channel
        // whose channelId is kept for the cover check.
        JSONObject other = fan("13800020162", "他人庚", me);
        post("user/modify", other.getString("token"), "about", "庚的签名");
        fan("13800020163", "庚的粉丝", other);
        post("user/follow", other.getString("token"), "uid", user("13800020164", "庚关注的").getString("id"));
        post("channel/create", other.getString("token"), "introduce", "", "latlnt", "");
        String channelId = post("channel/modify", other.getString("token"), "introduce", "庚在直播", "latlnt", "")
                .getJSONObject("data").getJSONObject("liveRoom").getString("channelId");

        MainActivity main = meTab();
        main.findViewById(R.id.fans_num_layout).performClick();
        MasterInfoActivity myFans = followStarted(main, MasterInfoActivity.class);
        ListView fansList = myFans.findViewById(R.id.load_more_fans_attion);
        waitFor(() -> row(fansList, "他人庚") != null);
        // Tapping a fan row opens that user's CustomActivity page.
        row(fansList, "他人庚").performClick();
        CustomActivity page = followStarted(myFans, CustomActivity.class);
        waitFor(() -> text(page, R.id.person_name).equals("他人庚"));
        assertEquals("庚的签名", text(page, R.id.person_sign));
        assertEquals("1", text(page, R.id.funs_count));
        assertEquals("2", text(page, R.id.attention_count));

        // Following from the page raises that user's fans from 1 to 2; a second click unfollows,
        // and my followCount returns to 0.
        TextView follow = page.findViewById(R.id.custom_attent_button);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("已关注"));
        assertEquals("2", text(page, R.id.funs_count));
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("关注"));
        assertEquals(0, post("user/info", MainApplication.auth).getJSONObject("data").getIntValue("followCount"));

        // The follows list opens inside the page and back closes it; the fans list then opens in
        // the same ListView the test keeps using, and has only one row because my follow was
        // undone.
        page.findViewById(R.id.attention_layout).performClick();
        waitFor(() -> page.findViewById(R.id.load_more_fans_attion) != null);
        ListView list = page.findViewById(R.id.load_more_fans_attion);
        waitFor(() -> row(list, "庚关注的") != null && row(list, "我己") != null);
        page.onBackPressed();
        page.findViewById(R.id.fans_num_layout).performClick();
        waitFor(() -> row(list, "庚的粉丝") != null && rows(list) == 1);
        page.onBackPressed();

        // The live cover shows once the user's live room is known; tapping it starts the room with
        // that channelId.
        View cover = page.findViewById(R.id.live_cover_layout);
        waitFor(() -> cover.getVisibility() == View.VISIBLE);
        page.findViewById(R.id.live_cover_image).performClick();
        assertEquals(channelId, shadowOf(page).getNextStartedActivity().getStringExtra("channelId"));
    }

    /** A finger put down on, or lifted from, the middle of the view, through its window. */
    private static void touch(View v, int action) {
        // The coordinates are window-relative, matching dispatch from the root view, so the event
        // reaches whichever child lies under the centre, as a real touch would; the event is
        // recycled once dispatched.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void otherUsersFansListTapOnBlankTopAndLongPressOnRow() {
        loginApp("13800020201", "看客甲");
        JSONObject star = user("13800020202", "被看乙");
        fan("13800020203", "乙的粉一", star);
        fan("13800020204", "乙的粉二", star);
        // The count extra carries the id of the user whose page opens.
        CustomActivity page = launch(CustomActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomActivity.class).putExtra("count", star.getString("id"))).get();
        waitFor(() -> text(page, R.id.person_name).equals("被看乙"));
        page.findViewById(R.id.fans_num_layout).performClick();
        waitFor(() -> page.findViewById(R.id.load_more_fans_attion) != null);
        ListView list = page.findViewById(R.id.load_more_fans_attion);
        waitFor(() -> row(list, "乙的粉一") != null && row(list, "乙的粉二") != null);

        // A tap on the blank strip above the rows opens nothing.
        touch(list.getChildAt(0), MotionEvent.ACTION_DOWN);
        touch(list.getChildAt(0), MotionEvent.ACTION_UP);
        // After the down and up on child 0, 200 ms pass before the check, so a delayed click would
        // already have started its activity.
        later(200);
        assertNull(shadowOf(page).getNextStartedActivity());

        // A row held down shows its remove button; held down again while the button shows, lifting
        // the finger does not open that fan's page.
        View row = row(list, "乙的粉一");
        // Each pass holds the row for 1000 ms, longer than the platform's long-press timeout, then
        // lifts. The first pass shows the delete button, and the second presses while it shows;
        // that lift must still open no page.
        for (int i = 0; i < 2; i++) {
            touch(row, MotionEvent.ACTION_DOWN);
            later(1000);
            touch(row, MotionEvent.ACTION_UP);
            later(200);
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.fans_del).getVisibility());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void fansListsComeBackAfterRotation() {
        JSONObject me = loginApp("13800020211", "旋转丙");
        fan("13800020212", "丙的粉丝", me);
        MainActivity main = meTab();
        main.findViewById(R.id.fans_num_layout).performClick();
        ActivityController<MasterInfoActivity> mine = launch(MasterInfoActivity.class, shadowOf(main).getNextStartedActivity());
        // recreate rebuilds the activity as a configuration change would, and the fans list must
        // load again in the new instance, which shows looks up afresh.
        mine.recreate();
        waitFor(() -> shows(mine.get(), "丙的粉丝"));

        // The same is checked on a user page: after recreate the profile reloads, and the fans
        // list opened again shows the fan.
        ActivityController<CustomActivity> page = launch(CustomActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomActivity.class).putExtra("count", me.getString("id")));
        waitFor(() -> text(page.get(), R.id.person_name).equals("旋转丙"));
        page.get().findViewById(R.id.fans_num_layout).performClick();
        waitFor(() -> page.get().findViewById(R.id.load_more_fans_attion) != null);
        page.recreate();
        waitFor(() -> text(page.get(), R.id.person_name).equals("旋转丙"));
        page.get().findViewById(R.id.fans_num_layout).performClick();
        waitFor(() -> shows(page.get(), "丙的粉丝"));
    }

    @Test
    public void heatRankingsWithPodiumAndTapToUserPage() {
        JSONObject me = loginApp("13800020171", "热度辛");
        // Five, two, four and one of gift 4 at 10 heat each give 50, 20, 40 and 10, 120 in all, so
        // by heat the order is the first, third, second and fourth giver.
        String[] names = {"送礼一", "送礼二", "送礼三", "送礼四"};
        int[] counts = {5, 2, 4, 1};
        for (int i = 0; i < 4; i++) {
            JSONObject giver = user("1380002018" + i, names[i]);
            post("gift/sendgifts", giver.getString("token"), "giftId", "4", "count", "" + counts[i], "uid", me.getString("id"));
        }
        // Me tab: my ranking with the total heat; a row opens that user's page.
        MainActivity main = meTab();
        main.findViewById(R.id.hot_layout).performClick();
        MasterInfoActivity mine = followStarted(main, MasterInfoActivity.class);
        ListView ranking = mine.findViewById(R.id.hot_list);
        waitFor(() -> ranking.getAdapter() != null && ranking.getAdapter().getCount() == 4);
        assertEquals("120", text(mine, R.id.hot_num));
        // Item 1 of my ranking is the second by heat, the third giver.
        shadowOf(ranking).performItemClick(1);
        CustomActivity second = followStarted(mine, CustomActivity.class);
        waitFor(() -> text(second, R.id.person_name).equals("送礼三"));

        // The ranking as a room shows it: podium of three, the rest below.
        Intent hot = new Intent(RuntimeEnvironment.getApplication(), CustomActivity.class)
                .putExtra("count", me.getString("id")).putExtra("type", "hot");
        // With type hot the page shows the ranking: the top three fill the podium, and only the
        // fourth giver is left in the list below, at position 0.
        CustomActivity podium = launch(CustomActivity.class, hot).get();
        waitFor(() -> text(podium, R.id.frist_nick).equals("送礼一"));
        assertEquals("50", text(podium, R.id.frist_hot_num));
        assertEquals("送礼三", text(podium, R.id.second_nick));
        assertEquals("送礼二", text(podium, R.id.thrid_nick));
        assertEquals("120", text(podium, R.id.hot_count));
        ListView rest = podium.findViewById(R.id.hot_list);
        assertEquals(1, rest.getAdapter().getCount());
        shadowOf(rest).performItemClick(0);
        CustomActivity fourth = followStarted(podium, CustomActivity.class);
        waitFor(() -> text(fourth, R.id.person_name).equals("送礼四"));
    }

    @Test
    public void backInsideMeTabReturnsToMePage() {
        loginApp("13800020191", "返回壬");
        MainActivity main = meTab();
        // Opening a sub-page hides the me page, and back returns to it, from the settings sub-page
        // as well; back on the me page itself only shows the press-again-to-exit toast.
        View mine = main.findViewById(R.id.layout_mine);
        main.findViewById(R.id.user_layout).performClick();
        assertEquals(View.GONE, mine.getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, mine.getVisibility());

        main.findViewById(R.id.person_setting_layout).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_setting).getVisibility());
        main.onBackPressed();
        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_setting).getVisibility());
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The device's media scanner, which the framework asks about a file:// camera output of a
     * targetSdk 22 app (scan_file); it answers with the file's own address.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The path in arg comes back as a file Uri under EXTRA_STREAM; the other methods
            // answer with null or 0.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
