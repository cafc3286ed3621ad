package yuyu.live.mvp.framework.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every screen view. The presenter creates it, calls create, then initWidget, then hands
 * it the shared toolbar. It holds the inflated root, finds views in it, and owns the loading
 * indicator that showLoading and hideLoading toggle.
 */
public abstract class AppViewBase implements IViewBase {

    protected View rootView;

    private Activity mActivity;

    private Toolbar mToolbar;

    private ProgressDialog mLoadingDialog;

    public abstract int getRootLayoutId();

    @Override
    public void create(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        mActivity = findActivity(inflater.getContext());
        if (mActivity == null && container != null) {
            mActivity = findActivity(container.getContext());
        }
        rootView = inflater.inflate(getRootLayoutId(), container, false);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void setToolbar(Toolbar toolbar) {
        mToolbar = toolbar;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T get(int id) {
        return (T) rootView.findViewById(id);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            get(id).setOnClickListener(listener);
        }
    }

    /**
     * Shows one spinner dialog per view; a second call while it shows does nothing.
     */
    public void showLoading() {
        if (mActivity == null) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(mActivity);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
