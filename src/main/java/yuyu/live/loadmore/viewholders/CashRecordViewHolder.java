/*
 * Binds cash records to list rows: createView inflates the row and keeps its three text views, and
 * showData refills them for each record bound to the holder, showing the fee, the raw status and
 * the creation time.
 */
package yuyu.live.loadmore.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import in.srain.cube.views.list.ViewHolderBase;

import java.text.SimpleDateFormat;

import yuyu.live.R;
import yuyu.live.model.CashRecord;
import yuyu.live.view.OnItemClickListener;

public class CashRecordViewHolder extends ViewHolderBase<CashRecord> {
	TextView rechargenum;
	TextView rechargestatus;
	TextView rechargeTime;
	private OnItemClickListener mListener;
	private Context mContext;

	public void setmListener(OnItemClickListener mListener) {
		this.mListener = mListener;
	}

	public CashRecordViewHolder(Context ct) {
		this.mContext = ct;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View convertView = inflater.inflate(R.layout.cash_item, null);
		rechargenum = (TextView) convertView.findViewById(R.id.cash_num);
		rechargestatus = (TextView) convertView.findViewById(R.id.cash_status);
		rechargeTime = (TextView) convertView.findViewById(R.id.cash_time);
		return convertView;
	}

	@Override
	public void showData(int position, CashRecord itemData) {
		// Dividing by 100.0f keeps the fraction: a fee of 1250 shows as 12.5, and 1200 shows as
		// 12.0.
		rechargenum.setText(itemData.getTotalFee() / 100.0f + "");
		rechargestatus.setText(itemData.getStatus() + "");
		rechargeTime.setText(Changetime(itemData.getCreateTime()));
	}

	/**
	 * Formats epoch milliseconds as yyyy.MM.dd HH:mm in the default time zone.
	 */
	private String Changetime(long Nowtime) {
		SimpleDateFormat time = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		return time.format(Nowtime) + "";
	}

}
