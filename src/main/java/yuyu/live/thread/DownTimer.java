/*
 * Counts down a fixed duration on a Handler, calling onTick about once per interval and onFinish
 * when the time is up. start or Restart fixes the end time from elapsedRealtime and posts the
 * first message. Each handled message computes the time left and schedules the next one. cancel
 * sets a flag and drops pending messages. All three methods and the handler body synchronize on
 * the instance.
 */
package yuyu.live.thread;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class DownTimer {

    private final long mMillisInFuture;

    private final long mCountdownInterval;

    /**
     * Absolute end time on the elapsedRealtime clock, which does not jump with wall-clock changes;
     * set by start and Restart.
     */
    private long mStopTimeInFuture;

    /**
     * Checked first in handleMessage, so a message already being delivered after cancel does
     * nothing.
     */
    private boolean mCancelled = false;

    public DownTimer(long millisInFuture, long countDownInterval) {
        this.mMillisInFuture = millisInFuture;
        this.mCountdownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * A duration of zero or less calls onFinish synchronously, posts nothing and never ticks.
     * Otherwise the first message is sent at once, so the first onTick comes almost immediately
     * with nearly the full duration.
     */
    public final synchronized DownTimer start() {
        mCancelled = false;
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            mStopTimeInFuture = SystemClock.elapsedRealtime() +
                    mMillisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }

    /**
     * Like start, this also runs again after cancel.
     */
    public final synchronized DownTimer Restart() {
        mCancelled = false;
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            mStopTimeInFuture = SystemClock.elapsedRealtime() +
                    mMillisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
    private static final int MSG = 1;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs the DownTimer, and onTick and onFinish run on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (DownTimer.this) {
                if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture -
                        SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // Subtracts the time onTick took so ticks stay on the interval grid. With a
                    // 1000 ms interval, a 300 ms onTick gives a delay of 700. A 2300 ms onTick
                    // gives -1300, which the loop raises to 700, skipping the missed ticks.
                    long delay = lastTickStart + mCountdownInterval -
                            SystemClock.elapsedRealtime();
                    while (delay < 0) delay += mCountdownInterval;
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
