/*
 * Starts room creation through ProtocolUtil.room_create. It forwards the raw JSON reply, typed as
 * Object, or the error text to the listener.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

/********************
 * LiveRoom创建
 ********************/
public class LiveRoomCreateModel extends BaseDataModel<Object> {

    private DataCallBack callBack = new DataCallBack() {

        @Override
        protected void DataSuccess(JSONObject result) {
            mListener.onSuccess(result);
        }

        @Override
        protected void DataError(String msg) {
            mListener.onError(msg);
        }

        @Override
        protected void NetError(HttpException error, String s) {
            mListener.onNetError(s);
        }

        @Override
        protected void LogOut(String msg) {
            mListener.onLogout(msg);
        }
    };

    @Override
    protected void doQueryData() {
        // Both arguments are fixed literals, so nothing the caller supplies reaches this request.
        ProtocolUtil.room_create("", "", callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<Object> loadListener) {
        super.startQuery(loadListener);
    }
}
