/*
 * Starts the app from its launch intent and checks that it reaches the main screen with the hot
 * tab checked and the home container visible, then draws the window into a PNG file.
 */
package yuyu.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import yuyu.live.presenter.MainActivity;
import yuyu.live.presenter.WelcomActivity;

/**
 * The start: the launcher as Android starts it, on to the main screen; a PNG of the screen reached
 * is written to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherOpensMainScreenWithHomeTab() throws Exception {
        // The launch intent is resolved from the manifest's launcher entry, so the test starts
        // whatever activity that entry names.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("yuyu.live");
        WelcomActivity welcome = launch(WelcomActivity.class, launch).get();
        // The welcome screen finishes at once, after starting MainActivity.
        assertTrue(welcome.isFinishing());
        MainActivity main = followStarted(welcome, MainActivity.class);

        RadioButton hot = main.findViewById(R.id.hot_tab_btn);
        waitFor(() -> hot.isChecked());
        View home = main.findViewById(R.id.fragment_container1);
        assertEquals(View.VISIBLE, home.getVisibility());

        View root = main.getWindow().getDecorView();
        // Drawing the decor view into an ARGB bitmap of the window's size gives real pixels only
        // under the native graphics mode set on the class; the relative path resolves against the
        // working directory.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
