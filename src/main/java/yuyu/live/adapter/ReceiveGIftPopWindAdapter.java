/*
 * Fills a grid of received gifts, each cell a square gift_view_receive_layout showing the gift
 * image, the received count and the gift name. The width passed to the constructor sets the cell
 * size, a quarter of it per side. getView inflates and sizes a cell once, keeps its views in a
 * tagged ViewHolder, and rebinds the ReciveGiftModel on every call.
 */
package yuyu.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import yuyu.live.R;
import yuyu.live.common.ImageUtil;
import yuyu.live.model.ReciveGiftModel;
import yuyu.live.view.OnGiftItemClickListener;

public class ReceiveGIftPopWindAdapter extends BaseAdapter {
    private Context context;
    private List<ReciveGiftModel> items;
    /**
     * Total width the four cells of a row share, in the pixel units AbsListView.LayoutParams
     * takes.
     */
    private int width;

    public void setOnItemClickListener(final OnGiftItemClickListener mOnItemClickListener) {
        this.onItemClickListener = mOnItemClickListener;
    }

    private OnGiftItemClickListener onItemClickListener;

    public ReceiveGIftPopWindAdapter(Context context, List<ReciveGiftModel> items, int w) {
        this.context = context;
        this.items = items;
        this.width = w;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.gift_view_receive_layout, null);
            // Integer division: a width of 1080 gives 270-pixel cells, and 1081 also gives 270,
            // leaving the remainder unused.
            int item_width = width / 4;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(item_width, item_width);
            // The size is applied only on inflation; a recycled cell keeps the params it got then.
            convertView.setLayoutParams(params);
            holder = new ViewHolder();
            holder.mGiftBg = (ImageView) convertView
                    .findViewById(R.id.gift_image);
            holder.mGiftValue = (TextView) convertView
                    .findViewById(R.id.gift_value);
            holder.mGiftName = (TextView) convertView
                    .findViewById(R.id.gift_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReciveGiftModel data = items.get(position);
        ImageUtil.display(context,holder.mGiftBg,data.getImgUrl());

        // The count is turned into a string so setText treats it as text rather than a resource
        // id.
        holder.mGiftValue.setText(""+data.getCount());
        holder.mGiftName.setText(data.getName());
        return convertView;
    }

    class ViewHolder {
        public ImageView mGiftBg;
        public TextView mGiftValue;
        public TextView mGiftName;

    }
}
