/*
 * Fills a ranking list of users from UserHot items, showing each user's rank number, avatar, name
 * and heat value. Every item uses the same row layout. The rank text is offset so that position 0
 * reads 4, and the divider is hidden under the last row.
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
import yuyu.live.model.UserHot;

public class CusHotAdapter extends BaseAdapter {
    private Context context;
    private List<UserHot> items;
    private boolean IsCus=false;
    /**
     * getViewTypeCount reports five types, while getItemViewType returns TYPE_COMSUM_4 (3) for
     * every row, so all rows share one recycled layout.
     */
    private static final int TYPE_COUNT =5;
    private static final int TYPE_COMSUM_1 = 0;
    private static final int TYPE_COMSUM_2 = 1;
    private static final int TYPE_COMSUM_3 = 2;
    private static final int TYPE_COMSUM_4 = 3;
    private static final int TYPE_COMSUM_5 = 4;
    //当前view的类型
    private int currentType;

    public CusHotAdapter(Context context, List<UserHot> items)
    {
        this.context = context;
        this.items = items;
        IsCus=false;
    }

    public CusHotAdapter(Context context, List<UserHot> items,boolean iscus)
    {
        this.context = context;
        this.items = items;
        IsCus=iscus;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {

        // Returns the position rather than the UserHot.
        return position;
    }

    @Override
    public long getItemId(int position)
    {

        return position;
    }
    @Override
    public int getItemViewType(int position) {
        //所有条目统一使用同一种布局
        return TYPE_COMSUM_4;
    }
    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT; //防止复用时混用不同类型的ItemView
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
         currentType=getItemViewType(position);
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.hot_list_item, null);
                holder = new ViewHolder();
                holder.hot_id_tv=(TextView)convertView.findViewById(R.id.hot_id_tv);
                holder.hot_id_img=(ImageView)convertView.findViewById(R.id.hot_id_iv);
                holder.hot_headimg=(ImageView)convertView.findViewById(R.id.hot_headimg_iv);
                holder.hot_name=(TextView)convertView.findViewById(R.id.hot_name);
                holder.hot_num=(TextView)convertView.findViewById(R.id.hot_num_tv);
                holder.divider=convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
        // Visibility is reset on every bind because a recycled row can arrive in any earlier
        // state; here the rank number is shown and the rank image is hidden.
        holder.hot_id_tv.setVisibility(View.VISIBLE);
        holder.hot_id_img.setVisibility(View.GONE);
        // The rank is the position plus 4: position 0 shows 4, and position 6 shows 10.
        holder.hot_id_tv.setText(""+(position+4));
       ImageUtil.HeadImagedisplay(context,holder.hot_headimg,items.get(position).getImg());
           holder.hot_name.setText(items.get(position).getName());
           // Concatenating with an empty string turns the heat value into text for setText.
           holder.hot_num.setText(""+items.get(position).getFansheat());
            // Only the last row hides its divider; with 5 items, position 4 has none.
            if (items.size()-1==position)
            {
                holder.divider.setVisibility(View.GONE);
            }
            else
                holder.divider.setVisibility(View.VISIBLE);
        return convertView;
    }

    class ViewHolder {

        //排名
        public TextView hot_id_tv;
        //排名为前三时显示的图片
        public ImageView hot_id_img;
        //头像
        public ImageView hot_headimg;
        public TextView hot_name;
        public TextView hot_num;

        /**
         * Line under the row, hidden for the last item.
         */
        private View divider;


    }
}
