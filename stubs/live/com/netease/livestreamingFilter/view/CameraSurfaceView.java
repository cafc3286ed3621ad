// Stand-in for the NetEase live-streaming filter SDK's camera view (hardware-encoding path): a
// SurfaceView that keeps the preview size it is given.
package com.netease.livestreamingFilter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView {
    private int mPreviewWidth;
    private int mPreviewHeight;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
        requestLayout();
    }
}
