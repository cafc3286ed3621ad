/*
 * Callback that receives a clicked gift object and its index.
 */
package yuyu.live.view;

public interface OnGiftItemClickListener {
    void onItemClick(Object object, int index);
}
