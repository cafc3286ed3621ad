package yuyu.live.thridparty;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler the share code posts to.
 */
public class ThreadManager {
    private static Handler sMainHandler;

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
