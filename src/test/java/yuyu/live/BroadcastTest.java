/*
 * Drives the anchor's PreviewActivity end to end against the in-process BackendServer and the chat
 * server NimServer: each test logs a user in, goes through the main screen's publish button, waits
 * for the room to be created and then starts, interrupts or ends the live, checking the screen and
 * what the backend reports afterwards. Location comes from the CityGeocoder shadow and
 * Robolectric's location manager, image picking and cropping from fed-back activity results,
 * capture errors from calling handleMessage directly. Each test uses its own anchor phone number,
 * so each gets its own user and room.
 */
package yuyu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NimServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import backend.BackendServer;
import yuyu.live.base.MainApplication;
import yuyu.live.model.BarrageType;
import yuyu.live.model.GiftType;
import yuyu.live.model.PriseType;
import yuyu.live.presenter.LiveOverActivity;
import yuyu.live.presenter.LivingActivity;
import yuyu.live.presenter.MainActivity;
import yuyu.live.presenter.PreviewActivity;
import yuyu.live.thread.ImageUploadRunnable;
import yuyu.live.util.BarrageAttachment;
import yuyu.live.util.GiftAttachment;
import yuyu.live.util.PriseAttachment;

/** Broadcasting a live show: the anchor screen, from the publish button to the end summary. */
@Config(shadows = BroadcastTest.CityGeocoder.class)
public class BroadcastTest extends AppTest {

    /**
     * Controller of the open anchor screen, set by startAnchor, so a test can pause, stop, restart
     * or destroy it itself.
     */
    private ActivityController<PreviewActivity> anchor;
    /**
     * The anchor's backend user from loginApp; its token and id feed the direct backend calls
     * below.
     */
    private JSONObject me;


    /** A logged-in user with an avatar, through the main screen's publish button into the anchor screen. */
    private PreviewActivity openAnchor(String mobile, String name) {
        PreviewActivity p = startAnchor(mobile, name);
        // The capture menu turning visible marks the preview as ready.
        waitFor(() -> p.findViewById(R.id.capture_menu_layout).getVisibility() == View.VISIBLE);
        // the room is created meanwhile; its push URL is needed before the start can push
        waitFor(() -> !pushUrl(p).isEmpty());
        return p;
    }

    /** As openAnchor, up to the anchor screen's launch (its room still being created). */
    private PreviewActivity startAnchor(String mobile, String name) {
        me = loginApp(mobile, name);
        // Done before the main screen opens, so the profile it loads already has the avatar.
        uploadAvatar(me.getString("token"));
        MainActivity main = launch(MainActivity.class, null).get();
        // The publish click is made only once the main screen's own profile load has finished and
        // the login is confirmed.
        waitFor(() -> MainApplication.detail != null && MainApplication.mLoginStatus);
        main.findViewById(R.id.tab_publish).performClick();
        // Under Robolectric the click only records the intent; launch builds and sets up the
        // screen from it and registers it to be closed after the test.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        anchor = launch(PreviewActivity.class, next);
        return anchor.get();
    }

    private static String pushUrl(PreviewActivity p) {
        // Read by reflection from the screen's private field; it stays empty until the room's
        // creation answer arrives.
        return ReflectionHelpers.getField(p, "mliveStreamingURL");
    }

    private static void goLive(PreviewActivity p, String title) {
        ((EditText) p.findViewById(R.id.capture_title)).setText(title);
        // Starting is asynchronous; the live-status view turning visible is what marks the live as
        // begun.
        p.findViewById(R.id.StartStopAVBtn).performClick();
        waitFor(() -> p.findViewById(R.id.living_status).getVisibility() == View.VISIBLE);
    }

    /** The anchor's newest channel as the backend tells it to anyone. */
    private JSONObject myRoom() {
        // Returns data.liveRoom; per the tests below its status is 0 once created and again after
        // ending, and 1 while live.
        return post("liveroom/detail", null, "uid", me.getString("id")).getJSONObject("data").getJSONObject("liveRoom");
    }

    private static int userId(String mobile, String name) {
        return user(mobile, name).getIntValue("id");
    }

    /** Views that will be added to this layout from now on (barrages and hearts leave as their animation ends). */
    private static List<View> added(ViewGroup layout) {
        final List<View> views = new ArrayList<>();
        // Replaces any hierarchy listener already set on the layout. The list only grows, so its
        // size counts additions since this call even after animated views leave again.
        layout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                views.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return views;
    }

    private static PopupWindow latestPopup() {
        // The popup shown last in the whole application, whichever screen opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static TextView findText(View v, String text) {
        // Depth-first search returning the first TextView whose whole text equals the string, or
        // null when none does.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void uploadAvatar(String token) {
        try {
            // A multipart body written by hand: one part named file, with filename a.png and four
            // bytes of content, between an opening and a closing boundary line.
            String b = "----t";
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yuyu.server") + "live/user/uploadImg").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", token);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n\r\n").getBytes("UTF-8"));
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
                out.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                // The backend answers code 1 on success; any other code, or a failed connection,
                // fails the test setup.
                assertEquals(1, (int) JSON.parseObject(sc.next()).getInteger("code"));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void openingStartsPreviewAndCreatesRoom() {
        // The static outlives earlier tests, so it is cleared first and the wait below sees only
        // this screen's value.
        LivingActivity.notification = null;
        PreviewActivity p = openAnchor("13800050001", "主播一");
        // Before the start the live status stays hidden even though the room already exists.
        assertEquals(View.GONE, p.findViewById(R.id.living_status).getVisibility());
        waitFor(() -> LivingActivity.notification != null);
        assertTrue(LivingActivity.notification.startsWith("欢迎来到直播间"));
        JSONObject room = myRoom();
        // Created but not yet started: status 0.
        assertEquals(0, (int) room.getInteger("status"));
        // The push URL is an rtmp URL ending in the room's liveUniqueId, so it belongs to the room
        // just created.
        assertTrue(pushUrl(p), pushUrl(p).startsWith("rtmp://") && pushUrl(p).endsWith("/" + room.getString("liveUniqueId")));
        // the share info of the created room
        p.findViewById(R.id.share_video).performClick();
        // Sharing already works before the live starts, from the created room's share info.
        assertNotNull(latestPopup().getContentView().findViewById(R.id.wechat));
    }

    @Test
    public void startPutsRoomInAnotherUsersHotList() {
        PreviewActivity p = openAnchor("13800050002", "主播二");
        goLive(p, "晚间唱歌");
        JSONObject viewer = user("13800050102", "观众二");
        // The hot list as another user's token sees it must contain both the title and the
        // anchor's name.
        JSONObject hot = post("chatroom/mainlist", viewer.getString("token"));
        String rooms = hot.getJSONObject("data").getJSONArray("rooms").toJSONString();
        assertTrue(rooms, rooms.contains("晚间唱歌") && rooms.contains("主播二"));
    }

    @Test
    public void viewersChatGiftsBarragesAndHeartsShow() {
        PreviewActivity p = openAnchor("13800050003", "主播三");
        JSONObject fan = user("13800050103", "观众三");
        // heat the profile loaded at the start does not know: only the status poll tells it
        post("gift/send", fan.getString("token"), "giftId", "4", "count", "2", "uid", me.getString("id"));
        // Records every text the heat counter takes, so the wait below sees 20 even if a later
        // update replaces it.
        List<String> hot = new ArrayList<>();
        ((TextView) p.findViewById(R.id.live_hot_num)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence t, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence t, int start, int before, int count) {
                hot.add(t.toString());
            }

            @Override
            public void afterTextChanged(Editable e) {
            }
        });
        goLive(p, "聊天");
        // Waits for the anchor's name and for the heat of 20 that gift 4 sent twice produces.
        waitFor(() -> text(p, R.id.person_name).equals("主播三") && hot.contains("20"));

        // The chat room id comes from the backend's unique/chatroom for the channel;
        // NimServer.enter then puts each viewer into that room under the nickname given.
        String roomId = post("unique/chatroom", fan.getString("token"), "cid", myRoom().getString("channelId"),
                "uid", fan.getString("id")).getJSONObject("data").getString("roomId");
        String v = fan.getString("id");
        NimServer.enter(roomId, v, "观众三", "");
        String v2 = user("13800050203", "观众三乙").getString("id");
        NimServer.enter(roomId, v2, "观众三乙", "");
        // The row holds the viewers beside the robot audience; the count is the row's size.
        RecyclerView visitors = p.findViewById(R.id.person_visitor_list);
        waitFor(() -> visitors.getAdapter() != null && rowAccounts(visitors).containsAll(java.util.Arrays.asList(v, v2)));
        assertEquals(visitors.getAdapter().getItemCount() + "人", text(p, R.id.person_count));

        NimServer.sendText(roomId, v, "主播好");
        ListView list = p.findViewById(R.id.messageListView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Binds the last row afresh to read the newest message's text.
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("主播好", text(row, R.id.chat_room_msg_item_content));

        GiftType gift = new GiftType();
        gift.setType(2);
        GiftType.GiftData gd = new GiftType.GiftData();
        gd.setGiftName("鲜花");
        gd.setGiftNumber(1);
        gd.setGiftShowNumber(1);
        gd.setGiftRandom(7);
        gift.setData(gd);
        // The custom attachment reaches the anchor screen as a gift message; its popup shows the
        // gift name and the sender's nickname from enter.
        NimServer.sendCustom(roomId, v, new GiftAttachment(gift));
        waitFor(() -> latestPopup() != null
                && text(latestPopup().getContentView(), R.id.gift_name).equals("鲜花"));
        assertEquals("观众三", text(latestPopup().getContentView(), R.id.gift_user_name));

        BarrageType bar = new BarrageType();
        bar.setType(1);
        BarrageType.BarData bd = new BarrageType.BarData();
        bd.setBarrageContent("弹幕来了");
        bar.setData(bd);
        // Watching starts before the send, so only views added for this barrage are counted.
        List<View> barrages = added(p.findViewById(R.id.barrage_layout));
        NimServer.sendCustom(roomId, v, new BarrageAttachment(bar));
        waitFor(() -> barrages.size() == 1);
        assertNotNull(findText(barrages.get(0), "弹幕来了"));

        PriseType heart = new PriseType();
        heart.setType(3);
        PriseType.BarData hd = new PriseType.BarData();
        // A bubble number of 3 makes the screen add three heart views to the periscope layout.
        hd.setBubbleNumber(3);
        hd.setBubbleColor(2);
        heart.setData(hd);
        List<View> hearts = added(p.findViewById(R.id.periscope));
        NimServer.sendCustom(roomId, v, new PriseAttachment(heart));
        waitFor(() -> hearts.size() == 3);
    }

    @Test
    public void endingStopsThePushAndShowsTheSummary() {
        PreviewActivity p = openAnchor("13800050008", "主播八");
        goLive(p, "结束");
        // Read while live, so the summary's cid and the hot list can be checked against it after
        // the end.
        String cid = myRoom().getString("channelId");
        JSONObject fan = user("13800050108", "观众八");
        JSONObject other = user("13800050208", "观众八乙");
        // Two viewers join, one follows and sends gift 5 once; the summary then expects 2 guests,
        // 1 new fan, and income and heat of 20.
        post("unique/chatroom", fan.getString("token"), "cid", cid, "uid", fan.getString("id"));
        post("unique/chatroom", other.getString("token"), "cid", cid, "uid", other.getString("id"));
        post("user/follow", fan.getString("token"), "uid", me.getString("id"));
        post("gift/send", fan.getString("token"), "giftId", "5", "count", "1", "uid", me.getString("id"));

        p.findViewById(R.id.video_cancel).performClick();
        // The summary screen starts only after the end has been handled asynchronously, so its
        // intent is waited for.
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        assertTrue(p.isFinishing());
        Intent end = shadowOf(p).getNextStartedActivity();
        assertEquals(cid, end.getStringExtra("cid"));
        assertTrue(end.getBooleanExtra("islive", false));
        // Built directly rather than through launch, so closeScreens does not destroy it after the
        // test.
        LiveOverActivity over = Robolectric.buildActivity(LiveOverActivity.class, end).setup().get();
        // The summary loads its figures from the backend; the guest count arriving marks that load
        // as done.
        waitFor(() -> text(over, R.id.no_room_guest_num).equals("2"));
        assertEquals("主播八", text(over, R.id.no_room_person_name));
        assertEquals("20", text(over, R.id.no_room_new_income_num));
        assertEquals("20", text(over, R.id.no_room_new_hot_num));
        assertEquals("1", text(over, R.id.no_room_new_fans_num));
        assertTrue(over.findViewById(R.id.no_room_new_fans_num).isShown() && over.findViewById(R.id.no_room_new_hot_num).isShown());
        // After the end the room is back at status 0 and its channel is gone from the hot list.
        assertEquals(0, (int) myRoom().getInteger("status"));
        assertFalse(post("chatroom/mainlist", fan.getString("token")).toJSONString().contains(cid));
    }

    @Test
    public void startRefusedByTheServerShowsItsMessageAndTheStartAgain() {
        PreviewActivity p = openAnchor("13800050009", "主播九");
        // The channel is ended through the API, so the screen's start request finds no room to
        // start.
        post("channel/end", me.getString("token"), "cid", myRoom().getString("channelId"));
        ((EditText) p.findViewById(R.id.capture_title)).setText("来晚了");
        p.findViewById(R.id.StartStopAVBtn).performClick();
        // The server's refusal text reaches the anchor as a toast.
        waitFor(() -> "请先创建直播间".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, p.findViewById(R.id.living_status).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.capture_menu_layout).getVisibility());   // to try again
        // A new channel through the API lets the same screen start again without reopening it.
        post("channel/create", me.getString("token"));
        goLive(p, "再来一次");
        assertEquals(1, myRoom().getIntValue("status"));
    }

    @Test
    public void locationCityIsShownAndSentWithTitle() {
        locationOn();
        // A last known network fix is set before the screen opens, so the city is resolved without
        // waiting for an update.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(31.23, 121.47));
        // Static on the shadow: every reverse lookup from here on answers this locality.
        CityGeocoder.city = "上海市";
        PreviewActivity p = openAnchor("13800050021", "主播定位");
        waitFor(() -> text(p, R.id.location_button).equals("上海市"));
        goLive(p, "外滩夜景");
        // Shown with the trailing 市 but stored without it: 上海市 on the button, 上海 in the room.
        assertEquals("上海", myRoom().getString("city"));
    }

    @Test
    public void locationUpdatesArriveAndSwitchingOffStopsSendingThem() {
        locationOn();
        PreviewActivity p = openAnchor("13800050022", "主播移动");
        // no last fix: the fallback, then the update the provider delivers later
        waitFor(() -> text(p, R.id.location_button).equals("Bo星球"));
        CityGeocoder.city = "北京市";
        // simulateLocation reaches only registered listeners, so the screen's request for updates
        // must be in place first.
        waitFor(() -> !shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
        shadowOf(locationManager()).simulateLocation(fix(39.90, 116.40));
        waitFor(() -> text(p, R.id.location_button).equals("北京市"));

        // Clicking the button switches location off; a fix delivered afterwards must leave the
        // label unchanged.
        p.findViewById(R.id.location_button).performClick();
        assertEquals("不显示位置", text(p, R.id.location_button));
        CityGeocoder.city = "天津市";
        shadowOf(locationManager()).simulateLocation(fix(39.13, 117.20));
        // Gives any update handling 200 ms of looper time before the label is checked.
        later(200);
        assertEquals("不显示位置", text(p, R.id.location_button));
        goLive(p, "不告诉你在哪");
        // Once switched off, the room is started with an empty city.
        assertEquals("", myRoom().getString("city"));
        // Destroying the screen must unregister its location listener.
        anchor.pause().stop().destroy();
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void locationWithoutPermissionShowsFallback() {
        // No location permission is granted here, so the label shows the fallback and no city is
        // sent.
        PreviewActivity p = openAnchor("13800050023", "主播无权限");
        waitFor(() -> text(p, R.id.location_button).equals("Bo星球"));
        goLive(p, "无定位");
        assertEquals("", myRoom().getString("city"));
    }

    /** Location allowed for the app and switched on, its network provider enabled. */
    private static void locationOn() {
        // Permission, the location switch and the network provider are all needed before the
        // screen gets a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setLocationEnabled(true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** The platform's reverse geocoding, answering the city the test names. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * volatile: the test thread writes it and the lookup may read it from another thread.
         */
        static volatile String city;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Answers one address at the given point with the current city as locality, whatever
            // max asks for.
            Address a = new Address(Locale.CHINA);
            a.setLatitude(lat);
            a.setLongitude(lng);
            a.setLocality(city);
            return Collections.singletonList(a);
        }
    }

    @Test
    public void coverPickedCroppedUploadedAndShownForTheRoom() {
        PreviewActivity p = openAnchor("13800050031", "主播封面");
        // This button opens the image popup with its camera choice hidden.
        p.findViewById(R.id.switchBtn).performClick();
        View pop = latestPopup().getContentView();
        // Only the album and cancel choices remain in the popup.
        assertEquals(View.GONE, pop.findViewById(R.id.pop_camera).getVisibility());
        pop.findViewById(R.id.pop_gallery).performClick();
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked image's Uri is fed back as the pick's result; the screen answers by starting
        // the crop on that Uri.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // Counted beforehand so this test's upload is found by index even after covers from other
        // tests.
        int covers = BackendServer.uploads("cover").size();
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        List<String> uploaded = BackendServer.uploads("cover");
        assertEquals(covers + 1, uploaded.size());
        String cover = uploaded.get(covers);
        Bitmap stored = BitmapFactory.decodeByteArray(get(cover), 0, get(cover).length);
        // The stored image decodes at 300 pixels wide, the width of the cropped bitmap fed back.
        assertEquals(300, stored.getWidth());

        goLive(p, "新封面");
        // The same uploaded URL becomes the room's img, appears in another user's hot list and
        // goes to the summary as its cover extra.
        assertEquals(cover, myRoom().getString("img"));
        JSONObject viewer = user("13800050131", "观众封面");
        assertTrue(post("chatroom/mainlist", viewer.getString("token")).toJSONString().contains(cover));
        p.findViewById(R.id.video_cancel).performClick();
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        assertEquals(cover, shadowOf(p).getNextStartedActivity().getStringExtra("cover"));
    }

    private static byte[] get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns no more bytes and returns the whole body.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void receivedGiftsPanelListsGiftsAndTotal() {
        JSONObject fan = user("13800050161", "观众礼物");
        String anchorId = "" + userId("13800050061", "主播礼物");
        // Gifts sent before the anchor screen opens: gift 1 three times and gift 4 twice give the
        // panel total of 23 and the counts 3 and 2 in the grid.
        post("gift/send", fan.getString("token"), "giftId", "1", "count", "3", "uid", anchorId);
        post("gift/send", fan.getString("token"), "giftId", "4", "count", "2", "uid", anchorId);
        PreviewActivity p = openAnchor("13800050061", "主播礼物");
        goLive(p, "收礼");
        p.findViewById(R.id.video_gift).performClick();
        View pop = latestPopup().getContentView();
        waitFor(() -> text(pop, R.id.pop_banan_num_tv).equals("23"));
        // While the gift panel is open the screen's bottom bar is hidden.
        assertEquals(View.GONE, p.findViewById(R.id.bottom_layout).getVisibility());
        GridView grid = pop.findViewById(R.id.gridview);
        // One grid cell per gift kind, gift 1 first.
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("香蕉", text(first, R.id.gift_name));
        assertEquals("3", text(first, R.id.gift_value));
        assertEquals("2", text(grid.getAdapter().getView(1, null, grid), R.id.gift_value));
    }

    @Test
    public void shareSwitchCameraAndBackgroundKeepTheLive() {
        PreviewActivity p = openAnchor("13800050071", "主播分享");
        goLive(p, "分享一下");
        p.findViewById(R.id.share_video).performClick();
        latestPopup().getContentView().findViewById(R.id.wechat).performClick();
        // The share starts WXEntryActivity through the application, so the application's shadow
        // holds that intent, not the activity's.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent toWechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("yuyu.live.wxapi.WXEntryActivity", toWechat.getComponent().getClassName());
        assertEquals("message", toWechat.getStringExtra("wx_resp_type"));

        p.findViewById(R.id.camare_switch).performClick();
        // Going to the background and back through pause, stop, restart and resume must leave the
        // live running.
        anchor.pause().stop();
        anchor.restart().resume();
        assertEquals(View.VISIBLE, p.findViewById(R.id.living_status).getVisibility());
        // The title bar's back button also ends the live and opens the summary.
        p.findViewById(R.id.title_BackBtn).performClick();
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        assertEquals(LiveOverActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenshotIsUploadedWhileLive() {
        // Counted before the live so the first shot of this test is found by index.
        int shots = BackendServer.uploads("shot").size();
        PreviewActivity p = openAnchor("13800050091", "主播截图");
        goLive(p, "截图");
        waitFor(() -> BackendServer.uploads("shot").size() > shots);
        byte[] png = get(BackendServer.uploads("shot").get(shots));
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Shots arrive as 64 by 48 images.
        assertEquals(64, shot.getWidth());
        assertEquals(48, shot.getHeight());
        // a refused token request does not end the screenshots
        String auth = MainApplication.auth;
        MainApplication.auth = "";
        // wake interrupts the upload worker's sleep so it runs a pass now, while the token is
        // empty.
        wake(ImageUploadRunnable.class);
        settle(500);
        // With the token back, a second wake must bring a further shot.
        MainApplication.auth = auth;
        wake(ImageUploadRunnable.class);
        waitFor(() -> BackendServer.uploads("shot").size() > shots + 1);
    }

    @Test
    public void pushErrorIsReportedShownAndEndsTheLive() {
        PreviewActivity p = openAnchor("13800050101", "主播出错");
        goLive(p, "出错");
        // Log count before the error, so its entry is found by index.
        int logs = BackendServer.logs().size();
        p.handleMessage(7, null); // the capture reports MSG_RTMP_URL_ERROR
        assertEquals("网络错误！", ShadowToast.getTextOfLatestToast());
        // Both the summary start and the error log arrive asynchronously, so both are waited for.
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null && BackendServer.logs().size() > logs);
        Map<String, String> log = BackendServer.logs().get(logs);
        assertEquals(me.getString("id"), log.get("uid"));
        // The log entry names the anchor and its content starts with the message name.
        assertTrue(log.get("content"), log.get("content").startsWith("MSG_RTMP_URL_ERROR"));
        assertEquals(LiveOverActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void audioErrorWhileLiveEndsTheLive() {
        PreviewActivity p = openAnchor("13800050104", "主播无声");
        goLive(p, "无声");
        p.handleMessage(5, null); // the capture reports MSG_AUDIO_PROCESS_ERROR
        assertEquals("网络错误！", ShadowToast.getTextOfLatestToast());
        // The same toast and ending follow an audio error while live: the screen finishes and
        // opens the summary.
        waitFor(() -> p.isFinishing() && shadowOf(p).peekNextStartedActivity() != null);
        assertEquals(LiveOverActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    /** The room's creation fails in transport (the backend answers it with no such path): told, and the screen closes. */
    @Test
    public void roomCreationFailingOnTheNetworkIsShownAndCloses() {
        // The backend's route table is changed by reflection; without the create route the room
        // request fails, and the finally block puts the route back for later tests.
        Map<String, Object> routes = ReflectionHelpers.getStaticField(BackendServer.class, "ROUTES");
        Object create = routes.remove("/live/channel/create");
        try {
            PreviewActivity p = startAnchor("13800050105", "主播断网");
            // startAnchor rather than openAnchor, since the push URL never arrives here.
            waitFor(p::isFinishing);
            assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            routes.put("/live/channel/create", create);
        }
    }

    @Test
    public void errorsOfAStreamAreIgnoredBeforeTheLive() {
        PreviewActivity p = openAnchor("13800050102", "主播预览");
        int logs = BackendServer.logs().size();
        // Toasts are reset so that any toast at all from these messages would show up.
        ShadowToast.reset();
        p.handleMessage(4, null); // MSG_STOP_LIVESTREAMING_ERROR
        p.handleMessage(17, null); // MSG_HW_VIDEO_PACKET_ERROR
        // Before the start these errors bring no toast, no log and no change to the screen.
        later(200);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(logs, BackendServer.logs().size());
        assertEquals(View.VISIBLE, p.findViewById(R.id.capture_menu_layout).getVisibility());
        assertFalse(p.isFinishing());
    }

    @Test
    public void serverEndingTheRoomClosesTheLive() throws InterruptedException {
        PreviewActivity p = openAnchor("13800050051", "主播被关");
        ((EditText) p.findViewById(R.id.capture_title)).setText("被关闭");
        p.findViewById(R.id.StartStopAVBtn).performClick();
        // the server ends the channel as soon as it is live, before the first status poll
        long end = System.currentTimeMillis() + 10000;
        // Polls the backend with real sleeps and without running the main looper, so the channel
        // is ended as soon as it is live; after 10 seconds the loop gives up.
        while (myRoom().getIntValue("status") != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        String cid = myRoom().getString("channelId");
        post("channel/end", me.getString("token"), "cid", cid);
        // The screen's status poll notices the ended channel and opens the summary for it.
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        Intent over = shadowOf(p).getNextStartedActivity();
        assertEquals(LiveOverActivity.class.getName(), over.getComponent().getClassName());
        assertEquals(cid, over.getStringExtra("cid"));
        assertTrue(p.isFinishing());
    }

    /**
     * A long press in the member row opens the member actions: the anchor mutes one viewer and kicks
     * out another; the muted viewer's line is refused on its own screen, where its 禁言 on another
     * viewer fails.
     */
    @Test
    public void memberRowLongPressMutesAndKicksOutViewers() {
        PreviewActivity p = openAnchor("13800050012", "主播十二");
        goLive(p, "房管");
        JSONObject fan = user("13800050112", "观众十二");
        String roomId = post("unique/chatroom", fan.getString("token"), "cid", myRoom().getString("channelId"),
                "uid", fan.getString("id")).getJSONObject("data").getString("roomId");
        String v = fan.getString("id");
        String v2 = user("13800050212", "观众十二乙").getString("id");
        String v3 = user("13800050312", "观众十二丙").getString("id");
        NimServer.enter(roomId, v, "观众十二", "");
        NimServer.enter(roomId, v2, "观众十二乙", "");
        NimServer.enter(roomId, v3, "观众十二丙", "");
        RecyclerView row = p.findViewById(R.id.person_visitor_list);
        waitFor(() -> row.getAdapter() != null && rowAccounts(row).containsAll(java.util.Arrays.asList(v, v2, v3)));

        // On the anchor's screen the admin action is enabled.
        View options = longPress(row, v);
        assertTrue(options.findViewById(R.id.admin).isEnabled());
        options.findViewById(R.id.mute).performClick();
        // Mute and kick are checked on NimServer itself; the kicked viewer also leaves the row.
        waitFor(() -> NimServer.member(roomId, v).isMuted());
        longPress(row, v3).findViewById(R.id.kickout).performClick();
        waitFor(() -> !NimServer.member(roomId, v3).isOnline() && !rowAccounts(row).contains(v3));

        // The anchor screen is only paused and stopped, so the room stays live while the muted
        // viewer joins it.
        anchor.pause().stop();
        loginApp("13800050112", "观众十二");
        MainActivity m = launch(MainActivity.class, null).get();
        // The viewer's main screen lists the room by its title once the hot list is bound.
        waitFor(() -> MainApplication.mLoginStatus && cover(m, "房管") != null);
        cover(m, "房管").performClick();
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        LivingActivity a = followStarted(m, LivingActivity.class);
        RecyclerView members = a.findViewById(R.id.person_visitor_list);
        waitFor(() -> members.getAdapter() != null && rowAccounts(members).contains(v2));
        say(a, "还能说话吗");
        // The muted viewer's own line is refused on its own screen with a toast.
        waitFor(() -> "用户被禁言".equals(ShadowToast.getTextOfLatestToast()));
        View viewerOptions = longPress(members, v2);
        // On a viewer's screen the admin action is disabled, and the mute attempt fails without
        // muting v2.
        assertFalse(viewerOptions.findViewById(R.id.admin).isEnabled());
        viewerOptions.findViewById(R.id.mute).performClick();
        waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(NimServer.member(roomId, v2).isMuted());
    }

    /** The member actions that a long press on this account's avatar in the row opens. */
    private static View longPress(RecyclerView row, String account) {
        // Waits until a view holder exists at the account's position in the row's items.
        waitFor(() -> row.findViewHolderForAdapterPosition(rowAccounts(row).indexOf(account)) != null);
        row.findViewHolderForAdapterPosition(rowAccounts(row).indexOf(account)).itemView
                .findViewById(R.id.menber_item_img).performLongClick();
        assertTrue(latestPopup().isShowing());
        return latestPopup().getContentView();
    }

    private static List<String> rowAccounts(RecyclerView row) {
        List<String> accounts = new ArrayList<>();
        // Reads the adapter's private items list by reflection, so the accounts come in the
        // adapter's order, the order of the row's positions.
        for (com.netease.nimlib.sdk.chatroom.model.ChatRoomMember m : ReflectionHelpers.<List<com.netease.nimlib.sdk.chatroom.model.ChatRoomMember>>getField(row.getAdapter(), "items")) {
            accounts.add(m.getAccount());
        }
        return accounts;
    }
}
