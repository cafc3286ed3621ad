/*
 * Binds recharge records to list rows. createView inflates the row and keeps its views, and
 * showData shows the coin amount with a plus sign, the raw pay status and the pay time to the
 * minute, hiding the divider on the last row.
 */
package yuyu.live.loadmore.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import in.srain.cube.views.list.ViewHolderBase;

import java.text.SimpleDateFormat;

import yuyu.live.R;
import yuyu.live.model.RechargeData;
import yuyu.live.view.OnItemClickListener;

public class RechargeRecordViewHolder extends ViewHolderBase<RechargeData> {
	TextView rechargenum;
	TextView rechargestatus;
	TextView rechargeTime;
	View diver;
	private int ListSize;
	private OnItemClickListener mListener;

	private Context mContext;

	public void setmListener(OnItemClickListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * The list size is fixed here, and showData compares positions against it, so it must match
	 * the list that binds these rows.
	 */
	public RechargeRecordViewHolder(int size, Context ct) {
		this.mContext = ct;
		this.ListSize = size;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View convertView = inflater.inflate(R.layout.record_item, null);
		rechargenum = (TextView) convertView.findViewById(R.id.recharge_num);
		rechargestatus = (TextView) convertView
				.findViewById(R.id.recharge_status);
		rechargeTime = (TextView) convertView.findViewById(R.id.recharge_time);
		diver = convertView.findViewById(R.id.divder);
		return convertView;
	}

	@Override
	public void showData(int position, RechargeData itemData) {
		rechargenum.setText("+" + itemData.getCoinAmount());
		rechargestatus.setText(itemData.getPayStatus() + "");
		rechargeTime.setText(Changetime(itemData.getPayTime()));
		// With a size of 3, position 2 hides the divider.
		if (position == (ListSize - 1)) {
			diver.setVisibility(View.GONE);
		} else {
			diver.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Formats epoch milliseconds in the default time zone.
	 */
	private String Changetime(long Nowtime) {
		SimpleDateFormat time = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		return time.format(Nowtime) + "";
	}

}
