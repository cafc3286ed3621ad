package yuyu.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;
import yuyu.live.base.MainApplication;
import yuyu.live.presenter.MainActivity;

/**
 * Base of the app's tests: the stand-in backend runs in-process on a free localhost port and the
 * app's server settings point at it; helpers run the main looper until the app's answer arrives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void pointAppAtBackend() {
        String base = BackendServer.start();
        System.setProperty("yuyu.server", base);
        System.setProperty("yuyu.robotserver", base);
        System.setProperty("yuyu.qiniu", base + "qiniu/upload");
    }

    /** The app's static session outlives a test in Robolectric's sandbox; each test starts logged out. */
    @Before
    public void loggedOut() {
        MainApplication.auth = "";
        MainApplication.id = "";
        MainApplication.detail = null;
        MainApplication.mLoginStatus = false;
    }

    /** A POST to the stand-in backend as another client would send it (for a test's own setup). */
    public static JSONObject post(String path, String token, String... fields) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yuyu.server") + "live/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", token == null ? "" : token);
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = c.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return JSON.parseObject(sc.hasNext() ? sc.next() : "");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a user by phone (if new) and returns the backend's user, with its token. */
    public static JSONObject user(String mobile, String name) {
        if (BackendServer.userIdByMobile(mobile) < 0) {
            post("user/authphone", null, "mobile", mobile);
            post("user/reg", null, "picurl", "", "passwd", "pw" + mobile, "mobile", mobile,
                    "code", BackendServer.lastSmsCode(mobile), "name", name, "sex", "1");
        }
        return post("user/login", null, "mobile", mobile, "passwd", "pw" + mobile).getJSONObject("data");
    }

    /** The app's session as a phone login leaves it (token and id, in memory and in the "system" preferences). */
    public static JSONObject loginApp(String mobile, String name) {
        JSONObject u = user(mobile, name);
        MainApplication.auth = u.getString("token");
        MainApplication.id = u.getString("id");
        RuntimeEnvironment.getApplication().getSharedPreferences("system", 0).edit()
                .putString("auth", MainApplication.auth).putString("id", MainApplication.id).commit();
        return u;
    }

    /** Runs the main looper for the given time, long enough for answers under way to land. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A finger drawn down the view from its top, through its window: pulls a list to refresh it. */
    public static void pullDown(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, action, at[0] + v.getWidth() / 2f, at[1] + 10 + i * 40, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper's due tasks one at a time; its clock moves on a millisecond after each,
     * as on a device, so a task that posts itself again until time has passed (a list's refresh
     * header scrolling) ends, where the looper's idle() would run it for ever.
     */
    public static void runDue() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!main.isIdle()) {
            main.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /** Lets the given time pass on the main looper's clock, running what falls due. */
    public static void later(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            runDue();
        }
    }

    /**
     * Runs the main looper until the condition holds (HTTP answers arrive from worker threads); its
     * clock keeps pace with the wait, so what the app posts for later runs meanwhile.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                runDue();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(10);
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A worker of the app sleeping in this runnable's loop goes on at once (its next pass). */
    public static void wake(Class<?> runnable) {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement f : e.getValue()) {
                if (f.getClassName().equals(runnable.getName())) {
                    e.getKey().interrupt();
                    break;
                }
            }
        }
    }

    /** The cover of the hot list's row with this title, as the list binds it. */
    public static View cover(MainActivity m, String title) {
        ListView list = m.findViewById(R.id.load_more_small_image_list_view);
        Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView t = row.findViewById(R.id.attention_item_introduct);
            if (t != null && title.equals(t.getText().toString())) {
                return row.findViewById(R.id.attention_item_cover);
            }
        }
        return null;
    }

    /** Opens the room's input, types the line and sends it, as a viewer does. */
    public static void say(Activity room, String line) {
        room.findViewById(R.id.video_reply).performClick();
        ((EditText) room.findViewById(R.id.content_text)).setText(line);
        room.findViewById(R.id.send_btn).performClick();
    }

    /** Starts the activity that the given activity started last, as Android would. */
    public static <A extends Activity> A followStarted(Activity from, Class<A> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return launch(type, next).get();
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    public static <A extends Activity> ActivityController<A> launch(Class<A> type, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(type, intent == null
                ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup();
        opened.add(c);
        return c;
    }

    /**
     * Screens a test left open are destroyed, as Android would, so that their rooms, polls and
     * member refreshes stop; answers still under way land here, not in the next test.
     */
    @After
    public void closeScreens() {
        boolean closed = false;
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
                closed = true;
            }
        }
        opened.clear();
        if (closed) {
            settle(300);
        }
    }
}
