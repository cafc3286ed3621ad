/*
 * Binds follower entries to rows for either the fans list or the followed list, as chosen by the
 * constructor flag. Both createView and showData check the shared paged model: while it holds no
 * items, a placeholder tagged "empty" is inflated and nothing is bound. On the fans list the
 * follow button and the row are clickable, and a long press shows the delete button for five
 * seconds through TimeCount. On the followed list the follow button is hidden and a live marker is
 * shown instead.
 */
package yuyu.live.loadmore.viewholders;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import in.srain.cube.views.list.PagedListDataModel;
import in.srain.cube.views.list.ViewHolderBase;

import yuyu.live.R;
import yuyu.live.common.ImageUtil;
import yuyu.live.model.FansAttenionInfo;
import yuyu.live.view.OnClickListener;
import yuyu.live.view.OnItemClickListener;

public class MasterFansAttetionViewHolder extends ViewHolderBase<FansAttenionInfo>{

	ImageView headImage;
	TextView name;
	ImageView optionBtn;
	Button delBtn;
	LinearLayout statusLayout;
	private View divider;

	private Context mContext;
	private OnItemClickListener mListener;
	private boolean isFans;
	public TimeCount time;
	PagedListDataModel mModel;

	/**
	 * Runs the timer's finish step directly to hide the delete button now; a long press must
	 * already have handed the button to the timer.
	 */
	public void CancelTime(){
		time.onFinish();
	}

	public void setmListener(OnItemClickListener mListener) {
		this.mListener = mListener;
	}

	public MasterFansAttetionViewHolder(Context ct, boolean fans, PagedListDataModel model) {
		this.mContext = ct;
		this.isFans = fans;
		// Five seconds in total, with one-second ticks that do nothing.
		time = new TimeCount(5000,1000);
		mModel = model;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View convertView;
		if(mModel.getListPageInfo().getListLength() != 0){
			convertView = inflater.inflate(R.layout.master_fans_list_item, null);
			headImage = (ImageView) convertView.findViewById(R.id.fans_headimg_iv);
			name = (TextView) convertView.findViewById(R.id.fans_name);
			optionBtn = (ImageView) convertView.findViewById(R.id.fans_option);
			delBtn= (Button) convertView.findViewById(R.id.fans_del);
			statusLayout = (LinearLayout)convertView.findViewById(R.id.live_status_layout);
			if(isFans){
				// Only the fans list offers delete by long press; the event is consumed, so lifting
				// the finger does not also click the row.
				convertView.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v) {
						delBtn.setVisibility(View.VISIBLE);
						time.setmView(delBtn);
						time.start();
						return true;
					}
				});
			}
			// The divider is looked up for both list kinds, since showData toggles it on every
			// row.
			divider = convertView.findViewById(R.id.divder);
		}else{
			convertView = inflater.inflate(R.layout.empty_no, null);
			convertView.setTag("empty");
		}
		return convertView;
	}
	@Override
	public void showData(int position, FansAttenionInfo itemData) {
		// Besides an empty list and a null item, rows whose views were never found are skipped by
		// the null checks.
		if(mModel.getListPageInfo().getListLength() != 0){
			if(itemData != null){
				if(headImage != null && name != null && optionBtn!= null && delBtn != null){
					ImageUtil.HeadImagedisplay(mContext, headImage, itemData.getImg());
					name.setText(itemData.getName());
					delBtn.setOnClickListener(new OnClickListener(
							position,JSON.toJSONString(itemData,true),
							mListener,"delbutton"));
					if(isFans){
						optionBtn.setVisibility(View.VISIBLE);
						if(itemData.getIsfollow() == 1){
							optionBtn.setSelected(true);
						}else{
							optionBtn.setSelected(false);
						}
						mCurrentView.setOnClickListener(new OnClickListener(position, JSON.toJSONString(itemData,true),
								mListener, "curretview"));
						optionBtn.setOnClickListener(new OnClickListener(
								position,JSON.toJSONString(itemData,true),
								mListener,"attention"));
					}
					if(!isFans){
						optionBtn.setVisibility(View.GONE);
						// The live marker is hidden when islive is 0 and shown for any other
						// value.
						if(itemData.getIslive() == 0){
							statusLayout.setVisibility(View.GONE);
						}else{
							statusLayout.setVisibility(View.VISIBLE);
						}
					}
					// With 5 items, position 4 hides its divider and positions 0 to 3 show it.
					if((mModel.getListPageInfo().getListLength()-1) == position){
						divider.setVisibility(View.GONE);
					}else{
						divider.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * One timer per holder, reused by every long press on its row.
	 */
	class TimeCount extends CountDownTimer {

		private Button mView;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		public void setmView(View v){
			mView = (Button)v;
		}
		@Override
		public void onFinish() {//计时完毕时触发
			mView.setVisibility(View.GONE);
		}
		@Override
		public void onTick(long millisUntilFinished){

		}
	}

}
