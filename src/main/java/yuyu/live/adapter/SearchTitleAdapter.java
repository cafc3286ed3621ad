/*
 * Shows room search results in a RecyclerView, one search_title row per RoomList with the
 * creator's name, the room introduction, a cover image and a live badge. onBindViewHolder binds a
 * holder made by onCreateViewHolder, then gives the name, title, cover, badge and whole row
 * separate click handlers. Each handler carries the position, the entry serialized with fastjson
 * and a tag naming the part tapped. setItems swaps the list and refreshes every row.
 */
package yuyu.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.List;

import yuyu.live.R;
import yuyu.live.common.ImageUtil;
import yuyu.live.model.RoomList;
import yuyu.live.view.OnClickListener;
import yuyu.live.view.OnItemClickListener;

public class SearchTitleAdapter extends RecyclerView.Adapter<SearchTitleAdapter.MemberViewHolder> {

    private Context context;
    private List<RoomList> items;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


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
    public void setItems(List<RoomList> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    public SearchTitleAdapter(Context context, List<RoomList> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_title, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, final int position) {
        if (items.get(position) != null) {
            // getCreator and getLiveRoom are read without checks, so each non-null entry must
            // carry both.
            holder.name.setText(items.get(position).getCreator().getName());
            // Prefixing an empty string turns the value into text, so a null introduction shows as
            // the word null.
            holder.title.setText("" + items.get(position).getLiveRoom().getIntroduce());
            ImageUtil.topLongRoundDisplay(context, holder.cover, items.get(position).getLiveRoom().getImg());
            // A status of 0 hides the live badge; any other value shows it, which also resets a
            // recycled holder.
            if (items.get(position).getLiveRoom().getStatus() == 0) {
                holder.status.setVisibility(View.GONE);
            } else {
                holder.status.setVisibility(View.VISIBLE);
            }
            // Handlers are rebuilt on every bind so a recycled holder reports the current position
            // and entry; the listener field is passed as it stands, even before one has been set.
            holder.name.setOnClickListener(new OnClickListener(position, JSON.toJSONString(items.get(position)),onItemClickListener,"name"));
            holder.title.setOnClickListener(new OnClickListener(position, JSON.toJSONString(items.get(position)),onItemClickListener,"title"));
            holder.cover.setOnClickListener(new OnClickListener(position, JSON.toJSONString(items.get(position)),onItemClickListener,"cover"));
            holder.status.setOnClickListener(new OnClickListener(position, JSON.toJSONString(items.get(position)),onItemClickListener,"status"));
            // The tags let the listener tell which part was tapped: name, title, cover, status or
            // itemview.
            holder.itemView.setOnClickListener(new OnClickListener(position, JSON.toJSONString(items.get(position)),onItemClickListener,"itemview"));
            //判断位置 隐藏与显示
            if (position==items.size()-1){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView title;
        private ImageView cover;
        private LinearLayout status;
        private View divider;

        public MemberViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            title = (TextView) itemView.findViewById(R.id.title);
            cover = (ImageView) itemView.findViewById(R.id.head_image);

            // The badge is the whole live_status_layout container, so hiding it hides everything
            // inside.
            status = (LinearLayout) itemView.findViewById(R.id.live_status_layout);
            divider = itemView.findViewById(R.id.divder);
        }
    }
}
