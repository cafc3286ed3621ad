/*
 * Requests a screenshot upload token and hands the JSON response, or a failure message, to the
 * listener.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class QiNiuImageToken extends BaseDataModel<Object> {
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
            // Both the HttpException and the message s are discarded, so the listener always
            // receives this fixed text for network failures, unlike the other callbacks here,
            // which pass s on.
            mListener.onNetError("网络错误！");
        }

        @Override
        protected void LogOut(String msg) {
            mListener.onLogout(msg);
        }
    };

    @Override
    protected void doQueryData() {
        // Takes no input, so repeated queries send identical requests.
        ProtocolUtil.fetch_screenshot_token(callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<Object> listener) {
        super.startQuery(listener);
    }
}
