/*
 * Wraps IDataLoadListener so an optional progress dialog is dismissed before each success, error
 * or network-error result goes to the lowercase hooks a subclass implements. setLoadingView must
 * be called before the result arrives for the dialog to close. onLogout is left for concrete
 * subclasses to implement.
 */
package yuyu.live.mvp.Interface;

import android.app.AlertDialog;

/**
 * UI处理
 */

public abstract class ILoadingUiHandler<D> implements IDataLoadListener {

    /**
     * UI进度框
     */
    private AlertDialog loading;

    public void setLoadingView(AlertDialog loadingView) {
        this.loading = loadingView;
    }

    @Override
    public void onSuccess(Object o) {
        if (loading != null) loading.dismiss();
        onsuccess(o);
    }

    @Override
    public void onError(String s) {
        if (loading != null) loading.dismiss();
        onerror(s);
    }

    @Override
    public void onNetError(String s) {
        if (loading != null) loading.dismiss();
        onnetError(s);
    }

    /**
     * These hooks are package-private, so only subclasses in this package can implement them.
     */
    abstract void onsuccess(Object o);
    abstract void onerror(String s);
    abstract void onnetError(String s);


}
