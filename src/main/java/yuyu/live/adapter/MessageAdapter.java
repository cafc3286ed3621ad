/*
 * Shows a RecyclerView list of MessageInfo entries, each row with its content, a formatted time
 * and a divider. setItems swaps in a new list and refreshes every row. onBindViewHolder fills a
 * holder made by onCreateViewHolder and, when a listener has been set, attaches a click handler
 * carrying the position and the entry serialized to JSON with fastjson.
 */
package yuyu.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.List;

import yuyu.live.R;
import yuyu.live.model.MessageInfo;
import yuyu.live.view.OnClickListener;
import yuyu.live.view.OnItemClickListener;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MemberViewHolder> {

    private Context context;
    private List<MessageInfo> items;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Formats a millisecond timestamp as year.month.day hour:minute in the device's default time
     * zone; a new formatter is built on each call.
     */
    private String Changetime(long Nowtime) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        return "" + time.format(Nowtime);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Replaces the list reference and redraws all rows; the list must be non-null because
     * getItemCount reads its size.
     */
    public void setItems(List<MessageInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    public MessageAdapter(Context context, List<MessageInfo> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.message_item, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, final int position) {
        // A null entry skips binding, so the row keeps whatever its recycled holder last showed.
        if (items.get(position) != null) {
            holder.mMsgContent.setText(items.get(position).getContent());
            holder.mMsgTime.setText(Changetime(items.get(position).getTime()));
            // The last row drops its divider; every other row sets it visible, which also resets a
            // recycled holder.
            if (items.size() - 1 == position) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // A row taps through to the listener once one is set.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new OnClickListener(position, JSON.toJSONString(items.get(position)), onItemClickListener, "itemview"));
            }
        }
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        private TextView mMsgTime;
        private TextView mMsgContent;
        private View divider;

        public MemberViewHolder(View itemView) {
            super(itemView);

            mMsgTime = (TextView) itemView.findViewById(R.id.time);
            mMsgContent = (TextView) itemView.findViewById(R.id.content);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
