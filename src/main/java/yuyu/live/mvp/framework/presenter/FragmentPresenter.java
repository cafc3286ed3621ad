package yuyu.live.mvp.framework.presenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import yuyu.live.mvp.framework.view.AppViewBase;

/**
 * Fragment side of a screen. onCreateView builds the view from getBaseClass(), runs initWidget,
 * then fetchData and bindEvenListener, and returns the view's root. viewBase is null after
 * onDestroyView.
 */
public abstract class FragmentPresenter<T extends AppViewBase> extends Fragment {

    protected T viewBase;

    protected abstract Class<T> getBaseClass();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            viewBase = getBaseClass().newInstance();
        } catch (java.lang.InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        viewBase.create(inflater, container, savedInstanceState);
        viewBase.initWidget();
        fetchData();
        bindEvenListener();
        return viewBase.getRootView();
    }

    protected void fetchData() {
    }

    protected void bindEvenListener() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewBase != null) {
            viewBase.hideLoading();
            viewBase = null;
        }
    }
}
