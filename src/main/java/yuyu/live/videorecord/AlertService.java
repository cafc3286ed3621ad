package yuyu.live.videorecord;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Alert service of the streaming screen. PreviewActivity only stops it; it does nothing.
 */
public class AlertService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
