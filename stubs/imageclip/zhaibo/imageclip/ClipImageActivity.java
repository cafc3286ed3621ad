// Stand-in for the image-clip library's ClipImageActivity: clips the image at the extra "path" to
// its centre square (at most 300x300) and returns it as the Bitmap extra "data" with RESULT_OK;
// an image that cannot be read gives RESULT_CANCELED.
package zhaibo.imageclip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

public class ClipImageActivity extends Activity {
    private static final int MAX_SIDE = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap clipped = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        if (side > MAX_SIDE) {
            clipped = Bitmap.createScaledBitmap(clipped, MAX_SIDE, MAX_SIDE, true);
        }
        Intent result = new Intent();
        result.putExtra("data", clipped);
        setResult(RESULT_OK, result);
        finish();
    }
}
