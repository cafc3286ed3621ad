/*
 * Calls ProtocolUtil.user_stop_live for the channel id given at construction. On success, it turns
 * the reply's data field into a RoomEndInfo for the listener. The channel is fixed for each
 * instance, so another channel needs another model.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.model.RoomEndInfo;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

/**
 * 关闭直播 model
 */

public class LiveEndModel extends BaseDataModel<RoomEndInfo> {

    private String channelId;

    private DataCallBack callBack = new DataCallBack() {
        @Override
        protected void DataSuccess(JSONObject result) {
            // Only the nested data object is mapped: the outer code and msg are not passed on, and
            // a missing data field yields null.
            RoomEndInfo info=result.getObject("data",RoomEndInfo.class);
            mListener.onSuccess(info);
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

    public LiveEndModel(String channelId) {
        this.channelId = channelId;
    }

    @Override
    protected void doQueryData() {
        ProtocolUtil.user_stop_live(channelId, callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<RoomEndInfo> loadListener) {
        super.startQuery(loadListener);
    }
}
