/*
 * Stores player settings through setters, then builds an NELivePlayer on the first start() and
 * wires its prepared and error callbacks to the buffer prompt and the outside listeners. The
 * player field alone marks whether a stream is open. start() opens one when the field is null and
 * resumes it otherwise. release_resource() sets the field back to null, so the next start() opens
 * the current path again.
 */
package yuyu.live.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

import com.netease.neliveplayer.LivePlayer;
import com.netease.neliveplayer.NELivePlayer;

import yuyu.live.mvp.Interface.LivingCompleteListener;

/**
 * Plays a live stream through an NELivePlayer. start() opens the path set before; when the player
 * is prepared the first frame shows and the live completion listener hears view_complete().
 * release_resource() frees the player and then reports resuce_release_complete().
 */
public class NEVideoView extends SurfaceView {
    /**
     * Bound to the main looper, so the release report runs on the UI thread whichever thread calls
     * release_resource().
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first start(), and null again after release_resource().
     */
    private NELivePlayer mPlayer;
    private String mVideoPath;
    private String mMediaType;
    private int mBufferStrategy;
    private View mBufferPrompt;
    private boolean mHardwareDecoder;
    private boolean mPauseInBackground;
    private int mVideoScalingMode;
    private int mLogLevel;
    private NELivePlayer.OnPreparedListener mOnPreparedListener;
    private NELivePlayer.OnErrorListener mOnErrorListener;
    private LivingCompleteListener mLiveCompletionListener;

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBufferStrategy(int bufferStrategy) {
        mBufferStrategy = bufferStrategy;
    }

    public void setBufferPrompt(View bufferPrompt) {
        mBufferPrompt = bufferPrompt;
    }

    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    public void setHardwareDecoder(boolean hardware) {
        mHardwareDecoder = hardware;
    }

    public void setPauseInBackground(boolean pauseInBackground) {
        mPauseInBackground = pauseInBackground;
    }

    /**
     * Read only when a player is opened, so a new path takes effect on the next open, not on a
     * player that is already running.
     */
    public void setVideoPath(String path) {
        mVideoPath = path;
    }

    public void setVideoScalingMode(int mode) {
        mVideoScalingMode = mode;
    }

    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    public void setOnPreparedListener(NELivePlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnErrorListener(NELivePlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setLiveCompletionListener(LivingCompleteListener listener) {
        mLiveCompletionListener = listener;
    }

    public void start() {
        if (mPlayer == null) {
            openVideo();
        } else {
            // With a player already opened, start() resumes it without loading the path again.
            mPlayer.start();
        }
    }

    private void openVideo() {
        mPlayer = new LivePlayer();
        mPlayer.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NELivePlayer player) {
                // Playback starts here before the outside listener hears onPrepared, and
                // view_complete is reported last, after the prompt is hidden.
                player.start();
                if (mBufferPrompt != null) {
                    mBufferPrompt.setVisibility(View.GONE);
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(player);
                }
                if (mLiveCompletionListener != null) {
                    mLiveCompletionListener.view_complete();
                }
            }
        });
        mPlayer.setOnErrorListener(new NELivePlayer.OnErrorListener() {
            @Override
            public boolean onError(NELivePlayer player, int what, int extra) {
                if (mBufferPrompt != null) {
                    mBufferPrompt.setVisibility(View.GONE);
                }
                // The player learns that the error was handled only when an outside error listener
                // exists and returns true.
                return mOnErrorListener != null && mOnErrorListener.onError(player, what, extra);
            }
        });
        mPlayer.setDataSource(mVideoPath);
        // The prompt shows from just before prepareAsync until the prepared or error callback
        // hides it.
        if (mBufferPrompt != null) {
            mBufferPrompt.setVisibility(View.VISIBLE);
        }
        mPlayer.prepareAsync();
    }

    public void release_resource() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // The report is posted rather than called directly, and it is posted even when no player
        // was open, so resuce_release_complete arrives after the current main-thread work.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLiveCompletionListener != null) {
                    mLiveCompletionListener.resuce_release_complete();
                }
            }
        });
    }
}
