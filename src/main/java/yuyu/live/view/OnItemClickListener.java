/*
 * Callback that receives a clicked item's position, JSON text and tag.
 */
package yuyu.live.view;

public interface OnItemClickListener {
    void onItemClick(int position, String json, String tag);
}
