/*
 * Two position helpers for a ListView, both based on its item count.
 */
package yuyu.live.util;

import android.widget.ListView;

public class ListViewUtil {

    // 滚动到最后一项
    public static void scrollToBottom(ListView listView) {
        int last = listView.getCount() - 1;
        // An empty list gives last = -1, so nothing is selected.
        if (last >= 0) {
            listView.setSelection(last);
        }
    }

    // 最后一项是否可见
    public static boolean isLastMessageVisible(ListView listView) {
        return listView.getLastVisiblePosition() >= listView.getCount() - 1;
    }
}
