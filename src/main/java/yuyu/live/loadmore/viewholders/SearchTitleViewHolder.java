/*
 * Shows a room as a one-line row carrying only its introduction text: createView inflates the
 * title layout and keeps its text view, and showData writes the room's introduction into it.
 */
package yuyu.live.loadmore.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import in.srain.cube.views.list.ViewHolderBase;

import yuyu.live.R;
import yuyu.live.model.RoomList;
import yuyu.live.view.OnItemClickListener;

public class SearchTitleViewHolder extends ViewHolderBase<RoomList> {
	TextView name;
	private Context mContext;
	private OnItemClickListener mListener;

	public void setmListener(OnItemClickListener mListener) {
		this.mListener = mListener;
	}

	public SearchTitleViewHolder(Context ct) {
		this.mContext = ct;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View convertView = inflater.inflate(R.layout.search_title, null);
		name = (TextView) convertView.findViewById(R.id.name);
		return convertView;
	}

	@Override
	public void showData(int position, RoomList itemData) {
		// The item's live room must not be null, since its introduction is read directly.
		name.setText(itemData.getLiveRoom().getIntroduce());
	}
}
