/*
 * Loads the profile of a room's creator. The room object passed to startQuery(listener, data) is
 * kept in mData and read when the query runs, and each callback result is handed to the listener
 * as is.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.model.RoomList;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class LivingRoomMasterModel extends BaseDataModel<Object> {
    private Object mData;

    public void startQuery(IDataLoadListener<Object> loadListener, Object data) {
        this.mData = data;
        this.startQuery(loadListener);
    }

    @Override
    protected void doQueryData() {
        // mData must be a RoomList with a creator, or the cast or the getCreator chain throws; the
        // numeric id becomes a string by concatenation.
        ProtocolUtil.fetch_user_detail(((RoomList) mData).getCreator().getId() + "", roomDeatilcallBack);
    }

    @Override
    public void startQuery(IDataLoadListener<Object> listener) {
        super.startQuery(listener);
    }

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
