/*
 * Lays out gifts as square grid cells that show an image, a cost and a name, and keeps track of
 * one selected gift. Each cell is a quarter of the width passed to the constructor. Clicks go
 * through an OnGiftClickLister that carries the gift, its position and the listener from
 * setOnItemClickListener. setSelection toggles mSelectItem, which getView reads to mark the
 * selected cell.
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
import yuyu.live.model.GiftData;
import yuyu.live.view.OnGiftClickLister;
import yuyu.live.view.OnGiftItemClickListener;

public class GIftPopWindAdapter extends BaseAdapter {
    private Context context;
    private List<GiftData> items;
    /**
     * Selected position, or -1 when nothing is selected.
     */
    private int mSelectItem = -1;
    private OnGiftItemClickListener onItemClickListener;
    private int width;
    /**
     * Side length of a cell, width / 4, set when a cell is first inflated and also used to load
     * images into recycled cells. For example, a width of 1080 gives 270.
     */
    int item_width;
    public GIftPopWindAdapter(Context context, List<GiftData> items,int w)
    {
        this.context = context;
        this.items = items;
        this.width=w;
    }
    public void setOnItemClickListener(OnGiftItemClickListener onItemClickListener)
    {
        this.onItemClickListener=onItemClickListener;
    }
    /**
     * Toggles the selection: passing the current position clears it to -1, and any other position
     * replaces it, so 2 followed by 2 gives -1. It does not call notifyDataSetChanged, so the
     * caller must refresh the grid.
     */
    public void setSelection(int position)
    {
        if(mSelectItem == position)
        {
            mSelectItem = -1;
        }else{
            mSelectItem = position;
        }
    }
    public int getSelection()
    {
        return this.mSelectItem;
    }
    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.gift_view_layout, null);
                item_width=width/4;
                // AbsListView.LayoutParams makes the cell a square of item_width by item_width in
                // the grid.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(item_width, item_width);
                convertView.setLayoutParams(params);
                holder = new ViewHolder();
                holder.mGiftBg=(ImageView)convertView.findViewById(R.id.gift_image);
                holder.mGiftValue=(TextView)convertView.findViewById(R.id.gift_value);
                holder.mGiftName=(TextView)convertView.findViewById(R.id.gift_name);
                holder.mSelectImg=(ImageView)convertView.findViewById(R.id.select);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            GiftData data = items.get(position);
        // The image URL is stored as a tag on the ImageView. The image loads only when that tag is
        // missing or differs from this gift's URL, so a recycled cell that already shows this
        // image is not reloaded.
        if(holder.mGiftBg.getTag(R.string.image_tag) == null||
                !data.getImgUrl().equals(holder.mGiftBg.getTag(R.string.image_tag)))
        {
            holder.mGiftBg.setTag(R.string.image_tag,data.getImgUrl());
            ImageUtil.displayGift(context.getApplicationContext(), holder.mGiftBg, data.getImgUrl(),item_width);
        }
        // The cost is shown with the 香蕉 unit appended.
        holder.mGiftValue.setText(data.getCost()+"香蕉");
        holder.mGiftName.setText(data.getName());
        // A new click listener is set on every bind, so a recycled cell reports the gift that is
        // now at this position.
        convertView.setOnClickListener(new OnGiftClickLister(data,position,onItemClickListener));

            /**
             * 改变选中项
             */
            if(mSelectItem == position)
            {
                holder.mSelectImg.setSelected(true);
                holder.mGiftValue.setSelected(true);
                holder.mSelectImg.setVisibility(View.VISIBLE);
            }else{
                holder.mSelectImg.setSelected(false);
                holder.mGiftValue.setSelected(false);
                // An unselected gift of type 1 still shows the select image, but in its unselected
                // state.
                if(data.getType() == 1)
                    holder.mSelectImg.setVisibility(View.VISIBLE);
                else
                    holder.mSelectImg.setVisibility(View.GONE);
            }
        return convertView;
    }

    class ViewHolder {
        //礼物图片
        public ImageView mGiftBg;
        public ImageView mSelectImg;
        //礼物价值
        public TextView mGiftValue;
        //礼物名称
        public TextView mGiftName;


    }

}
