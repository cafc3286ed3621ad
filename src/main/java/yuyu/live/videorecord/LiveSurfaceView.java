/*
 * Sizes the camera preview surface to the preview frame's aspect ratio: setPreviewSize stores the
 * frame size and asks for a new layout, and onMeasure then shrinks one side of the space the
 * parent offers so the surface matches.
 */
package yuyu.live.videorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The camera preview surface. After setPreviewSize it measures itself to the preview's aspect
 * ratio within the space its parent offers.
 */
public class LiveSurfaceView extends SurfaceView {
    private int mPreviewWidth;
    private int mPreviewHeight;

    public LiveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (mPreviewWidth > 0 && mPreviewHeight > 0 && width > 0 && height > 0) {
            // The long products compare the two ratios without int overflow; e.g. preview 1280x720
            // in 1080x1920 gives 777600 against 2457600, so height becomes 1080*720/1280 = 607.
            if ((long) width * mPreviewHeight > (long) height * mPreviewWidth) {
                width = height * mPreviewWidth / mPreviewHeight;
            } else {
                height = width * mPreviewHeight / mPreviewWidth;
            }
        }
        setMeasuredDimension(width, height);
    }
}
