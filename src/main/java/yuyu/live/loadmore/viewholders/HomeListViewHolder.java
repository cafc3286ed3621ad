/*
 * Binds rooms to full-width rows on the home list. The constructor reads the screen width,
 * createView inflates the row and makes its cover square at that width, and showData fills in the
 * creator, place, viewer count and introduction. Taps on the cover or the head image reach the
 * listener with a tag naming which one was hit.
 */
package yuyu.live.loadmore.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import in.srain.cube.views.list.ViewHolderBase;

import yuyu.live.R;
import yuyu.live.common.ImageUtil;
import yuyu.live.common.ScreenUtils;
import yuyu.live.model.RoomList;
import yuyu.live.view.OnClickListener;
import yuyu.live.view.OnItemClickListener;

public class HomeListViewHolder extends ViewHolderBase<RoomList> {
	ImageView attention_coverImage;
	ImageView attention_headImage;
	TextView attention_usrName;
	TextView attention_usrPlace;
	TextView attention_onLineNum;
	TextView attention_say;
	private Context mContext;
	private OnItemClickListener mListener;
	private int width;

	public void setmListener(OnItemClickListener mListener) {
		this.mListener = mListener;
	}

	public HomeListViewHolder(Context ct) {
		this.mContext = ct;
		this.width = ScreenUtils.getScreenWidth(mContext);
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View convertView = inflater.inflate(R.layout.attention_list_item, null);
		attention_coverImage = (ImageView) convertView
				.findViewById(R.id.attention_item_cover);
		attention_headImage = (ImageView) convertView
				.findViewById(R.id.attention_item_usr_img);
		attention_usrName = (TextView) convertView
				.findViewById(R.id.attention_item_usr_name);
		attention_usrPlace = (TextView) convertView
				.findViewById(R.id.attention_item_usr_place);
		attention_onLineNum = (TextView) convertView
				.findViewById(R.id.attention_item_num);
		attention_say = (TextView) convertView
				.findViewById(R.id.attention_item_introduct);
		// The cover is sized before the view is returned, so a 1080-pixel-wide screen gets a 1080
		// by 1080 cover whatever the layout file says.
		ViewGroup.LayoutParams params = attention_coverImage.getLayoutParams();
		params.width = width;
		params.height = width;
		attention_coverImage.setLayoutParams(params);
		return convertView;
	}

	@Override
	public void showData(int position, RoomList itemData) {
		String mName = "";
		// Without a creator, the head image is not loaded and the name stays empty.
		if(itemData.getCreator()!= null){
			ImageUtil.HeadImagedisplay(mContext, attention_headImage, itemData
					.getCreator().getImg());
			mName = itemData.getCreator().getName();
		}

		ImageUtil.display(mContext, attention_coverImage, itemData
				.getLiveRoom().getImg());
		String mIntroduct = itemData.getLiveRoom().getIntroduce();
		// The live room and its introduction must be non-null, since equals is called on them; an
		// empty introduction becomes fixed placeholder text.
		if (mIntroduct.equals("")) {
			mIntroduct = "TA什么都没说";
		}
		String mNumber = "" + itemData.getCount();
		attention_usrName.setText(mName);
		attention_onLineNum.setText(mNumber);
		// Only counts strictly above 10000 turn red; others, exactly 10000 too, take the default color.
		if(itemData.getCount()> 10000){
			attention_onLineNum.setTextColor(mContext.getResources().getColor(R.color.color_red_ccfa3c55));
		}else{
			attention_onLineNum.setTextColor(mContext.getResources().getColor(R.color.app_primary));
		}
		String s;
		// An empty city is replaced by a fixed placeholder place name; the city must not be null.
		if(itemData.getLiveRoom().getCity().equals("")){
			s = "Bo星球";
		}else{
			s = itemData.getLiveRoom().getCity();
		}
		attention_usrPlace.setText(s);
		attention_say.setText(mIntroduct);
		// Each listener gets the position, the room as pretty-printed JSON and a tag, either
		// coverimage or headimage.
		attention_coverImage.setOnClickListener(new OnClickListener(position,
				JSON.toJSONString(itemData, true), mListener, "coverimage"));
		attention_headImage.setOnClickListener(new OnClickListener(position,
				JSON.toJSONString(itemData, true), mListener, "headimage"));
	}
}
