package yuyu.live.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import yuyu.live.R;

/**
 * Image loading over Glide, plus a blocking download and a blur for worker threads.
 */
public class ImageUtil {

    /**
     * Loads are tied to the application, not the screen: an answer that arrives after its screen
     * was closed still loads instead of throwing.
     */
    private static RequestManager with(Context context) {
        return Glide.with(context.getApplicationContext());
    }

    /**
     * Round avatar; the default avatar shows while loading and when the URL is empty or fails.
     */
    public static void HeadImagedisplay(final Context context, ImageView imageView, String url) {
        with(context).load(url).asBitmap().centerCrop()
                .placeholder(R.drawable.user_default_image)
                .error(R.drawable.user_default_image)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        round.setCircular(true);
                        view.setImageDrawable(round);
                    }
                });
    }

    public static void display(Context context, ImageView imageView, String url) {
        with(context).load(url).into(imageView);
    }

    /**
     * Gift icon, loaded at width x width pixels.
     */
    public static void displayGift(Context context, ImageView imageView, String url, int width) {
        with(context).load(url).override(width, width).into(imageView);
    }

    /**
     * Cover cropped to the view with its top corners rounded.
     */
    public static void topLongRoundDisplay(Context context, ImageView imageView, String url) {
        with(context).load(url)
                .bitmapTransform(new CenterCrop(context), new TopRoundTransformation(context, CommonUtil.dip2px(context, 5)))
                .into(imageView);
    }

    public static void toBlurImageDisplay(Context context, ImageView imageView, String url) {
        with(context).load(url).bitmapTransform(new BlurTransformation(context, 25)).into(imageView);
    }

    /**
     * Downloads and decodes an image on the calling thread; null when the URL is bad, the request
     * fails or the data is no image.
     */
    public static Bitmap getImageFromNetwork(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            L.e("getImageFromNetwork " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A blurred copy of the bitmap, for backgrounds.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        return doBlur(bitmap, 25, false);
    }

    /**
     * Blurs with the given radius in pixels (two box passes each way). With canReuseInBitmap the
     * (mutable) bitmap itself is changed, otherwise a copy is.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, with the edge pixels repeated.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int k = -r; k <= r; k++) {
                int p = in[start + clamp(k, len) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int pOut = in[start + clamp(i - r, len) * step];
                int pIn = in[start + clamp(i + r + 1, len) * step];
                sa += (pIn >>> 24) - (pOut >>> 24);
                sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                sb += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    /**
     * Rounds the two top corners of the bitmap.
     */
    private static class TopRoundTransformation extends BitmapTransformation {

        private final int mRadius;

        TopRoundTransformation(Context context, int radius) {
            super(context);
            mRadius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            int w = source.getWidth();
            int h = source.getHeight();
            Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, paint);
            canvas.drawRect(new RectF(0, Math.min(mRadius, h), w, h), paint);
            return result;
        }

        @Override
        public String getId() {
            return "yuyu.live.common.ImageUtil.TopRoundTransformation(radius=" + mRadius + ")";
        }
    }
}
