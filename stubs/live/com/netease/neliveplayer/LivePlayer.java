// Stand-in for the NetEase live player SDK: a player that decodes nothing. prepareAsync() of a
// path reports prepared, stop() or release() of a started stream reports completed, and
// prepareAsync() without a path reports an error; every report is posted on the main looper.
package com.netease.neliveplayer;

import android.os.Handler;
import android.os.Looper;

public class LivePlayer implements NELivePlayer {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mPath;
    private boolean mPlaying;
    private boolean mReleased;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;

    @Override
    public void setDataSource(String path) {
        mPath = path;
    }

    @Override
    public void prepareAsync() {
        // Only a null or empty path fails. Any other string prepares, even with no stream behind
        // it.
        final boolean hasSource = mPath != null && !mPath.isEmpty();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mReleased) {
                    return;
                }
                if (hasSource) {
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared(LivePlayer.this);
                    }
                } else if (mOnErrorListener != null) {
                    mOnErrorListener.onError(LivePlayer.this, -1, 0);
                }
            }
        });
    }

    @Override
    public void start() {
        // Only sets the playing flag; unlike the SDK player, nothing is read, decoded or shown.
        mPlaying = true;
    }

    @Override
    public void stop() {
        if (mPlaying) {
            mPlaying = false;
            final OnCompletionListener listener = mOnCompletionListener;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCompletion(LivePlayer.this);
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        stop();
        mReleased = true;
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }
}
