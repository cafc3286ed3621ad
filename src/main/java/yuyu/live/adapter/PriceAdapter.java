/*
 * Lists coin packages from PricelistData in a ListView, one price_item row per package with its
 * coin count, price and optional bonus. getView inflates a row once, caches its text views in a
 * ViewHolder stored in the tag, and on every call rebinds all of them, so recycled rows never keep
 * another package's values.
 */
package yuyu.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import yuyu.live.R;
import yuyu.live.model.PricelistData;

public class PriceAdapter extends BaseAdapter {

    private Context context;
    private List<PricelistData> items;

    public PriceAdapter(Context context, List<PricelistData> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the package; getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.price_item, null);

            holder = new ViewHolder();
            holder.banana_num = (TextView) convertView
                    .findViewById(R.id.coin_tv);
            holder.give_image_1 = (TextView) convertView
                    .findViewById(R.id.coin_give_1);
            holder.give_banana_num = (TextView) convertView
                    .findViewById(R.id.give_num);
            holder.coin_price = (TextView) convertView
                    .findViewById(R.id.coin_prise);
            holder.give_tv = (TextView) convertView
                    .findViewById(R.id.give_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Example: a total fee of 600 displays as ￥6.00 and a fee of 5 as ￥0.05.
        PricelistData data = items.get(position);
        // Prefixing an empty string makes the count text, since setText with a bare int would read
        // it as a resource id.
        holder.banana_num.setText("" + data.getCoinCount());
        // The fee is in hundredths of a yuan, shown with two decimals as the pay dialog shows it.
        holder.coin_price.setText("￥" + new DecimalFormat("0.00").format(data.getTotalFee() / 100f));
        // A zero bonus hides the bonus label, its marker and its number; any other value shows all
        // three, which must be set explicitly because a recycled row may have them hidden.
        if (data.getCoinBonus() == 0) {
            holder.give_tv.setVisibility(View.GONE);
            holder.give_image_1.setVisibility(View.GONE);
            holder.give_banana_num.setVisibility(View.GONE);
        } else {
            holder.give_tv.setVisibility(View.VISIBLE);
            holder.give_image_1.setVisibility(View.VISIBLE);
            holder.give_banana_num.setVisibility(View.VISIBLE);
            holder.give_banana_num.setText("" + data.getCoinBonus());
        }

        return convertView;
    }

    class ViewHolder {
        public TextView banana_num;
        public TextView give_image_1;
        public TextView give_banana_num;
        public TextView coin_price;
        private TextView give_tv;
    }
}
