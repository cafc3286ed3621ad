/*
 * Floats heart images up from the bottom center of a RelativeLayout. addHeartView adds an
 * ImageView holding one of seven preloaded drawables and starts a four-second animation that moves
 * it along a cubic Bezier curve from BezierEvaluator to a random x on the top edge. BezierListenr
 * applies each animated point to the view, along with a fade and a pop-in scale. AnimEndListener
 * removes the view from the layout and from ImageViewList when its animation ends. onMeasure
 * stores the size that the curve points depend on, so hearts can be added only after the layout
 * has been measured.
 */
package yuyu.live.Periscope;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.Random;

import yuyu.live.R;

public class PeriscopeLayout extends RelativeLayout {
	/**
	 * 坐标
	 */
	private int mHeight;
	private int mWidth;
	/**
	 * Size of the love_red drawable; every heart gets this size through the shared lp.
	 */
	private int dHeight;
	private int dWidth;
	private RelativeLayout.LayoutParams lp;
	// 时间插值器
	private Interpolator line = new LinearInterpolator();
	private Interpolator acc = new AccelerateInterpolator();
	private Interpolator dce = new DecelerateInterpolator();
	private Interpolator accdec = new AccelerateDecelerateInterpolator();
	private Drawable[] drawables;
	private Interpolator[] interpolators;
	private Random random = new Random();
	/**
	 * Hearts that are currently animating, capped at IMAGEVIEWSIZE and emptied as each animation
	 * ends.
	 */
	private LinkedList<ImageView> ImageViewList = new LinkedList<>();
	private final int IMAGEVIEWSIZE = 60;
	private int colorType = 0;

	public PeriscopeLayout(Context context)
	{
		super(context);
		init();
	}

	public PeriscopeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(21)
	public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init()
	{
		// Index order used by addHeartView: 0 red, 1 orange, 2 yellow, 3 green, 4 pink, 5 blue, 6
		// violet.
		drawables = new Drawable[7];
		Drawable d1 = getResources().getDrawable(R.drawable.love_red);
		Drawable d2 = getResources().getDrawable(R.drawable.love_yellow);
		Drawable d3 = getResources().getDrawable(R.drawable.love_blue);
		Drawable d4 = getResources().getDrawable(R.drawable.love_green);
		Drawable d5 = getResources().getDrawable(R.drawable.love_orange);
		Drawable d6 = getResources().getDrawable(R.drawable.love_pink);
		Drawable d7 = getResources().getDrawable(R.drawable.love_violet);
		drawables[0] = d1;
		drawables[1] = d5;
		drawables[2] = d2;
		drawables[3] = d4;
		drawables[4] = d6;
		drawables[5] = d3;
		drawables[6] = d7;
		dHeight = d1.getIntrinsicHeight();
		dWidth = d1.getIntrinsicWidth();
		// All hearts share this one LayoutParams instance, so each starts bottom-centered until
		// the animator moves it with setX and setY.
		lp = new RelativeLayout.LayoutParams(dWidth, dHeight);
		// 水平居中
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// 添加父布局底部对齐
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		interpolators = new Interpolator[4];
		interpolators[0] = accdec;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
	}

	/**
	 * aColorType must be an index from 0 to 6 into drawables. While 60 hearts are animating, the
	 * call does nothing.
	 */
	public void addHeartView(int aColorType) {
		if (ImageViewList.size()<IMAGEVIEWSIZE) {
			ImageView imageView = new ImageView(getContext());
			imageView.setImageDrawable(drawables[aColorType]);
			imageView.setLayoutParams(lp);
			addView(imageView);
			ImageViewList.add(imageView);
			Animator set = getAnimator(imageView);
			set.addListener(new AnimEndListener(imageView));
			set.start();
		}
	}
/**
 * 根据坐标点计算动画
 */
	private Animator getAnimator(View target) {
		return getEnterAnimtor(target);
	}

	/**
	 * The set's interpolator is applied to the Bezier animator, so the heart eases in and out
	 * along the curve instead of moving at constant speed.
	 */
	private AnimatorSet getEnterAnimtor(View target) {
		ValueAnimator bezierValueAnimator = getBezierValueAnimator(target);
		AnimatorSet enter = new AnimatorSet();
		enter.setDuration(4000);
		enter.setInterpolator(interpolators[0]);
		enter.playTogether(bezierValueAnimator);
		enter.setTarget(target);
		return enter;
	}
/**
 * 动画运动计算
 */
	private ValueAnimator getBezierValueAnimator(View target) {
		// 初始化一个属性动画
		PointF pf1 = getPointF(2);
		// The first control point, pf1, gets a y in [0, mHeight/2), nearer the top; pf2 gets a y
		// anywhere in [0, mHeight). For example, with mHeight 800, pf1.y is always below 400.
		PointF pf2 = getPointF(1);

		// 根据属性动画构造一个贝塞尔
		BezierEvaluator evaluator = new BezierEvaluator(pf1, pf2);
		// A start x of (mWidth-dWidth)/2 centers the heart horizontally and a start y of mHeight
		// puts it at the bottom edge; the end point is a random x at y 0.
		ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF((mWidth-dWidth)/2,mHeight),
				new PointF(random.nextInt(getWidth()), 0));
		animator.addUpdateListener(new BezierListenr(target));
		animator.setTarget(target);
		animator.setDuration(4000);
		return animator;
	}
/**
 * 动画点
 */
	private PointF getPointF(int scale) {
		PointF pointF = new PointF();
		// Random.nextInt throws for a bound of zero or less, so mWidth and mHeight must already be
		// positive from a measure pass.
		pointF.x = random.nextInt(mWidth);
		pointF.y = random.nextInt(mHeight) / scale;
		return pointF;
	}

	private class BezierListenr implements ValueAnimator.AnimatorUpdateListener {
		private View target;
		public BezierListenr(View target) {
			this.target = target;
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// 本次动画更新到的位置的坐标
			PointF pointF = (PointF) animation.getAnimatedValue();
			// 赋值 view
			target.setX(pointF.x);
			target.setY(pointF.y);
			// 透明度
			float alpha;
			// Alpha falls linearly with the fraction but stops at 0.1: at fraction 0.5 alpha is
			// 0.5, and at 0.95 it is 0.1.
			if (1f-animation.getAnimatedFraction()<0.1) {
				alpha=0.1f;
			}else {
				alpha=1f-animation.getAnimatedFraction();
			}
			target.setAlpha(alpha);
			// Pop-in over the first tenth of the animation: scale grows from 0 toward 1, so
			// fraction 0.05 gives a scale of 0.5.
			if (animation.getAnimatedFraction()<=0.1f) {
				target.setScaleX(animation.getAnimatedFraction()*10f);
				target.setScaleY(animation.getAnimatedFraction()*10f);
			}
		}
	}

	private class AnimEndListener extends AnimatorListenerAdapter {
		private View target;
		public AnimEndListener(View target) {
			this.target = target;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			// 移除不需要的view
			removeView(target);
			// Once the view is removed, dropping it from the list frees a slot under the 60-heart
			// cap.
			if(ImageViewList.size()>0)
			ImageViewList.remove(target);
		}
	}
}
