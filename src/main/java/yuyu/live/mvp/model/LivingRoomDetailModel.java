/*
 * Fetches one room's detail for a channel id and the current user's id, and relays each outcome of
 * the request to the listener unchanged. Callers use startQuery(id, listener), which stores the id
 * before starting the query.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.base.MainApplication;
import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class LivingRoomDetailModel extends BaseDataModel<Object> {
    /**
     * Starts empty, so doQueryData sends nothing and notifies no one until an id is set; a null id
     * would make the equals check throw.
     */
    private String channelId = "";

    @Override
    protected void doQueryData() {
        if (!channelId.equals("")) {
            // The user id comes from MainApplication.detail, which must already be set, and is
            // turned into text by appending an empty string.
            ProtocolUtil.fetch_room_detail(channelId,MainApplication.detail.getId()+"", DeatilcallBack);
        }
    }

    @Override
    public void startQuery(IDataLoadListener<Object> listener) {
        super.startQuery(listener);
    }

    public void startQuery(String id, IDataLoadListener<Object> listener) {
        channelId = id;
        startQuery(listener);
    }

    private DataCallBack DeatilcallBack = new DataCallBack() {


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
