/*
 * One-method contract for releasing a view that a container manages.
 */
package yuyu.live.util;

import android.view.View;

/**
 * 负责回收被某个容器管理的某个View
 */
public interface IViewReclaimer {
    void reclaimView(View container);
}
