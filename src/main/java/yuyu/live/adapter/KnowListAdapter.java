package yuyu.live.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import yuyu.live.R;
import yuyu.live.model.KnowTextInfo;

/**
 * Withdrawal rules: one row per entry, its title above its text.
 */
public class KnowListAdapter extends BaseAdapter {

    private Activity mContext;
    private List<KnowTextInfo> mList;

    public KnowListAdapter(Activity context, List<KnowTextInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.know_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.know_title);
            holder.content = (TextView) convertView.findViewById(R.id.know_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KnowTextInfo info = mList.get(position);
        holder.title.setText(info.getTitle());
        holder.content.setText(info.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView content;
    }
}
