package yuyu.live.barrage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Barrage area with a few lanes. Each message becomes a BarrageView in a free lane that moves
 * from the right edge to the left and is removed at the end; messages wait while every lane is
 * busy.
 */
public class BarrageLayout extends RelativeLayout {

    private static final int LINES = 3;
    private static final long DURATION = 6000;

    private boolean[] mBusyLines = new boolean[LINES];
    private LinkedList<IMMessage> mWaitList = new LinkedList<IMMessage>();
    private List<ObjectAnimator> mAnimators = new ArrayList<ObjectAnimator>();

    public BarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addData(IMMessage message) {
        int line = freeLine();
        if (line < 0) {
            mWaitList.add(message);
            return;
        }
        BarrageView view = new BarrageView(getContext());
        view.setData(message);
        view.setLines(line);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = line * view.getMeasuredHeight();
        mBusyLines[line] = true;
        addView(view, params);
        startAnimator(view);
    }

    private int freeLine() {
        for (int i = 0; i < LINES; i++) {
            if (!mBusyLines[i]) {
                return i;
            }
        }
        return -1;
    }

    private void startAnimator(final BarrageView view) {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", width, -view.getMeasuredWidth());
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimators.remove(animator);
                removeView(view);
                mBusyLines[view.getLines()] = false;
                if (!mWaitList.isEmpty()) {
                    addData(mWaitList.removeFirst());
                }
            }
        });
        mAnimators.add(animator);
        animator.start();
    }

    /**
     * Ends every barrage at once and drops the waiting ones.
     */
    public void stopAnimator() {
        mWaitList.clear();
        for (ObjectAnimator animator : new ArrayList<ObjectAnimator>(mAnimators)) {
            animator.cancel();
        }
        mAnimators.clear();
        removeAllViews();
        mBusyLines = new boolean[LINES];
    }
}
