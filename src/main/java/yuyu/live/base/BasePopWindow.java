/*
 * PopupWindow that toggles itself open or closed, anchored to a root view given at construction.
 */
package yuyu.live.base;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class BasePopWindow extends PopupWindow {

    private View rootView;

    public BasePopWindow(View mRootView) {
        rootView = mRootView;
    }

    /**
     * Shows at bottom center, raised by y pixels, when hidden; otherwise it dismisses.
     */
    public void showBotomPopupWindow(int y) {
        if (!isShowing()) {
            // 在底部居中显示popupwindow
            showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y);
        } else {
            dismiss();
        }
    }

}
