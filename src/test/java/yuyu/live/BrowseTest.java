/*
 * Exercises browsing and search under Robolectric: each test first creates anchors, rooms and
 * users on the backend, then logs a viewer in and launches the screen. Lists load asynchronously,
 * so every check polls with waitFor until the adapters hold what the backend returned. The helpers
 * below read a list back as channelIds through its unwrapped adapter, so assertions compare ids
 * and order rather than views. Taps are simulated with performClick and the resulting Intent is
 * taken from the activity's shadow. Each test uses its own phone numbers, and most check with
 * contains, because rooms from other tests can still be live.
 */
package yuyu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import yuyu.live.base.MainApplication;
import yuyu.live.loadmore.event.ErrorMessageDataEvent;
import yuyu.live.loadmore.event.EventCenter;
import yuyu.live.model.RoomList;
import yuyu.live.model.SearchUserData;
import yuyu.live.presenter.LivingActivity;
import yuyu.live.presenter.LoginActivity;
import yuyu.live.presenter.MainActivity;

/**
 * Browsing and search: the hot list with its banners, the find grid, both on one event
 * bus, and the search page.
 */
public class BrowseTest extends AppTest {


    /**
     * Names the viewer after the last four digits of the eleven-digit number, for example
     * 13800030001 gives 观众0001. It returns only once MainApplication.detail, the viewer's own
     * profile, is loaded, so each test starts from a loaded main screen.
     */
    private ActivityController<MainActivity> main(String viewerMobile) {
        loginApp(viewerMobile, "观众" + viewerMobile.substring(7));
        ActivityController<MainActivity> c = launch(MainActivity.class, null);
        waitFor(() -> MainApplication.detail != null);
        return c;
    }

    /** An anchor's channel, created and put live with this title: its channelId. */
    private static String liveRoom(String mobile, String title, String latlnt) {
        // The anchor is named the same way, which is why a room made with 13800030011 is expected
        // to show 主播0011.
        String token = user(mobile, "主播" + mobile.substring(7)).getString("token");
        // The new channel's id is read from data.liveRoom.channelId in the create response. The
        // modify call then sets the introduce text and location, and an empty string for either
        // lets a test check the row's fallback text.
        String cid = post("channel/create", token).getJSONObject("data").getJSONObject("liveRoom").getString("channelId");
        post("channel/modify", token, "introduce", title, "latlnt", latlnt);
        return cid;
    }

    /**
     * Returns the first attached fragment of that type, or null if none is attached. Callers
     * dereference the result directly, so a missing fragment fails as an exception rather than an
     * assertion.
     */
    private static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * The lists wrap their data adapter to add header and footer rows. Unwrapping means counts and
     * items cover only data rows.
     */
    private static ListAdapter rows(AdapterView<?> list) {
        return ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The channelIds a list or grid shows, in order. */
    private static List<String> rooms(AdapterView<?> list) {
        // The list is rebuilt on every call, so a waitFor lambda sees the adapter's current
        // contents each time it is polled. Every item is cast to RoomList.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            ids.add(((RoomList) rows(list).getItem(i)).getLiveRoom().getChannelId());
        }
        return ids;
    }

    private static String startedRoom(Activity from) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so a second call sees
        // the next start, not this one.
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(LivingActivity.class.getName(), it.getComponent().getClassName());
        return it.getStringExtra("channelId");
    }

    @Test
    public void hotListShowsLiveRoomsRefreshesAndReloads() {
        // Ending every channel first makes the empty layout reachable, so the test can start from
        // zero rows.
        BackendServer.endAllChannels();
        ActivityController<MainActivity> screen = main("13800030001");
        MainActivity main = screen.get();
        View hot = fragment(main, HotFragment.class).getView();
        AdapterView<?> list = hot.findViewById(R.id.load_more_small_image_list_view);
        waitFor(() -> hot.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);   // no live room
        assertEquals(0, rows(list).getCount());

        String a = liveRoom("13800030011", "浏览热门歌唱", "39.9,116.4");
        // Empty title and location make this row show the fallback texts checked below.
        String b = liveRoom("13800030012", "", "");
        // The rooms are created after the first load, so they appear only after this pull-down
        // refresh.
        pullDown(list);
        waitFor(() -> rooms(list).contains(a) && rooms(list).contains(b));
        assertEquals(View.GONE, hot.findViewById(R.id.empty_layout).getVisibility());
        // Passing null as the convert view makes the adapter inflate and bind a fresh row for that
        // position.
        View rowA = rows(list).getView(rooms(list).indexOf(a), null, list);
        assertEquals("浏览热门歌唱", text(rowA, R.id.attention_item_introduct));
        assertEquals("北京", text(rowA, R.id.attention_item_usr_place));
        assertEquals("主播0011", text(rowA, R.id.attention_item_usr_name));
        View rowB = rows(list).getView(rooms(list).indexOf(b), null, list);
        assertEquals("TA什么都没说", text(rowB, R.id.attention_item_introduct));
        assertEquals("Bo星球", text(rowB, R.id.attention_item_usr_place));

        // The count of poll threads is taken before the pause. Afterwards the test waits for the
        // count to return to this value, which holds once the paused screen's thread has ended and
        // the resumed screen's thread has replaced it.
        long polls = polls();
        String c = liveRoom("13800030013", "浏览回来看看", "");
        screen.pause().resume();   // the reload thread queries again when the screen is back
        waitFor(() -> rooms(list).contains(c));
        waitFor(() -> polls() == polls);   // the paused screen's poll has ended
    }

    /** Threads of the hot list's two-minute poll now alive. */
    private static long polls() {
        // A thread counts if any frame belongs to HotFragment or one of its nested or anonymous
        // classes, because their names start with the outer class name.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith(HotFragment.class.getName()))).count();
    }

    @Test
    public void tapHotRoomOpensThatRoom() {
        String d = liveRoom("13800030021", "浏览点我", "");
        MainActivity main = main("13800030002").get();
        AdapterView<?> list = main.findViewById(R.id.load_more_small_image_list_view);
        waitFor(() -> rooms(list).contains(d));
        View row = rows(list).getView(rooms(list).indexOf(d), null, list);

        // Clearing the profile forces the click to fetch it first, and the room opens only after
        // the fetch. That is why the start is awaited rather than read at once.
        MainApplication.detail = null;   // own profile not loaded yet: it is fetched, then the room opens
        row.findViewById(R.id.attention_item_cover).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(d, startedRoom(main));
        assertNotNull(MainApplication.detail);   // the room reads the viewer's id from it

        // An empty auth token counts as logged out here.
        MainApplication.auth = "";   // logged out: login instead, and the main screen closes
        row.findViewById(R.id.attention_item_cover).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void tapBannerOpensItsPage() {
        MainActivity main = main("13800030003").get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // instantiateItem builds the view for the current banner page, so its click handler can be
        // triggered without a real layout pass.
        View page = (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        page.performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("新人主播扶持计划", it.getStringExtra("title"));
        assertTrue(it.getStringExtra("url").endsWith("banner1.html"));
    }

    @Test
    public void findGridShowsNewRoomsAndOpensTheTappedOne() {
        String e = liveRoom("13800030031", "浏览发现一", "");
        String f = liveRoom("13800030032", "浏览发现二", "");
        MainActivity main = main("13800030004").get();
        main.findViewById(R.id.attention_tab_btn).performClick();
        // The wait is longer than the 150 ms delay so that the first load is already queued before
        // polling begins.
        later(200);   // the grid's first load is posted 150 ms after it is built
        AdapterView<?> grid = main.findViewById(R.id.load_more_grid_view);
        waitFor(() -> rooms(grid).contains(e) && rooms(grid).contains(f));
        assertTrue(rooms(grid).indexOf(f) < rooms(grid).indexOf(e));   // newest first
        // Adapter position 0 is the header row, and its first child is the top margin, expected to
        // be 20 dp tall.
        View margin = ((ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildAt(0);
        assertEquals(LocalDisplay.dp2px(20), margin.getLayoutParams().height);
        assertTrue(margin.getLayoutParams().height > 0);

        GridViewWithHeaderAndFooter cells = (GridViewWithHeaderAndFooter) grid;   // its header fills a row
        // The header fills a whole row of cells. With one header and two columns, for example, the
        // room at data index 1 sits at adapter position 2 × 1 + 1 = 3.
        int position = cells.getHeaderViewCount() * cells.getNumColumns() + rooms(grid).indexOf(e);
        View cell = grid.getAdapter().getView(position, null, grid);
        assertEquals("主播0031", text(cell, R.id.collection_item_creator));
        assertEquals("0", text(cell, R.id.collection_item_px));
        // A null view is enough because only the position and id reach the grid's item click
        // listener.
        grid.performItemClick(null, position, position);
        assertEquals(e, startedRoom(main));

        String g = liveRoom("13800030033", "浏览发现三", "");
        pullDown(grid);
        waitFor(() -> rooms(grid).contains(g));
    }

    @Test
    public void findGridLoadsItsNextPageAndShowsPageOneAgain() {
        BackendServer.endAllChannels();
        List<String> made = new ArrayList<>();
        // This creates eleven rooms with numbers 13800030710 to 13800030720. made.get(0) is the
        // oldest and made.get(10) the newest.
        for (int i = 10; i <= 20; i++) {
            made.add(liveRoom("138000307" + i, "浏览翻页" + i, ""));
        }
        MainActivity main = main("13800030007").get();
        main.findViewById(R.id.attention_tab_btn).performClick();
        later(200);
        AdapterView<?> grid = main.findViewById(R.id.load_more_grid_view);
        // The grid pages ten rooms at a time, newest first, so the oldest room is left alone on
        // page two.
        waitFor(() -> rooms(grid).size() == 10);   // page one: the ten newest
        footer(grid).performClick();   // page two
        waitFor(() -> rooms(grid).size() == 11);
        // After page two is appended, the oldest room is the eleventh entry, at index 10.
        assertEquals(made.get(0), rooms(grid).get(10));

        main.findViewById(R.id.hot_tab_btn).performClick();
        // Leaving the tab and returning reloads from page one, so the count falls back from 11 to
        // 10.
        main.findViewById(R.id.attention_tab_btn).performClick();   // shown again: page one again
        waitFor(() -> rooms(grid).size() == 10);
        assertEquals(made.get(10), rooms(grid).get(0));
    }

    /** The grid's load-more footer, in the row after its cells. */
    private static View footer(AdapterView<?> grid) {
        // The footer takes the last row of the adapter, numColumns slots wide. With 24 slots and
        // two columns, for example, it starts at slot 22, and child 0 of that slot is the footer
        // view.
        int slot = grid.getAdapter().getCount() - ((GridViewWithHeaderAndFooter) grid).getNumColumns();
        return ((ViewGroup) grid.getAdapter().getView(slot, null, grid)).getChildAt(0);
    }

    @Test
    public void hotAndFindKeepTheirOwnLists() {
        String older = liveRoom("13800030041", "浏览人多", "");
        JSONObject viewer = user("13800030042", "看客");
        // Joining the older room's chatroom gives it one viewer. The hot list, which orders by
        // viewers, should then rank it above the newer room.
        post("unique/chatroom", viewer.getString("token"), "cid", older, "uid", viewer.getString("id"));
        String newer = liveRoom("13800030043", "浏览新开", "");
        MainActivity main = main("13800030005").get();
        AdapterView<?> hot = main.findViewById(R.id.load_more_small_image_list_view);
        waitFor(() -> rooms(hot).contains(newer));
        main.findViewById(R.id.attention_tab_btn).performClick();
        later(200);
        AdapterView<?> grid = main.findViewById(R.id.load_more_grid_view);
        waitFor(() -> rooms(grid).contains(newer));

        String later = liveRoom("13800030044", "浏览后开", "");
        main.findViewById(R.id.hot_tab_btn).performClick();   // shown again: hot refreshes
        waitFor(() -> rooms(hot).contains(later));
        assertTrue(rooms(hot).indexOf(older) < rooms(hot).indexOf(newer));   // most viewers first
        assertFalse(rooms(grid).contains(later));   // the grid keeps its own page
        // The grid orders by creation, newest first, so the same two rooms appear in the opposite
        // order there.
        assertTrue(rooms(grid).indexOf(newer) < rooms(grid).indexOf(older));

        main.findViewById(R.id.attention_tab_btn).performClick();   // find refreshes
        waitFor(() -> rooms(grid).contains(later));
        ViewPager pager = main.findViewById(R.id.viewpager);
        ((View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).performClick();
        assertEquals("新人主播扶持计划", shadowOf(main).getNextStartedActivity().getStringExtra("title"));

        int hotRows = rows(hot).getCount();
        int gridRows = rows(grid).getCount();
        // Both lists listen on the same event bus. An error event posted from elsewhere must not
        // clear either list's rows.
        EventCenter.getInstance().post(new ErrorMessageDataEvent("dataerror", "另一个列表出错"));
        assertEquals(hotRows, rows(hot).getCount());
        assertEquals(gridRows, rows(grid).getCount());
    }

    @Test
    public void searchFindsRoomsAndUsers() {
        String room = liveRoom("13800030051", "浏览搜索 晚间聊天", "");
        JSONObject one = user("13800030052", "浏览搜索者一");
        user("13800030053", "浏览搜索者二");
        MainActivity main = main("13800030006").get();
        main.findViewById(R.id.search_image).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // SearchActivity is launched with the captured Intent, so it receives whatever extras the
        // main screen put on it.
        SearchActivity search = launch(SearchActivity.class, next).get();
        AutoCompleteTextView edit = search.findViewById(R.id.clearable_edit);
        TextView type = search.findViewById(R.id.search_type);
        RecyclerView result = search.findViewById(R.id.search_result);

        edit.requestFocus();   // the user taps into the field
        // The shadow is told which view has focus so the activity's focus-dependent handling sees
        // the edit field.
        shadowOf(search).setCurrentFocus(edit);
        edit.setText("浏览搜索");
        // The search keyboard action runs the query in the current mode, which starts out as title
        // search.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> result.getAdapter() != null);
        assertEquals("标题", type.getText().toString());
        assertEquals(1, result.getAdapter().getItemCount());
        click(result, 0);
        assertEquals(room, startedRoom(search));

        type.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.user_select).performClick();
        assertEquals("用户", type.getText().toString());
        // Switching the mode while a word is present searches again at once, and both users
        // created above match.
        assertEquals(2, result.getAdapter().getItemCount());
        click(result, 0);
        Intent user = shadowOf(search).getNextStartedActivity();
        assertEquals(CustomActivity.class.getName(), user.getComponent().getClassName());
        // The user page receives the tapped user's id in the extra named count.
        assertEquals(one.getString("id"), user.getStringExtra("count"));

        search.findViewById(R.id.clearable_btn).performClick();   // clear
        assertEquals("", edit.getText().toString());
        type.performClick();   // with no word the switch only changes the hint
        popup.getContentView().findViewById(R.id.title_select).performClick();
        assertEquals("请输入直播标题", edit.getHint().toString());
        // The result still holds the two users from the previous query, because with no word the
        // switch runs no search.
        assertEquals(2, result.getAdapter().getItemCount());

        edit.setText("浏览搜索");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_cancel).getVisibility());
        search.findViewById(R.id.search_cancel).performClick();   // cancel
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.search_cancel).getVisibility());
        edit.performClick();   // a tap into the field shows cancel again
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_cancel).getVisibility());

        edit.setText("浏览无此人");   // nothing found: only the notice, no row of the earlier query
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> search.findViewById(R.id.empty_textview).getVisibility() == View.VISIBLE);
        // The delay lets the RecyclerView lay itself out after the empty result, so a row left
        // over from an earlier query would show as a child.
        later(100);
        assertEquals(0, result.getChildCount());
    }

    @Test
    public void userSearchListAsksForPageOneAgainOnRefresh() {
        // This creates twelve users with numbers 13800030810 to 13800030821, so one page of ten
        // leaves two for page two.
        for (int i = 10; i <= 21; i++) {
            user("138000308" + i, "浏览翻页者" + i);
        }
        loginApp("13800030008", "观众0008");
        SearchActivity search = launch(SearchActivity.class, null).get();
        // The fragment is added with commitNow so that its view exists before setData and
        // findViewById are called.
        SearchUserFragment users = new SearchUserFragment(search);
        search.getSupportFragmentManager().beginTransaction().add(android.R.id.content, users).commitNow();
        users.setData(true, "浏览翻页者");
        ListView list = users.getView().findViewById(R.id.load_more_fans_attion);
        waitFor(() -> rows(list).getCount() == 10);
        // The footer is the last adapter position of the ListView, and clicking it requests page
        // two.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();   // the footer: page two
        waitFor(() -> rows(list).getCount() == 12);

        // The wait lets the previous refresh header close, so the pull-down below starts a new
        // refresh.
        later(2000);   // the refresh header has closed again
        pullDown(list);
        waitFor(() -> rows(list).getCount() == 10);
        // The refresh replaces both pages with page one, whose first row is the earliest of the
        // created users.
        assertEquals("浏览翻页者10", ((SearchUserData) rows(list).getItem(0)).getName());
    }

    private static void click(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Instead of relying on laid-out children, a holder is created and bound for the position.
        // This runs the adapter's binding code, including the click listener it sets, before the
        // click.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }
}
