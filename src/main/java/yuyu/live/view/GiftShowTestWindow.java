/*
 * Popup that shows one gift send: sender avatar and name, gift image and name, and an Xn count,
 * placed below the anchor view at the given offset. show opens it for a first message, addData
 * updates the count with a short pop animation, and isDobuleHit and isCurDelay let the caller
 * choose between them. Each update restarts a 3 s delay after which the popup closes itself.
 */
package yuyu.live.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import yuyu.live.R;
import yuyu.live.base.BasePopWindow;
import yuyu.live.common.ImageUtil;
import yuyu.live.common.L;
import yuyu.live.model.GiftWindowData;

/**
 * 礼物连送view
 */
public class GiftShowTestWindow extends BasePopWindow {

	private ImageView mGiftTypeImg;

	private ImageView mUserImage;

	private TextView mGiftNumTv;

	private TextView mUserName;

	private TextView mGiftName;

	private boolean isFromCache = false;

	private Context mContext;

	/**
	 * Tracks whether show opened the popup; dismiss uses it to skip when already closed.
	 */
	private boolean isShow = false;

	private View rootview;

	private GiftWindowData curData;

	private int OFFY = 0;

	private Handler mHander = new Handler();

	/**
	 * Posted 3 s after each show or update; every update removes the pending one first, so the
	 * popup closes 3 s after the latest message.
	 */
	private Runnable viewRefreshRunnable = new Runnable() {

		@Override
		public void run() {
			dismiss();
		}
	};
	/**
	 * Created while mGiftNumTv is still null. fastHit binds them through enter.setTarget.
	 */
	ObjectAnimator scaleX = ObjectAnimator.ofFloat(mGiftNumTv, View.SCALE_X, 1.5f,
			1.0f);
	ObjectAnimator scaleY = ObjectAnimator.ofFloat(mGiftNumTv, View.SCALE_Y, 1.5f,
			1.0f);
	LinearInterpolator interpolator = new LinearInterpolator();

	public GiftShowTestWindow(Context mContext, View v, int offy) {
		super(v);
		rootview = v;
		this.mContext = mContext;
		OFFY = offy;
		LayoutInflater inflater = LayoutInflater.from(mContext);

		View giftView = inflater.inflate(R.layout.show_gift_pop, null);
		setContentView(giftView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		this.setAnimationStyle(R.style.DownAnimationFade);
		setFocusable(false);// 设置了这个菜单才会起效果
		setTouchable(true);
		setOutsideTouchable(true);
		update();
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(false);
		initView(giftView);
		initAnimator();
	}

	/**
	 * 增加数据回调
	 * 
	 * @param data
	 */
	public void addData(GiftWindowData data, boolean iscache) {
		// Replaces the shown data and replays the count animation; it does not open the popup.
		this.curData = data;
		this.isFromCache = iscache;
		fastHit();
	}

	public void initView(View view) {
		mGiftTypeImg = (ImageView) view.findViewById(R.id.gift_type);
		mGiftNumTv = (TextView) view.findViewById(R.id.gift_num);
		mUserImage = (ImageView) view.findViewById(R.id.gift_show_headimg);
		mUserName = (TextView) view.findViewById(R.id.gift_user_name);
		mGiftName = (TextView) view.findViewById(R.id.gift_name);
	}

	public void updateView() {
		// 更新图片和文字数据
		ImageUtil.HeadImagedisplay(mContext.getApplicationContext(),
				mUserImage, curData.getSenderImg());
		ImageUtil.display(mContext.getApplicationContext(), mGiftTypeImg,
				curData.getGiftImage());
		mGiftNumTv.setText("X" + curData.getGiftShowNumber());
		mGiftName.setText(curData.getGiftName());
		mUserName.setText(curData.getSenderName());
		// Auto-close 3 s after showing.
		mHander.postDelayed(viewRefreshRunnable, 3000L);
	}

	public void show(GiftWindowData data) {
		curData = data;
		L.e("giftlog  show ing " + isShowing() + "show + " + isShow);
		// An already showing popup is left as is; only curData changes.
		if (!isShowing()) {
			showAsDropDown(rootview, 0, OFFY);
			isShow = true;
			updateView();
		}
	}

	public boolean isDobuleHit(GiftWindowData data) {
		// Same combo means same sender name, gift name and random id; curData must already be set.
		if (!curData.getSenderName().equals(data.getSenderName())) {// 赠送者是否一样
			return false;
		} else if (!curData.getGiftName().equals(data.getGiftName())) {// 礼物是否一样
			return false;
		} else if (data.getGiftRandom() != curData.getGiftRandom()) {// 是否属于同一次爆点请求
			return false;
		}
		return true;
	}

	public boolean isCurDelay(GiftWindowData data) {
		// True when the incoming count is lower than the shown one, e.g. shown X5 and incoming 3,
		// marking a late message; false while curData is null.
		if (curData != null && curData.getGiftShowNumber() > data.getGiftShowNumber()) {
			return true;
		}
		return false;
	}

	private void initAnimator() {

	}

	public void fastHit() {
		// 快速点击的效果
		mHander.removeCallbacks(viewRefreshRunnable);
		// 礼物缩放
		AnimatorSet enter = new AnimatorSet();
		// A 50 ms shrink from 1.5x to normal size on each hit.
		enter.setDuration(50);
		enter.setInterpolator(interpolator);
		enter.playTogether(scaleX, scaleY);
		int num = 1;
		// A show number of 0 displays as X1.
		if (curData.getGiftShowNumber() != 0) {
			num = curData.getGiftShowNumber();
		}
		mGiftNumTv.setText("X" + num);
		enter.cancel();
		enter.setTarget(mGiftNumTv);
		enter.start();
		mHander.postDelayed(viewRefreshRunnable, 3000L);
	}

	public boolean getShowStatus() {
		return isShow;
	}

	@Override
	public void dismiss() {
		// Also while the activity finishes, so the window and its pending refresh do not outlive it.
		mHander.removeCallbacks(viewRefreshRunnable);
		// Calls after the first close are no-ops for the window itself.
		if (!isShow) {
			return;
		}
		isShow = false;
		super.dismiss();
	}

}
