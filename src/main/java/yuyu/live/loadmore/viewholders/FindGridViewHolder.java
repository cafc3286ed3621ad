/*
 * Lays out rooms as square grid cells a third of the screen wide. The constructor measures the
 * screen once, createView applies that size to each inflated cell, and showData fills in the
 * creator name, the viewer count and the cover image.
 */
package yuyu.live.loadmore.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import in.srain.cube.views.list.ViewHolderBase;

import yuyu.live.R;
import yuyu.live.common.ScreenUtils;
import yuyu.live.model.RoomList;
import yuyu.live.view.OnItemClickListener;

/**
 * Square grid cell showing a room cover with its creator and viewer count.
 */
public class FindGridViewHolder extends ViewHolderBase<RoomList> {
	ImageView imageView;
	TextView creatortext;
	TextView pxtext;
	private Context mContext;
	private OnItemClickListener mListener;
	private int width;
	private int itemWidth;

	public void setmListener(OnItemClickListener mListener) {
		this.mListener = mListener;
	}

	public FindGridViewHolder(Context ct) {
		this.mContext = ct;
		this.width = ScreenUtils.getScreenWidth(mContext);
		// Integer division: a 1080-pixel screen gives 360-pixel cells, and a 1081-pixel screen
		// also gives 360.
		this.itemWidth = width / 3;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View convertView = inflater.inflate(R.layout.grid_item, null);
		// AbsListView.LayoutParams is the kind the grid's parent expects, and equal sides keep the
		// cell square.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				itemWidth, itemWidth);
		convertView.setLayoutParams(params);
		imageView = (ImageView) convertView.findViewById(R.id.item_img);
		creatortext = (TextView) convertView
				.findViewById(R.id.collection_item_creator);
		pxtext = (TextView) convertView.findViewById(R.id.collection_item_px);
		return convertView;
	}

	@Override
	public void showData(int position, RoomList itemData) {
		// A null item leaves the cell's previous text and image in place.
		if (itemData != null) {
			// Captions show the room's creator and its viewer count, as the hot list's rows do.
			creatortext.setText(itemData.getCreator() != null ? itemData.getCreator().getName() : "");
			pxtext.setText("" + itemData.getCount());
			// Glide loads the room cover asynchronously with the holder's context; getLiveRoom
			// must not be null.
			Glide.with(mContext).load(itemData.getLiveRoom().getImg())
					.into(imageView);
		}
	}
}
