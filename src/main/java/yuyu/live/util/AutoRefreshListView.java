/*
 * Holds only the refresh listener interface; there is no list behavior here.
 */
package yuyu.live.util;

/**
 * 下拉/上拉加载的列表。应用只用到它的刷新监听接口。
 */
public class AutoRefreshListView {

    public interface OnRefreshListener {
        void onRefreshFromStart();

        void onRefreshFromEnd();
    }
}
