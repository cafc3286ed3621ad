/*
 * Fetches the received-gift list through a request that takes no arguments, and passes the JSON
 * result or the failure message to a JSONObject-typed listener.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

/**
 * Typed on JSONObject, so listeners get the response object without casting; errors still arrive
 * as plain strings.
 */
public class RecivedGiftListModel extends BaseDataModel<JSONObject>{
    @Override
    protected void doQueryData() {
        ProtocolUtil.fetch_user_recivegift(callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<JSONObject> listener) {
        super.startQuery(listener);
    }
    private DataCallBack callBack = new DataCallBack() {


        @Override
        protected void DataSuccess(JSONObject object) {
            mListener.onSuccess(object);
        }

        @Override
        protected void DataError(String msg) {
            mListener.onError(msg);
        }

        @Override
        protected void NetError(HttpException e, String s) {
            // Only the message reaches the listener; the HttpException is not passed on.
            mListener.onNetError(s);
        }

        @Override
        protected void LogOut(String msg) {
            mListener.onLogout(msg);
        }
    };
}
