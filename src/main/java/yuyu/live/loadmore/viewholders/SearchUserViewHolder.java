/*
 * Binds user search results to rows that reuse the fans list layout, showing each user's head
 * image, name and follow state; no click listeners are attached here.
 */
package yuyu.live.loadmore.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import in.srain.cube.views.list.ViewHolderBase;

import yuyu.live.R;
import yuyu.live.common.ImageUtil;
import yuyu.live.model.SearchUserData;
import yuyu.live.view.OnItemClickListener;

public class SearchUserViewHolder extends ViewHolderBase<SearchUserData> {

	ImageView headImage;
	TextView name;
	ImageView optionBtn;
	Button delBtn;
	private Context mContext;
	private OnItemClickListener mListener;

	public void setmListener(OnItemClickListener mListener) {
		this.mListener = mListener;
	}

	public SearchUserViewHolder(Context ct) {
		this.mContext = ct;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View convertView;
		// The fans row layout is shared, so its delete button is looked up too but left as the
		// layout sets it.
		convertView = inflater.inflate(R.layout.fans_list_item, null);
		headImage = (ImageView) convertView.findViewById(R.id.fans_headimg_iv);
		name = (TextView) convertView.findViewById(R.id.fans_name);
		optionBtn = (ImageView) convertView.findViewById(R.id.fans_option);
		delBtn = (Button) convertView.findViewById(R.id.fans_del);
		return convertView;
	}

	@Override
	public void showData(int position, SearchUserData itemData) {

		ImageUtil.HeadImagedisplay(mContext, headImage, itemData.getImg());
		name.setText(itemData.getName());
		// A follow value of 1 selects the button, and any other value, 0 included, clears it; this
		// matters because rows are reused.
		if (itemData.getIsfollow() == 1) {
			optionBtn.setSelected(true);
		} else {
			optionBtn.setSelected(false);
		}
	}
}
