/*
 * Fills a ListView with a heat ranking of UserHot entries, each row showing an avatar, a name, a
 * heat number and a rank. getItemViewType picks one of four row layouts from the position and the
 * mode flag. getView inflates or reuses that layout through a ViewHolder kept in the view's tag,
 * binds the entry, then applies the rank badge in a shared tail. In the default mode every row
 * shares hot_list_item and the first three ranks get medal images; in the own-heat mode rows 0, 1
 * and 2 each get their own layout.
 */
package yuyu.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import yuyu.live.R;
import yuyu.live.common.ImageUtil;
import yuyu.live.common.L;
import yuyu.live.model.UserHot;

public class HotAdapter extends BaseAdapter {

    private Context context;
    private List<UserHot> items;
    /**
     * Mode flag, set only by the constructors: true gives rows 0, 1 and 2 dedicated layouts, false
     * puts every row on hot_list_item and shows medals for the top three.
     */
    private boolean IsCus = false;

    /**
     * The list is kept by reference, not copied, and getCount reads its size on every call, so it
     * must not be null.
     */
    public HotAdapter(Context context, List<UserHot> items) {

        this.context = context;
        this.items = items;
        this.IsCus = false;//用来区分是否是自己的热度
    }

    //自己的热度
    public HotAdapter(Context context, List<UserHot> items, boolean iscus) {
        this.context = context;
        this.items = items;
        this.IsCus = iscus;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the UserHot at it; getItemId does the same, so callers
        // wanting the entry must index items.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every path reassigns this starting value. Example: own-heat mode at position 1 gives
        // TYPE_COMSUM_2 (1) and item_second; default mode at position 1 gives TYPE_COMSUM_4 (3)
        // and hot_list_item.
        int type = 1;
        if (IsCus) {//是自己的热度中
            if (position == 0) {
                type = TYPE_COMSUM_1;
            } else if (position == 1) {//返回1，使用item_second.xml
                type = TYPE_COMSUM_2;
            } else if (position == 2) {//返回2，使用item_thrid.xml
                type = TYPE_COMSUM_3;
            } else {//返回3，使用其他的
                type = TYPE_COMSUM_4;
            }
        } else {//不是自己的热度
            type = TYPE_COMSUM_4;
        }
        return type;
    }

    /**
     * Written by getView on each call and read only within that call, so it carries nothing from
     * one row to the next.
     */
    private int currentType; //当前视图类型
    private static final int TYPE_COMSUM_1 = 0;//类型1
    private static final int TYPE_COMSUM_2 = 1;//类型2
    private static final int TYPE_COMSUM_3 = 2;//类型3
    private static final int TYPE_COMSUM_4 = 3;//类型4
    private static final int TYPE_COMSUM_5 = 4;//类型5
    /**
     * The list view requires every value from getItemViewType to lie between 0 and TYPE_COUNT - 1;
     * the values returned there, 0 to 3, all fit.
     */
    private static final int TYPE_COUNT = 5;//总共5个

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each of the four layout branches assigns it before the shared tail below dereferences
        // it.
        ViewHolder holder = null;

        currentType = getItemViewType(position);
        if (currentType == TYPE_COMSUM_1) {

            // With distinct view types the list view hands back a recycled view only for a row of
            // the same type, so the tag cast finds a holder built for this layout.
            if (convertView == null) {
                L.e("if devuser position is " + position);
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_frist, null);

                holder = new ViewHolder();
                holder.hot_id_tv = (TextView) convertView
                        .findViewById(R.id.hot_id_tv);
                holder.hot_id_img = (ImageView) convertView
                        .findViewById(R.id.hot_id_iv);
                holder.hot_headimg = (ImageView) convertView
                        .findViewById(R.id.hot_headimg_iv);
                holder.hot_name = (TextView) convertView
                        .findViewById(R.id.hot_name);
                holder.hot_num = (TextView) convertView
                        .findViewById(R.id.hot_num_tv);

                // Storing the holder in the tag lets a recycled view skip the findViewById lookups
                // on later calls.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageUtil.HeadImagedisplay(context, holder.hot_headimg, items.get(position).getImg());
            holder.hot_name.setText(items.get(position).getName());
            holder.hot_num.setText("" + items.get(position).getFansheat());
        } else if (TYPE_COMSUM_2 == currentType) {
            if (convertView == null) {
                L.e("if devuser position is " + position);
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_second, null);

                holder = new ViewHolder();
                holder.hot_id_tv = (TextView) convertView
                        .findViewById(R.id.hot_id_tv);
                holder.hot_id_img = (ImageView) convertView
                        .findViewById(R.id.hot_id_iv);
                holder.hot_headimg = (ImageView) convertView
                        .findViewById(R.id.hot_headimg_iv);
                holder.hot_name = (TextView) convertView
                        .findViewById(R.id.hot_name);
                holder.hot_num = (TextView) convertView
                        .findViewById(R.id.hot_num_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageUtil.HeadImagedisplay(context, holder.hot_headimg, items.get(position).getImg());
            holder.hot_name.setText(items.get(position).getName());
            holder.hot_num.setText("" + items.get(position).getFansheat());
        } else if (TYPE_COMSUM_3 == currentType) {
            if (convertView == null) {
                L.e("if devuser position is " + position);
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_thrid, null);

                holder = new ViewHolder();
                holder.hot_id_tv = (TextView) convertView
                        .findViewById(R.id.hot_id_tv);
                holder.hot_id_img = (ImageView) convertView
                        .findViewById(R.id.hot_id_iv);
                holder.hot_headimg = (ImageView) convertView
                        .findViewById(R.id.hot_headimg_iv);
                holder.hot_name = (TextView) convertView
                        .findViewById(R.id.hot_name);
                holder.hot_num = (TextView) convertView
                        .findViewById(R.id.hot_num_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageUtil.HeadImagedisplay(context, holder.hot_headimg, items.get(position).getImg());
            holder.hot_name.setText(items.get(position).getName());
            holder.hot_num.setText("" + items.get(position).getFansheat());
        } else if (TYPE_COMSUM_4 == currentType) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.hot_list_item, null);

                holder = new ViewHolder();
                holder.hot_id_tv = (TextView) convertView
                        .findViewById(R.id.hot_id_tv);
                holder.hot_id_img = (ImageView) convertView
                        .findViewById(R.id.hot_id_iv);
                holder.hot_headimg = (ImageView) convertView
                        .findViewById(R.id.hot_headimg_iv);
                holder.hot_name = (TextView) convertView
                        .findViewById(R.id.hot_name);
                holder.hot_num = (TextView) convertView
                        .findViewById(R.id.hot_num_tv);
                // Only this layout's holder gets a divider; holders from the other layouts leave
                // it null, and only this branch touches it.
                holder.divider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Resets the rank to a plain number because a recycled row may still show a medal from
            // an earlier top-three position; the tail switches it back for positions 0 to 2 in
            // default mode.
            holder.hot_id_tv.setVisibility(View.VISIBLE);
            holder.hot_id_img.setVisibility(View.GONE);
            holder.hot_id_tv.setText("" + (position + 1));
            ImageUtil.HeadImagedisplay(context, holder.hot_headimg, items.get(position).getImg());
            holder.hot_name.setText(items.get(position).getName());
            holder.hot_num.setText("" + items.get(position).getFansheat());
            // Hides the divider under the final row only. Example: with 10 entries, position 9
            // hides it and position 8 shows it again, which also undoes a hidden divider on a
            // recycled row.
            if (items.size() - 1 == position) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else if (TYPE_COMSUM_5 == currentType) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.empty_list_item, null);
        }
        if (TYPE_COMSUM_5 != currentType) {
            //不是自己的热度中
            if (!IsCus) {
                if (position == 0) {
                    holder.hot_id_img.setBackgroundResource(R.drawable.no1);
                    holder.hot_id_tv.setVisibility(View.GONE);
                    holder.hot_id_img.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    holder.hot_id_img.setBackgroundResource(R.drawable.no2);
                    holder.hot_id_tv.setVisibility(View.GONE);
                    holder.hot_id_img.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    holder.hot_id_img.setBackgroundResource(R.drawable.no3);
                    holder.hot_id_tv.setVisibility(View.GONE);
                    holder.hot_id_img.setVisibility(View.VISIBLE);
                }
            }
            // Beyond the top three the rank text is position + 1, so position 3 shows 4 in either
            // mode.
            if (position > 2) {
                holder.hot_id_tv.setVisibility(View.VISIBLE);
                holder.hot_id_img.setVisibility(View.GONE);
                holder.hot_id_tv.setText("" + (position + 1));

            }
            // Rebinds the same avatar, name and heat the branch above already set, so the row's
            // content does not change here.
            ImageUtil.HeadImagedisplay(context, holder.hot_headimg, items.get(position).getImg());
            holder.hot_name.setText(items.get(position).getName());
            holder.hot_num.setText("" + items.get(position).getFansheat());
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so rebinding needs no lookups; which fields hold
     * views depends on the layout the holder was built for.
     */
    class ViewHolder {
        public TextView hot_id_tv;
        public ImageView hot_id_img;
        public ImageView hot_headimg;
        public TextView hot_name;
        public TextView hot_num;
        public View divider;
    }
}
