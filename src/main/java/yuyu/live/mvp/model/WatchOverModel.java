/*
 * Sends the fetch_watch_over request for the channel id given at construction and forwards the
 * reply to the base class's listener. Success, data errors and logouts pass through the server's
 * content as-is, while network errors are reported with a fixed text.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class WatchOverModel extends BaseDataModel<Object> {
    private DataCallBack callBack = new DataCallBack() {
        @Override
        protected void DataSuccess(JSONObject object) {
            // The model is typed Object, so listeners receive this JSONObject as Object and must
            // cast it to read fields.
            mListener.onSuccess(object);
        }

        @Override
        protected void DataError(String msg) {
            mListener.onError(msg);
        }

        @Override
        protected void NetError(HttpException e, String s) {
            // Unlike the other branches, this one ignores both the exception and its message and
            // always reports the same fixed network-error text.
            mListener.onNetError("网络错误！");
        }

        @Override
        protected void LogOut(String msg) {
            mListener.onLogout(msg);
        }
    };

    private String mChannelId;

    public WatchOverModel(String cid) {
        mChannelId = cid;
    }

    @Override
    protected void doQueryData() {
        ProtocolUtil.fetch_watch_over(mChannelId, callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<Object> listener) {
        super.startQuery(listener);
    }
}
