/*
 * Drives LivingActivity against BackendServer and NimServer. openRoom puts an anchor live with a
 * chat room holding the anchor and a second viewer, then logs the app's user in and opens the room
 * from MainActivity's hot list. It returns once the user is online in the chat room, the avatar
 * row holds 19 entries and the chat list has a line. The fields openRoom fills are then used by
 * the test that called it. Other members act through direct NimServer calls; tests read the screen
 * through chat rows, the avatar RecyclerView, popups, dialogs and toasts, and read the backend
 * through coin counts, room history and heat reports. Private activity fields and methods are
 * reached with ReflectionHelpers.
 */
package yuyu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import yuyu.live.adapter.ChatRoomMsgAdapter;
import yuyu.live.base.MainApplication;
import yuyu.live.model.BarrageType;
import yuyu.live.model.GiftType;
import yuyu.live.model.PriseType;
import yuyu.live.model.UserDetail;
import yuyu.live.presenter.LiveOverActivity;
import yuyu.live.presenter.LivingActivity;
import yuyu.live.presenter.MainActivity;
import yuyu.live.thread.CheckRoomStatusRunnable;
import yuyu.live.thread.GetRobotRunnable;
import yuyu.live.thread.MessageUploadRunnable;
import yuyu.live.util.BarrageAttachment;
import yuyu.live.util.GiftAttachment;
import yuyu.live.util.PriseAttachment;
import yuyu.live.view.GiftShowWindow;
import yuyu.live.view.PersonInfoDialog;
import yuyu.live.view.ReplyPopWindow;

/**
 * Watching a live room and the chat room through the app's ChatRoomUtil and
 * ChatRoomMsgListPanel: an anchor is live, the app's user opens the room from the hot
 * list, another viewer in the room is played through the IM stand-in.
 */
public class WatchRoomTest extends AppTest {

    /**
     * The anchor's user record; its token and id are used to go live, enter the chat room and look
     * up heat and follows.
     */
    private JSONObject anchor;
    /**
     * The app's own logged-in user, as loginApp returned it.
     */
    private JSONObject viewer;
    /**
     * The second viewer, who acts through NimServer calls and backend posts with its token.
     */
    private JSONObject other;
    /**
     * Channel id from channel/create, used for liveroom/detail and channel/end.
     */
    private String cid;
    /**
     * The chat room id, the key for every NimServer call on this room.
     */
    private String roomId;
    private ActivityController<MainActivity> main;
    private ActivityController<LivingActivity> room;

    /**
     * Animations (hearts, barrages) end at their first frame, so that they do not move the main
     * looper's clock on by seconds under the timers these tests follow (combo, praise flush).
     */
    @Before
    public void animationsEndAtOnce() {
        // setDurationScale is a hidden static of ValueAnimator, so it is called by reflection; a
        // scale of 0 makes every ValueAnimator in the process end at once.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 0f));
    }


    /** The anchor goes live and is in the chat room, another viewer too; the app's user opens the room from the hot list. */
    private LivingActivity openRoom(String title, boolean detailNotLoaded) {
        return openRoom(title, detailNotLoaded, "13800040100");
    }

    /** As above, the app's user a viewer of this mobile (coins are spent by some tests). */
    private LivingActivity openRoom(String title, boolean detailNotLoaded, String mobile) {
        anchor = user("13800040001", "主播甲");
        String token = anchor.getString("token");
        // channel/create answers with the live room: channelId for the backend and roomId for the
        // chat room.
        JSONObject live = post("channel/create", token).getJSONObject("data").getJSONObject("liveRoom");
        cid = live.getString("channelId");
        roomId = live.getString("roomId");
        // The title set here is what cover looks up on the hot list, so each test uses its own
        // title to find its room.
        post("channel/modify", token, "introduce", title, "latlnt", "");
        // The anchor and the other viewer join before the app's user, so the user finds them
        // already present.
        NimServer.enter(roomId, anchor.getString("id"), "主播甲", "");
        other = user("13800040003", "观众丙");
        NimServer.enter(roomId, other.getString("id"), "观众丙", "");
        viewer = loginApp(mobile, "观众乙");

        main = launch(MainActivity.class, null);
        MainActivity m = main.get();
        // The hot list fills only after login, so both are waited for before the cover is clicked.
        waitFor(() -> MainApplication.mLoginStatus && cover(m, title) != null);
        // Clearing detail after login makes the room open without the user's detail, which then
        // has to be loaded on the way in.
        if (detailNotLoaded) {
            MainApplication.detail = null;
        }
        cover(m, title).performClick();
        // The cover click may start the room only after a request, so the test waits for the
        // started intent before taking it.
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(LivingActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is paused and stopped before the room launches, as it would be under a new
        // activity.
        main.pause().stop();
        room = launch(LivingActivity.class, next);
        LivingActivity a = room.get();
        // The audience: the other viewer and robots filling the room up to 20 (the anchor and the user not listed).
        waitFor(() -> inRoom(viewer) && members(a).getAdapter() != null && members(a).getAdapter().getItemCount() == 19
                && chat(a).getCount() > 0);
        return a;
    }

    private boolean inRoom(JSONObject user) {
        // Both a member record and its online flag are required; a null record means the user
        // never entered.
        ChatRoomMember m = NimServer.member(roomId, user.getString("id"));
        return m != null && m.isOnline();
    }

    private static ListView chat(LivingActivity a) {
        return a.findViewById(R.id.messageListView);
    }

    private static RecyclerView members(LivingActivity a) {
        return a.findViewById(R.id.person_visitor_list);
    }

    /** The chat list's rows as shown: "name|content". */
    private static List<String> lines(LivingActivity a) {
        ListView list = chat(a);
        List<String> lines = new ArrayList<>();
        // Every row is built fresh from the adapter, so the text is what the adapter binds now.
        // Names carry a trailing colon, as in "观众乙:|主播好".
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            lines.add(text(row, R.id.chat_room_msg_item_name) + "|" + text(row, R.id.chat_room_msg_item_content));
        }
        return lines;
    }

    private static void click(LivingActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private List<ChatRoomMessage> sent(Class<?> attachment) {
        List<ChatRoomMessage> list = new ArrayList<>();
        for (ChatRoomMessage m : NimServer.history(roomId)) {
            // Filters the room history by attachment class, so gift, barrage and praise messages
            // are counted apart; a plain text message's null attachment never matches.
            if (attachment.isInstance(m.getAttachment())) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * A gift message as another member would send it, of type 2 with the given range. The chat
     * line counts end − start, so start 1 and end 3 reads as two gifts.
     */
    private static GiftAttachment gift(String name, int start, int end) {
        GiftType.GiftData d = new GiftType.GiftData();
        d.setGiftName(name);
        d.setGiftContent(name);
        d.setGiftImage("");
        d.setGiftNumber(1);
        d.setGiftType(4);
        d.setGiftCombo(0);
        d.setGiftRandom(7);
        d.setGiftShowNumber(start);
        d.setGiftStartNumber(start);
        d.setGiftEndNumber(end);
        d.setAvatarUrl("");
        GiftType t = new GiftType();
        t.setType(2);
        t.setData(d);
        return new GiftAttachment(t);
    }

    private static PopupWindow latestPopup() {
        // The application's shadow tracks the latest popup window shown anywhere in the app.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Depth-first walk that adds v, then each descendant that is an instance of type, in child
     * order.
     */
    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }

    /** Opens the gift window (once the gift list has arrived) and returns its pages' grids. */
    private static List<GridView> openGifts(LivingActivity a) {
        List<GridView> grids = new ArrayList<>();
        // The gift button is clicked again on each check, since the gift list may not have arrived
        // at the first click. The grids are cleared each time, so only the current popup's grids
        // remain.
        waitFor(() -> {
            click(a, R.id.video_gift);
            PopupWindow p = latestPopup();
            grids.clear();
            if (p != null && p.isShowing()) {
                collect(p.getContentView(), GridView.class, grids);
            }
            return !grids.isEmpty();
        });
        return grids;
    }

    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    /** The gift animations showing now: "sender|gift|count". */
    private static List<String> giftsShown(LivingActivity a) {
        List<String> shown = new ArrayList<>();
        // LivingActivity keeps two gift show windows in private fields, read by reflection. A
        // window that is not showing adds nothing, so the list holds zero to two entries.
        for (String field : new String[]{"mGiftShowWindow1", "mGiftShowWindow2"}) {
            PopupWindow w = ReflectionHelpers.getField(a, field);
            if (w.isShowing()) {
                View v = w.getContentView();
                shown.add(text(v, R.id.gift_user_name) + "|" + text(v, R.id.gift_name) + "|" + text(v, R.id.gift_num));
            }
        }
        return shown;
    }

    /** Records the children added to a view group (hearts, barrages: their animations end at once here). */
    private static List<View> added(View group) {
        List<View> added = new ArrayList<>();
        ((ViewGroup) group).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return added;
    }

    private static void swipe(LivingActivity a, float fromX, float toX) {
        // All three events share one timestamp and a fixed y of 200; only x changes, making a
        // horizontal swipe from fromX to toX.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 200, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    private int viewersNow() {
        // The channel's viewer count from liveroom/detail, asked for without a token.
        return post("liveroom/detail", null, "cid", cid).getJSONObject("data").getIntValue("count");
    }

    /** From the hot list (the user's detail not yet loaded: the list loads it), the room opens, plays and is entered. */
    @Test
    public void opensRoomFromHotListPlaysAndEntersChatRoom() {
        LivingActivity a = openRoom("开播一", true);

        // detail was null when the room opened; it now holds the viewer, loaded on the way in.
        assertEquals(viewer.getIntValue("id"), MainApplication.detail.getId());
        // The loading layout hides once playback starts; by then the waiting background is gone
        // and the video view shows.
        waitFor(() -> a.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, a.findViewById(R.id.wait_bg).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_view).getVisibility());
        assertEquals("观众乙", NimServer.member(roomId, viewer.getString("id")).getNick());
        assertFalse(a.isFinishing());
    }

    /** The anchor header and following the anchor. */
    @Test
    public void headerShowsAnchorAndFollowingHidesButton() {
        post("gift/send", user("13800040003", "观众丙").getString("token"), "giftId", "4", "count", "2",
                "uid", user("13800040001", "主播甲").getString("id"));
        LivingActivity a = openRoom("开播二", false, "13800040102");

        waitFor(() -> "主播甲".equals(text(a, R.id.person_name)));
        // The expected heat is read from user/info rather than computed, so the test holds for any
        // heat rule as long as the earlier two gifts bring it to at least 20.
        int heat = post("user/info", viewer.getString("token"), "uid", anchor.getString("id")).getJSONObject("data").getIntValue("heat");
        assertTrue(heat >= 20);
        assertEquals("" + heat, text(a, R.id.live_hot_num));
        // person_count is the avatar row's item count followed by the 人 suffix.
        waitFor(() -> text(a, R.id.person_count).equals(members(a).getAdapter().getItemCount() + "人"));
        View follow = a.findViewById(R.id.person_attent);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // The button's word lies over it and goes with it.
        TextView word = (TextView) ((ViewGroup) follow.getParent()).getChildAt(1);
        assertEquals("关注", word.getText().toString());
        // Equal widths show the word overlays the button; after following, the button is gone and
        // the word's width falls to 0.
        assertTrue(word.isShown() && word.getWidth() == follow.getWidth());

        follow.performClick();
        waitFor(() -> follow.getVisibility() == View.GONE && word.getWidth() == 0);
        assertEquals(1, post("user/info", viewer.getString("token"), "uid", anchor.getString("id"))
                .getJSONObject("data").getIntValue("isfollow"));
    }

    /** Own and others' lines, a gift, the member-in notice as the app words it. */
    @Test
    public void chatShowsOwnAndOthersLinesGiftAndEntryNotice() {
        LivingActivity a = openRoom("开播三", false);
        // notification is a static field of LivingActivity; the first chat line is the system
        // notice built from it.
        waitFor(() -> !LivingActivity.notification.isEmpty());
        assertEquals("系统通知:|" + LivingActivity.notification, lines(a).get(0));

        // An empty line is refused with a toast.
        say(a, "");
        assertEquals("输入的消息不能为空", ShadowToast.getTextOfLatestToast());
        say(a, "主播好");
        // A sent line clears the input.
        assertEquals("", text(a, R.id.content_text));
        NimServer.sendText(roomId, other.getString("id"), "晚上好");
        NimServer.sendCustom(roomId, other.getString("id"), gift("鲜花", 1, 3));
        NimServer.enter(roomId, user("13800040004", "观众丁").getString("id"), "观众丁", "");
        // Four lines in all: the system notice, the user's line, the other viewer's line and the
        // gift, whose range 1 to 3 reads as two. The fourth member makes the avatar row 20.
        waitFor(() -> lines(a).size() == 4 && members(a).getAdapter().getItemCount() == 20);

        assertEquals(4, lines(a).size());
        assertEquals("观众乙:|主播好", lines(a).get(1));
        assertEquals("观众丙:|晚上好", lines(a).get(2));
        assertEquals("观众丙:|送了2个鲜花", lines(a).get(3));
        // The user's line is also found in the room history, proving it was sent and not only
        // shown.
        assertTrue(NimServer.history(roomId).stream().anyMatch(m ->
                viewer.getString("id").equals(m.getFromAccount()) && "主播好".equals(m.getContent())));
    }

    /** Tapping a name in the chat opens that user's card; follow and report from it. */
    @Test
    public void nameInChatOpensPersonCardToFollowAndReport() {
        LivingActivity a = openRoom("开播四", false, "13800040104");
        NimServer.sendText(roomId, other.getString("id"), "看我");
        waitFor(() -> lines(a).contains("观众丙:|看我"));
        ListView list = chat(a);
        // The row holding the other viewer's line is rebuilt, and its name view is clicked.
        list.getAdapter().getView(lines(a).indexOf("观众丙:|看我"), null, list)
                .findViewById(R.id.chat_room_msg_item_name).performClick();

        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof PersonInfoDialog);
        // The card's name arrives later than the dialog, so it is waited for.
        waitFor(() -> "观众丙".equals(text(card.findViewById(android.R.id.content), R.id.person_info_name)));
        TextView follow = card.findViewById(R.id.person_info_attent);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertEquals(1, post("user/info", viewer.getString("token"), "uid", other.getString("id"))
                .getJSONObject("data").getIntValue("isfollow"));

        card.findViewById(R.id.person_info_report).performClick();
        // Reporting first closes the card, then a confirm dialog asks; confirming it sends the
        // report.
        assertFalse(card.isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm).performClick();
        waitFor(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The barrage price, the switch, a bought barrage and another member's in the lane. */
    @Test
    public void barrageIsBoughtAndShownWithOthers() {
        LivingActivity a = openRoom("开播五", false, "13800040105");
        click(a, R.id.video_reply);
        Switch danmu = a.findViewById(R.id.danmu_btn);
        EditText input = a.findViewById(R.id.content_text);
        // The switch is set again on each check until the hint shows the price of 1 coin a
        // barrage.
        waitFor(() -> {
            danmu.setChecked(true);
            return "开启弹幕，1香蕉/条".equals(String.valueOf(input.getHint()));
        });
        // The listener goes on before sending so both barrages are caught.
        List<View> lane = added(a.findViewById(R.id.barrage_layout));
        input.setText("弹幕来了");
        click(a, R.id.send_btn);
        waitFor(() -> sent(BarrageAttachment.class).size() == 1);
        // One barrage costs 1 coin: 100 − 1 = 99.
        assertEquals(99, BackendServer.coins(viewer.getIntValue("id")));
        BarrageType t = new BarrageType();
        BarrageType.BarData d = new BarrageType.BarData();
        d.setBarrageContent("我也来");
        d.setAvatarUrl("");
        t.setType(1);
        t.setData(d);
        // The other member's barrage, type 1, goes straight to the room.
        NimServer.sendCustom(roomId, other.getString("id"), new BarrageAttachment(t));

        waitFor(() -> lane.size() == 2);
        assertEquals("观众乙", text(lane.get(0), R.id.barrage_name));
        assertEquals("弹幕来了", text(lane.get(0), R.id.barrage_content));
        assertEquals("观众丙", text(lane.get(1), R.id.barrage_name));
        assertEquals("我也来", text(lane.get(1), R.id.barrage_content));
        // Barrages appear only in the lane, never as chat lines.
        assertFalse(lines(a).stream().anyMatch(l -> l.contains("弹幕来了")));
    }

    /** With too few coins a barrage or a gift leads to the recharge prompt and PayActivity. */
    @Test
    public void tooFewCoinsPromptRecharge() {
        LivingActivity a = openRoom("开播六", false, "13800040106");
        // This gift send, made before the barrage, is what leaves the user short of coins for both
        // the barrage and the gift below.
        post("gift/send", viewer.getString("token"), "giftId", "7", "count", "1", "uid", anchor.getString("id"));
        click(a, R.id.video_reply);
        ((Switch) a.findViewById(R.id.danmu_btn)).setChecked(true);
        ((EditText) a.findViewById(R.id.content_text)).setText("没钱了");
        click(a, R.id.send_btn);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("充值才能继续发送弹幕，是否去充值？", ((TextView) prompt.findViewById(R.id.title_tv)).getText().toString());
        prompt.findViewById(R.id.confirm).performClick();
        // getNextStartedActivity consumes the PayActivity intent, so the gift prompt's intent is
        // the next one read.
        assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        List<GridView> grids = openGifts(a);
        // Cell 3 of the first page is the 10-coin gift, more than the user has left.
        grids.get(0).getAdapter().getView(3, null, grids.get(0)).performClick();
        latestPopup().getContentView().findViewById(R.id.gift_give).performClick();
        // The wait needs a dialog other than the barrage prompt.
        waitFor(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
        Dialog giftPrompt = ShadowDialog.getLatestDialog();
        assertEquals("充值才能继续送礼，是否去充值？", ((TextView) giftPrompt.findViewById(R.id.title_tv)).getText().toString());
        giftPrompt.findViewById(R.id.confirm).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Ten gifts on two pages, a gift and a combo sent through gift/sendgifts, animations of own and others' gifts. */
    @Test
    public void giftsAreSentWithCombosAndShown() {
        LivingActivity a = openRoom("开播七", false, "13800040107");
        List<GridView> grids = openGifts(a);
        // Ten gifts are split 8 and 2 over two pages.
        assertEquals(2, grids.size());
        assertEquals(8, grids.get(0).getAdapter().getCount());
        assertEquals(2, grids.get(1).getAdapter().getCount());
        assertEquals("城堡", text(cell(grids.get(1), 1), R.id.gift_name));
        View panel = latestPopup().getContentView();
        int id = viewer.getIntValue("id");

        // Cell 3 of the first page costs 10 coins: 100 → 90, shown in the panel and kept by the
        // backend.
        cell(grids.get(0), 3).performClick();
        panel.findViewById(R.id.gift_give).performClick();
        waitFor(() -> "90".equals(text(panel, R.id.pop_banan_num_tv)));
        assertEquals(90, BackendServer.coins(id));
        waitFor(() -> giftsShown(a).contains("观众乙|鲜花|X1") && lines(a).contains("观众乙:|送了1个鲜花"));

        // Cell 0 costs 1 coin: 90 → 89. The two quick_button taps add 2 more of the same gift
        // (87), and the show window counts the combo as X3.
        cell(grids.get(0), 0).performClick();
        panel.findViewById(R.id.gift_give).performClick();
        waitFor(() -> "89".equals(text(panel, R.id.pop_banan_num_tv)));
        panel.findViewById(R.id.quick_button).performClick();
        panel.findViewById(R.id.quick_button).performClick();
        // later(1100) moves the looper clock on so the combo taps are settled and sent.
        later(1100);
        waitFor(() -> "87".equals(text(panel, R.id.pop_banan_num_tv)) && giftsShown(a).contains("观众乙|香蕉|X3"));
        assertEquals(87, BackendServer.coins(id));

        // 3.1 s lets the own gift's show end, so a window is free for the other member's gift.
        later(3100);
        NimServer.sendCustom(roomId, other.getString("id"), gift("蛋糕", 1, 2));
        waitFor(() -> giftsShown(a).contains("观众丙|蛋糕|X1"));
    }

    /** A combo tap that sends while the previous send is still unanswered; each answer announces its own range. */
    @Test
    public void overlappingComboSendsAnnounceTheirOwnRanges() throws Exception {
        LivingActivity a = openRoom("开播十三", false, "13800040113");
        List<GridView> grids = openGifts(a);
        View panel = latestPopup().getContentView();
        cell(grids.get(1), 0).performClick();
        panel.findViewById(R.id.gift_give).performClick();
        // A real sleep, not looper time, so the combo tap comes while the first send may still be
        // unanswered.
        Thread.sleep(600);
        panel.findViewById(R.id.quick_button).performClick();
        waitFor(() -> sent(GiftAttachment.class).size() == 2);
        List<String> ranges = new ArrayList<>();
        for (ChatRoomMessage m : sent(GiftAttachment.class)) {
            GiftType.GiftData d = ((GiftAttachment) m.getAttachment()).getData();
            ranges.add(d.getGiftName() + d.getGiftStartNumber() + "-" + d.getGiftEndNumber());
        }
        // Each range covers end − start = 1 gift, and the second starts where the first ends; the
        // two gifts cost 100 − 94 = 6 coins.
        assertTrue(ranges.toString(), ranges.contains("啤酒1-2") && ranges.contains("啤酒2-3"));
        assertEquals(94, BackendServer.coins(viewer.getIntValue("id")));
    }

    /** The gift show window closed with gifts still queued stays closed: its pending refresh goes with it. */
    @Test
    public void giftShowWindowClosedWithGiftsQueuedStaysClosed() {
        // The window is built on a bare Activity, with a detail holding the user's name set first.
        MainApplication.detail = new UserDetail();
        MainApplication.detail.setName("观众乙");
        Activity host = launch(Activity.class, null).get();
        GiftShowWindow w = new GiftShowWindow(host, host.getWindow().getDecorView());
        w.addData(ChatRoomMessageBuilder.createChatRoomCustomMessage("r", gift("鲜花", 1, 2)));
        w.addData(ChatRoomMessageBuilder.createChatRoomCustomMessage("r", gift("蛋糕", 1, 2)));
        w.show();
        // The first gift queued shows first.
        assertEquals("鲜花", text(w.getContentView(), R.id.gift_name));
        w.dismiss();
        // 3.1 s passes the window's refresh delay; the dismissed window must not reopen for the
        // queued cake.
        later(3100);
        assertFalse(w.isShowing());
    }

    /** Own taps float hearts and send the counted praise; another member's praise floats hearts here. */
    @Test
    public void praiseFloatsHeartsAndIsSentCounted() throws Exception {
        LivingActivity a = openRoom("开播八", false);
        List<View> hearts = added(a.findViewById(R.id.periscope));
        PriseType t = new PriseType();
        PriseType.BarData d = new PriseType.BarData();
        d.setBubbleColor(2);
        d.setBubbleNumber(180);
        t.setType(3);
        t.setData(d);
        // The other member's praise of 180 bubbles must float at least 3 hearts here.
        NimServer.sendCustom(roomId, other.getString("id"), new PriseAttachment(t));
        waitFor(() -> hearts.size() >= 3);

        View area = a.findViewById(R.id.periscope_container);
        area.performClick();
        area.performClick();
        area.performClick();
        // A real-time pause of 1.1 s comes between the third and fourth taps. All four taps still
        // arrive as one praise message counted 4, the second praise in the history after the other
        // member's.
        Thread.sleep(1100);
        area.performClick();
        waitFor(() -> sent(PriseAttachment.class).size() == 2);
        ChatRoomMessage mine = sent(PriseAttachment.class).get(1);
        assertEquals(viewer.getString("id"), mine.getFromAccount());
        assertEquals(4, ((PriseAttachment) mine.getAttachment()).getData().getBubbleNumber());
        // An own praise also adds a chat line.
        assertTrue(lines(a).contains("观众乙:|点亮了❤️"));
    }

    /** The avatar row holds the other viewer and the robot audience; cards open for members and the anchor. */
    @Test
    public void memberRowWithRobotsOpensCards() {
        LivingActivity a = openRoom("开播九", false);
        RecyclerView row = members(a);
        // 19 is the other viewer plus robots; the anchor and the user are not listed.
        assertEquals("19人", text(a, R.id.person_count));

        click(a, R.id.person_img);
        Dialog anchorCard = ShadowDialog.getLatestDialog();
        waitFor(() -> "主播甲".equals(text(anchorCard.findViewById(android.R.id.content), R.id.person_info_name)));
        anchorCard.findViewById(R.id.person_info_cancel).performClick();

        // Waits until position 1 has a view holder, so positions 0 and 1 are both bound before
        // clicking.
        waitFor(() -> row.findViewHolderForAdapterPosition(1) != null);
        row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menber_item_img).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card != anchorCard && card.isShowing());
        waitFor(() -> "观众丙".equals(text(card.findViewById(android.R.id.content), R.id.person_info_name)));
        card.findViewById(R.id.person_info_cancel).performClick();
        // runDue runs what the card's cancel posted before the next card opens.
        runDue();
        row.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menber_item_img).performClick();
        Dialog robotCard = ShadowDialog.getLatestDialog();
        // Robot names start with the 游客 prefix.
        waitFor(() -> text(robotCard.findViewById(android.R.id.content), R.id.person_info_name).startsWith("游客"));
        robotCard.findViewById(R.id.person_info_cancel).performClick();

        String late = user("13800040004", "观众丁").getString("id");
        NimServer.enter(roomId, late, "观众丁", "");
        // An entering member adds one avatar; the exit removes it again.
        waitFor(() -> row.getAdapter().getItemCount() == 20);
        NimServer.exit(roomId, late);
        waitFor(() -> row.getAdapter().getItemCount() == 19);
    }

    /** Share (WeChat answers through WXEntryActivity, QQ, Weibo answers the room), the anchor's heat ranking, swipes that clear and restore the screen. */
    @Test
    public void shareRankingAndClearScreen() {
        LivingActivity a = openRoom("开播十", false);
        click(a, R.id.video_share);
        latestPopup().getContentView().findViewById(R.id.wechat).performClick();
        // The WeChat share starts WXEntryActivity from the application context, so the
        // application's shadow is checked, not the activity's.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("yuyu.live.wxapi.WXEntryActivity", wx.getComponent().getClassName());
        // Set up with that intent, WXEntryActivity finishes at once.
        assertTrue(Robolectric.buildActivity(yuyu.live.wxapi.WXEntryActivity.class, wx).setup().get().isFinishing());
        latestPopup().getContentView().findViewById(R.id.tencent).performClick();
        latestPopup().getContentView().findViewById(R.id.weibo).performClick();
        // The Weibo answer comes back as a LivingActivity start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LivingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        click(a, R.id.hot_layout);
        // The hot layout opens CustomActivity with the anchor id in extra "count" and "hot" in
        // "type".
        Intent rank = shadowOf(a).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(anchor.getString("id"), rank.getStringExtra("count"));
        assertEquals("hot", rank.getStringExtra("type"));

        int width = a.getResources().getDisplayMetrics().widthPixels;
        // A left-to-right swipe across the screen hides the top bar and the chat; the reverse
        // swipe brings them back.
        swipe(a, 5, width - 5);
        assertEquals(View.GONE, a.findViewById(R.id.top_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.messageListView).getVisibility());
        swipe(a, width - 5, 5);
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.messageListView).getVisibility());
    }

    /** The status poll updates the hot number; when the live ends the viewer leaves the room for the live-over page. */
    @Test
    public void statusPollUpdatesHeatAndEndedLiveLeadsToLiveOver() {
        LivingActivity a = openRoom("开播十一", false);
        post("gift/send", other.getString("token"), "giftId", "5", "count", "1", "uid", anchor.getString("id"));
        int heat = post("user/info", viewer.getString("token"), "uid", anchor.getString("id")).getJSONObject("data").getIntValue("heat");
        // The poll runnable is private; its CheckStatus method is called by reflection to run one
        // poll now instead of waiting for it.
        Object poll = ReflectionHelpers.getField(a, "roomStatusRunnable");
        ReflectionHelpers.callInstanceMethod(poll, "CheckStatus");
        waitFor(() -> ("" + heat).equals(text(a, R.id.live_hot_num)));
        // a poll woken early goes on polling
        post("gift/send", other.getString("token"), "giftId", "5", "count", "1", "uid", anchor.getString("id"));
        int more = post("user/info", viewer.getString("token"), "uid", anchor.getString("id")).getJSONObject("data").getIntValue("heat");
        wake(CheckRoomStatusRunnable.class);
        waitFor(() -> ("" + more).equals(text(a, R.id.live_hot_num)));

        // Once the channel has ended, the next poll finishes the activity, leaves the chat room
        // and starts LiveOverActivity with islive false.
        post("channel/end", anchor.getString("token"), "cid", cid);
        ReflectionHelpers.callInstanceMethod(poll, "CheckStatus");
        waitFor(a::isFinishing);
        assertFalse(inRoom(viewer));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveOverActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("islive", true));
        LiveOverActivity over = Robolectric.buildActivity(LiveOverActivity.class, next).setup().get();
        View root = over.getWindow().getDecorView();
        // The guest number is 1: the one viewer.
        waitFor(() -> "1".equals(text(root, R.id.no_room_guest_num)));
        assertEquals("主播甲", text(root, R.id.no_room_person_name));
        assertEquals("关注", text(root, R.id.person_attent));
        assertFalse(root.findViewById(R.id.no_room_new_fans_num).isShown());   // the anchor's figures only
        assertFalse(root.findViewById(R.id.no_room_new_hot_num).isShown());
    }

    /** Leaving a running room reports channel/endwatch. */
    @Test
    public void leavingReportsEndWatch() {
        LivingActivity a = openRoom("开播十二", false);
        // The count is 1 while the user watches; the back press reports channel/endwatch, bringing
        // it to 0.
        assertEquals(1, viewersNow());
        a.onBackPressed();
        waitFor(() -> a.isFinishing() && viewersNow() == 0);
        assertFalse(inRoom(viewer));
    }

    /** The room's messages go to heat/report, each once. */
    @Test
    public void roomMessagesAreReportedForHeat() {
        LivingActivity a = openRoom("开播十四", false);
        NimServer.sendText(roomId, other.getString("id"), "第一句");
        NimServer.sendCustom(roomId, other.getString("id"), gift("鲜花", 1, 2));
        // Three lines: the system notice, the text and the gift.
        waitFor(() -> lines(a).size() == 3);
        wake(MessageUploadRunnable.class);
        waitFor(() -> !BackendServer.heatReports(roomId).isEmpty());
        JSONArray records = JSON.parseArray(BackendServer.heatReports(roomId).get(0));
        // Only 2 records: the system notice line is not reported. The text is msgType 0 with its
        // string, and the gift is msgType 1 with its attachment's JSON of type 2.
        assertEquals(2, records.size());
        assertEquals("第一句", records.getJSONObject(0).getString("content"));
        assertEquals(0, records.getJSONObject(0).getIntValue("msgType"));
        assertEquals(other.getString("id"), records.getJSONObject(0).getString("uid"));
        assertEquals(2, records.getJSONObject(1).getJSONObject("content").getIntValue("type"));
        assertEquals(1, records.getJSONObject(1).getIntValue("msgType"));
    }

    /** A line sent before the chat room is entered stays typed, and goes out on a press once it is entered. */
    @Test
    public void lineSentBeforeChatIsEnteredWaits() {
        anchor = user("13800040001", "主播甲");
        JSONObject live = post("channel/create", anchor.getString("token")).getJSONObject("data").getJSONObject("liveRoom");
        roomId = live.getString("roomId");
        post("channel/modify", anchor.getString("token"), "introduce", "早场", "latlnt", "");
        viewer = loginApp("13800040115", "观众乙");
        main = launch(MainActivity.class, null);
        waitFor(() -> MainApplication.mLoginStatus && MainApplication.detail != null);
        main.pause().stop();
        // The room as search opens it; the line goes before the setup chain has answered.
        room = Robolectric.buildActivity(LivingActivity.class, new Intent(RuntimeEnvironment.getApplication(), LivingActivity.class)
                .putExtra("channelId", live.getString("channelId"))).create();
        // Only create() has run, so the setup chain has not answered when the line is typed.
        LivingActivity a = room.get();
        say(a, "来早了");
        // The refused line stays in the input.
        assertEquals("来早了", text(a, R.id.content_text));
        // The rest of the lifecycle runs now, and the room is entered.
        room.start().postCreate(null).resume().visible();
        waitFor(() -> inRoom(viewer));
        // Once the user is in, a press sends the kept line.
        click(a, R.id.send_btn);
        waitFor(() -> NimServer.history(roomId).stream().anyMatch(m -> "来早了".equals(m.getContent())));
        room.pause().stop().destroy();
    }

    /**
     * More guests than a page; the avatar row pages through them all, with the anchor in
     * the chat (the first guest page then asks for 99) and out of it (a full hundred).
     */
    @Test
    public void memberRowPagesThroughManyGuests() {
        LivingActivity a = openRoom("开播十五", false, "13800040116");
        // 120 guests enter; wake makes the robot runnable run now, so the row is rebuilt.
        for (int i = 0; i < 120; i++) {
            NimServer.enter(roomId, "guest" + i, "游客" + i, "");
        }
        wake(GetRobotRunnable.class);
        waitFor(() -> members(a).getAdapter().getItemCount() == 121);   // the user's own entry not listed

        // The anchor leaves the chat room before the next 30 guests enter.
        NimServer.exit(roomId, anchor.getString("id"));
        // Set back to guest by the anchor (updated after it entered), it ends the first page once 30 more have come.
        ReflectionHelpers.callStaticMethod(NimServer.class, "mark", ReflectionHelpers.ClassParameter.from(String.class, roomId),
                ReflectionHelpers.ClassParameter.from(String.class, "guest50"), ReflectionHelpers.ClassParameter.from(int.class, 2),
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        for (int i = 120; i < 150; i++) {
            NimServer.enter(roomId, "guest" + i, "游客" + i, "");
        }
        wake(GetRobotRunnable.class);
        // 150 guests plus the other viewer give 151.
        waitFor(() -> members(a).getAdapter().getItemCount() == 151);
    }

    /** A room notice other than a member-in, bound after a gift line, is a plain line (type 0). */
    @Test
    public void noticeAfterGiftLineIsPlainLine() {
        ChatRoomMsgAdapter adapter = new ChatRoomMsgAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        // A gift message is parsed first, so the next parse follows a gift line.
        adapter.parseMsg(ChatRoomMessageBuilder.createChatRoomCustomMessage("1", gift("鲜花", 1, 2)));
        // A member-exit notice after the gift parses to 0, a plain line.
        assertEquals(0, adapter.parseMsg(ChatRoomMessageBuilder.createChatRoomCustomMessage("1", new ChatRoomNotificationAttachment(
                NotificationType.ChatRoomMemberExit, Collections.singletonList("1"), Collections.singletonList("观众丙")))));
    }

    /** The reply popup built without a container refuses an empty line with its notice. */
    @Test
    public void replyPopupWithoutContainerRefusesEmptyLine() {
        // Built with a bare View as its parent.
        ReplyPopWindow pop = new ReplyPopWindow(RuntimeEnvironment.getApplication(), new View(RuntimeEnvironment.getApplication()));
        pop.getContentView().findViewById(R.id.send_btn).performClick();
        assertEquals("输入的消息不能为空", ShadowToast.getTextOfLatestToast());
    }
}
