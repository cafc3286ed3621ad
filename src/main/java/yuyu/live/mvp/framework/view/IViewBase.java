/*
 * Describes a view that builds its layout from an inflater and container, initialises its widgets,
 * accepts a toolbar and exposes its root view.
 */
package yuyu.live.mvp.framework.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/********************
 * View 基於接口的抽取
 ********************/
public interface IViewBase {
    void create(LayoutInflater inflater, ViewGroup container, Bundle saved);

    void initWidget();

    void setToolbar(Toolbar toolbar);

    View getRootView();
}
