// Stand-in for the NetEase live-streaming capture SDK (camera, encoder and RTMP push). No camera
// is opened and nothing is encoded or sent; the capture reports to its lsMessageHandler, on the
// main looper, what a working device would: the preview ready (22), the push started (23), the
// push stopped (24) and a screenshot as PNG bytes (36).
package com.netease.LSMediaCapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.netease.livestreamingFilter.view.CameraSurfaceView;

import java.io.ByteArrayOutputStream;

public class lsMediaCapture {
    private static final int MSG_START_PREVIEW_FINISHED = 22;
    private static final int MSG_START_LIVESTREAMING_FINISHED = 23;
    private static final int MSG_STOP_LIVESTREAMING_FINISHED = 24;
    private static final int MSG_SCREENSHOT_FINISHED = 36;

    private volatile lsMessageHandler mMessageHandler;
    private final int mPreviewWidth;
    private final int mPreviewHeight;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private String mPushUrl;
    private boolean mStreaming;

    public lsMediaCapture(lsMessageHandler handler, Context context, int previewWidth, int previewHeight) {
        mMessageHandler = handler;
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
    }

    public class LSLiveStreamingParaCtx {
        public HardWareEncEnable eHaraWareEncType;
        public OutputFormatType eOutFormatType;
        public OutputStreamType eOutStreamType;
        public LSAudioParaCtx sLSAudioParaCtx;
        public LSVideoParaCtx sLSVideoParaCtx;

        public class HardWareEncEnable {
            public boolean hardWareEncEnable;
        }

        public class OutputFormatType {
            public int outputFormatType;
        }

        public class OutputStreamType {
            public int outputStreamType;
        }

        public class LSAudioParaCtx {
            public int samplerate;
            public int bitrate;
            public int frameSize;
            public int audioEncoding;
            public int channelConfig;
            public LSAudioCodecType codec;

            public class LSAudioCodecType {
                public int audioCODECType;
            }
        }

        public class LSVideoParaCtx {
            public int fps;
            public int bitrate;
            public int width;
            public int height;
            public LSVideoCodecType codec;
            public CameraPosition cameraPosition;
            public CameraOrientation interfaceOrientation;

            public class LSVideoCodecType {
                public int videoCODECType;
            }

            public class CameraPosition {
                public int cameraPosition;
            }

            public class CameraOrientation {
                public int interfaceOrientation;
            }
        }
    }

    public class Statistics {
    }

    public void startVideoPreview(SurfaceView view, int cameraPosition) {
        post(MSG_START_PREVIEW_FINISHED, null);
    }

    public void startVideoPreviewOpenGL(CameraSurfaceView view, int cameraPosition) {
        post(MSG_START_PREVIEW_FINISHED, null);
    }

    public void setTraceLevel(int level) {
    }

    /**
     * Does nothing in this stub, whereas the SDK switches the capture between the front and back
     * cameras.
     */
    public void switchCamera() {
    }

    /**
     * The filter type is ignored in this stub, whereas the SDK applies the chosen filter to the
     * camera preview.
     */
    public void setFilterType(int filterType) {
    }

    /**
     * The parameter context is ignored in this stub and only a non-empty URL is checked, whereas
     * the SDK sets up its audio and video encoders and the push output from that context.
     */
    public boolean initLiveStream(String url, LSLiveStreamingParaCtx paraCtx) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        mPushUrl = url;
        return true;
    }

    public void startLiveStreaming() {
        if (mPushUrl != null && !mStreaming) {
            mStreaming = true;
            post(MSG_START_LIVESTREAMING_FINISHED, null);
        }
    }

    public void stopLiveStreaming() {
        if (mStreaming) {
            mStreaming = false;
            post(MSG_STOP_LIVESTREAMING_FINISHED, null);
        }
    }

    public void stopVideoPreview() {
    }

    public void destroyVideoPreview() {
    }

    public void resumeVideoEncode() {
    }

    public void stopVideoEncode() {
    }

    public void resumeAudioEncode() {
    }

    public void resumeVideoPreview() {
    }

    public void startVideoLiveStream() {
    }

    public void startAudioLiveStream() {
    }

    public void releaseMessageHandler() {
        mMessageHandler = null;
    }

    // The next preview frame comes back as PNG bytes (a plain grey frame in the preview's aspect).
    public void enableScreenShot() {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, mPreviewWidth / 10), Math.max(1, mPreviewHeight / 10), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        frame.recycle();
        post(MSG_SCREENSHOT_FINISHED, out.toByteArray());
    }

    private void post(final int msgId, final Object msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                lsMessageHandler handler = mMessageHandler;
                if (handler != null) {
                    handler.handleMessage(msgId, msg);
                }
            }
        });
    }
}
