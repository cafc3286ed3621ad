/*
 * Binds follower entries to list rows, for either the fans list or the followed list as chosen by
 * the constructor flag. createView and showData both read the shared paged model: while its list
 * is empty, createView inflates a placeholder tagged "empty" and showData draws nothing. On the
 * fans list a long press shows the delete button and starts the holder's TimeCount, which hides it
 * again after five seconds. Taps reach the shared listener with a tag that names the control.
 */
package yuyu.live.loadmore.viewholders;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import in.srain.cube.views.list.PagedListDataModel;
import in.srain.cube.views.list.ViewHolderBase;

import yuyu.live.R;
import yuyu.live.common.ImageUtil;
import yuyu.live.model.FansAttenionInfo;
import yuyu.live.view.OnClickListener;
import yuyu.live.view.OnItemClickListener;

public class FansAttetionViewHolder extends ViewHolderBase<FansAttenionInfo> {

	ImageView headImage;
	TextView name;
	ImageView optionBtn;
	Button delBtn;
	ImageView liveStatusBtn;
	TextView satus_online_text;
	TextView satus_offline_text;
	View divider;

	private Context mContext;
	private OnItemClickListener mListener;
	private boolean isFans;
	public TimeCount time;
	PagedListDataModel mModel;

	/**
	 * Hides the delete button at once by running the timer's finish step directly; a long press
	 * must already have handed the button to the timer.
	 */
	public void CancelTime() {
		time.onFinish();
	}

	public void setmListener(OnItemClickListener mListener) {
		this.mListener = mListener;
	}

	public FansAttetionViewHolder(Context ct, boolean fans,
			PagedListDataModel model) {
		this.mContext = ct;
		this.isFans = fans;
		// Five seconds in total with one-second ticks; the ticks do nothing, so only the finish,
		// which hides the button, matters.
		time = new TimeCount(5000, 1000);
		mModel = model;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View convertView;
		// A row made while the model's list is empty gets only the placeholder, and this row's
		// view fields are not assigned.
		if (mModel.getListPageInfo().getListLength() != 0) {
			convertView = inflater.inflate(R.layout.fans_list_item, null);
			headImage = (ImageView) convertView
					.findViewById(R.id.fans_headimg_iv);
			name = (TextView) convertView.findViewById(R.id.fans_name);
			optionBtn = (ImageView) convertView.findViewById(R.id.fans_option);
			delBtn = (Button) convertView.findViewById(R.id.fans_del);
			liveStatusBtn = (ImageView) convertView
					.findViewById(R.id.live_status);
			satus_online_text = (TextView) convertView
					.findViewById(R.id.status_onlie_text);
			satus_offline_text = (TextView) convertView
					.findViewById(R.id.status_offline_text);
			divider = convertView.findViewById(R.id.divder);
			if (isFans) {
				convertView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						delBtn.setVisibility(View.VISIBLE);
						time.setmView(delBtn);
						time.start();
						// The long click is consumed, so lifting the finger does not also click the row.
						return true;
					}
				});
			}
		} else {
			convertView = inflater.inflate(R.layout.empty_no, null);
			convertView.setTag("empty");
		}

		return convertView;
	}

	@Override
	public void showData(int position, FansAttenionInfo itemData) {

		// Nothing is drawn for a null item or an empty list, or while the row's views are unset.
		if (mModel.getListPageInfo().getListLength() != 0 && itemData != null) {
			if (headImage != null && name != null && optionBtn != null
					&& delBtn != null) {
				ImageUtil.HeadImagedisplay(mContext, headImage, itemData.getImg());
				name.setText(itemData.getName());
				if (itemData.getIsfollow() == 1) {
					optionBtn.setSelected(true);
				} else {
					optionBtn.setSelected(false);
				}
				// Each listener gets the position, the item as pretty-printed JSON and a tag, so
				// the shared listener can tell which control fired.
				delBtn.setOnClickListener(new OnClickListener(position, JSON
						.toJSONString(itemData, true), mListener, "delbutton"));
				if (isFans) {
					optionBtn
							.setOnClickListener(new OnClickListener(position,
									JSON.toJSONString(itemData, true),
									mListener, "attention"));
					mCurrentView.setOnClickListener(new OnClickListener(
							position, JSON.toJSONString(itemData, true),
							mListener, "curretview"));
				}
				// On the followed list only, an islive of 0 shows the offline text and any other
				// value shows the online text.
				if (!isFans) {
					liveStatusBtn.setVisibility(View.VISIBLE);
					if (itemData.getIslive() == 0) {
						liveStatusBtn.setSelected(false);
						satus_online_text.setVisibility(View.GONE);
						satus_offline_text.setVisibility(View.VISIBLE);
					} else {
						liveStatusBtn.setSelected(true);
						satus_online_text.setVisibility(View.VISIBLE);
						satus_offline_text.setVisibility(View.GONE);
					}
				}
				// The last row hides its divider: with 5 items, position 4 hides it and positions
				// 0 to 3 show it.
				if (position == (mModel.getListPageInfo().getListLength() - 1)) {
					divider.setVisibility(View.GONE);
				} else {
					divider.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	class TimeCount extends CountDownTimer {

		private Button mView;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
		}

		public void setmView(View v) {
			mView = (Button) v;
		}

		@Override
		public void onFinish() {//计时完毕时触发  
			mView.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

}
