/*
 * Base for models that store a result listener and then run a query. startQuery saves the listener
 * before calling doQueryData, so subclass callbacks can reach mListener.
 */
package yuyu.live.mvp.framework.model;

import rx.Observable;

import yuyu.live.mvp.Interface.IDataLoadListener;

public abstract class BaseDataModel<T> implements IModel {

    public IDataLoadListener<T> mListener;

    protected T data;


    public void startQuery(IDataLoadListener<T> loadListener) {
        mListener = loadListener;
        Observable.just("abc");

        doQueryData();
    }

    protected abstract void doQueryData();
}
