/*
 * Binds a list of search-result users to RecyclerView rows. Each row shows a name, an about text,
 * an avatar and a follow state, which is shown as the selected state of the option image. The
 * divider is hidden on the last row. Five parts of each row get an OnClickListener built from the
 * row position, a JSON copy of the record, the shared item listener and a tag string, so one
 * listener can tell which part was tapped.
 */
package yuyu.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.List;

import yuyu.live.R;
import yuyu.live.common.ImageUtil;
import yuyu.live.model.SearchUserData;
import yuyu.live.view.OnClickListener;
import yuyu.live.view.OnItemClickListener;

/**
 * 搜索用户适配器
 */
public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.ItemViewHolder> {
    /**
     * Captured into each row's click listeners when the row is bound, so setting a new one only
     * reaches rows bound after that.
     */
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

    private List<SearchUserData> items;

    /**
     * Swaps the list reference and calls notifyDataSetChanged, which rebinds every visible row
     * from the new list.
     */
    public void setItems(List<SearchUserData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private Context context;

    public SearchUserAdapter(Context context, List<SearchUserData> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public SearchUserAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_user, parent, false);
        return new ItemViewHolder(view);

    }

    @Override
    public int getItemCount() {
        // size() is called directly, so items must be non-null before the RecyclerView asks for a
        // count.
        return items.size();
    }

    @Override
    public void onBindViewHolder(SearchUserAdapter.ItemViewHolder holder, final int position) {
        // A null entry sets nothing, so a recycled holder keeps the text, image and listeners of
        // whatever row it showed before.
        if (items.get(position) != null) {
            holder.name.setText(items.get(position).getName());
            holder.sign.setText(items.get(position).getAbout() + "");
            ImageUtil.HeadImagedisplay(context, holder.headimage, items.get(position).getImg());

            // Only the value 1 marks the user as followed; 0 or any other value clears the
            // selected state.
            if (items.get(position).getIsfollow() == 1) {
                holder.option.setSelected(true);
            } else {
                holder.option.setSelected(false);
            }

            // Both branches are needed because holders are recycled. With 3 items, position 2
            // hides the divider and positions 0 and 1 show it.
            if (items.size() - 1 == position) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // The record is serialized once at bind time, so a click reports this snapshot, not
            // later changes to the object.
            final String json = JSON.toJSONString(items.get(position));
            holder.name.setOnClickListener(new OnClickListener(position, json, onItemClickListener, "name"));
            holder.sign.setOnClickListener(new OnClickListener(position, json, onItemClickListener, "sign"));
            holder.headimage.setOnClickListener(new OnClickListener(position, json, onItemClickListener, "headimage"));
            holder.option.setOnClickListener(new OnClickListener(position, json, onItemClickListener, "option"));
            holder.itemView.setOnClickListener(new OnClickListener(position, json, onItemClickListener, "itemview"));
        }

    }

    /**
     * The divider id is looked up as divder, matching the layout resource name.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView sign;
        private ImageView option, headimage;
        private View divider;

        public ItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            sign = (TextView) itemView.findViewById(R.id.sign);
            option = (ImageView) itemView.findViewById(R.id.option);
            headimage = (ImageView) itemView.findViewById(R.id.head_image);
            divider = itemView.findViewById(R.id.divder);
        }
    }
}
