/*
 * Fetches the system version from the server with no parameters and forwards the raw JSONObject to
 * the listener held by the base class. Data errors, network errors and logouts each go to their
 * own listener method.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class VersionNumModel extends BaseDataModel<JSONObject> {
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
            // The HttpException is dropped; only its message string reaches the listener.
            mListener.onNetError(s);
        }

        @Override
        protected void LogOut(String msg) {
            mListener.onLogout(msg);
        }
    };

    @Override
    protected void doQueryData() {
        // No state is read, so repeated queries send identical requests.
        ProtocolUtil.fetch_system_version(callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<JSONObject> listener) {
        super.startQuery(listener);
    }
}
