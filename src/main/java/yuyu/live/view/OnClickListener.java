/*
 * Click listener that carries an item's position, JSON text and tag, and hands them to an
 * OnItemClickListener so one callback can serve many rows. The second constructor also stores a
 * view reference.
 */
package yuyu.live.view;

import android.view.View;

public class OnClickListener implements View.OnClickListener {
    private int position;
    private String json;
    private OnItemClickListener mOnItemClickListener;
    private String mTag;
    private View layoutView;

    public OnClickListener(int position, String json, OnItemClickListener onItemClickListener, String tag) {
        this.position = position;
        this.json = json;
        this.mOnItemClickListener = onItemClickListener;
        this.mTag = tag;
    }

    public OnClickListener(int position, String json, OnItemClickListener onItemClickListener, String tag, View view) {
        this.position = position;
        this.json = json;
        this.mOnItemClickListener = onItemClickListener;
        this.mTag = tag;
        this.layoutView = view;
    }

    @Override
    public void onClick(View v) {
        // Passes the stored values rather than the clicked view, so the callback identifies the
        // item by position and tag.
        mOnItemClickListener.onItemClick(position, json, mTag);
    }
}
