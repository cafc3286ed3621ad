/*
 * Requests the status of one room whose channel id is fixed at construction, and forwards success,
 * data error, network error and logout results to the listener. Two callback fields hold identical
 * forwarding code.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class LivingRoomStatusModel extends BaseDataModel<Object> {
    /**
     * Set once by the constructor, so every query of this instance asks about the same channel.
     */
    private String channelId;

    public LivingRoomStatusModel(String id) {
        this.channelId = id;
    }

    @Override
    protected void doQueryData() {
        // No empty or null check is made here, so the id is sent exactly as it was given.
        ProtocolUtil.room_status(channelId, callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<Object> listener) {
        super.startQuery(listener);
    }

    /**
     * Each override passes its argument straight through; on network errors only the message
     * string reaches the listener and the HttpException is dropped.
     */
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
            mListener.onNetError(s);
        }

        @Override
        protected void LogOut(String msg) {
            mListener.onLogout(msg);
        }
    };
    private DataCallBack roomDeatilcallBack = new DataCallBack() {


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
