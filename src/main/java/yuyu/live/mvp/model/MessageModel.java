/*
 * Fetches the message list with no parameters and forwards the raw JSON, or the error,
 * network-error or logout message, to the listener.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class MessageModel extends BaseDataModel<Object> {
    /**
     * Overrides only to delegate, so the behaviour is that of the base class.
     */
    @Override
    public void startQuery(IDataLoadListener<Object> listener) {
        super.startQuery(listener);
    }

    @Override
    protected void doQueryData() {
        ProtocolUtil.fetch_message_list(callBack);
    }

    /**
     * Package-private rather than private; its overrides pass their arguments through unchanged
     * and drop the HttpException on network errors.
     */
    DataCallBack callBack = new DataCallBack() {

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
            mListener.onNetError(s);
        }

        @Override
        protected void LogOut(String msg) {
            mListener.onLogout(msg);

        }
    };
}
