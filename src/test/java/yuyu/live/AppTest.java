package yuyu.live;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import backend.BackendServer;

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

    /** Runs the main looper until the condition holds (HTTP answers arrive from worker threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the given activity started last, as Android would. */
    public static <A extends Activity> A followStarted(Activity from, Class<A> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    public static <A extends Activity> ActivityController<A> launch(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent == null
                ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup();
    }
}
