/*
 * Click listener bound to one gift object and its index, forwarding both to an
 * OnGiftItemClickListener on each click.
 */
package yuyu.live.view;

import android.view.View;

public class OnGiftClickLister implements View.OnClickListener {
    private Object mGiftData;
    private int index;
    private OnGiftItemClickListener mOnItemClickListener;

    public OnGiftClickLister(Object giftData, int index, OnGiftItemClickListener onItemClickListener) {
        this.mGiftData = giftData;
        this.mOnItemClickListener = onItemClickListener;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        mOnItemClickListener.onItemClick(mGiftData, index);
    }
}
