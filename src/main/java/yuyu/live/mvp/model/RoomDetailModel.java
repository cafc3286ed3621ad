/*
 * Fetches a live room's detail for a channel id and a user id fixed at construction, and relays
 * the JSON or each kind of failure message to the listener unchanged.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class RoomDetailModel extends BaseDataModel<Object> {
    private String channelId;
    private String userid;

    /**
     * Both ids are stored as given, with no check, and cannot be changed afterwards, so another
     * room needs a new instance.
     */
    public RoomDetailModel(String cid, String uid) {
        channelId = cid;
        userid = uid;
    }

    @Override
    protected void doQueryData() {
        // The request takes the user id first and the channel id second, the reverse of the
        // constructor's order.
        ProtocolUtil.fetch_liveroom_detail(userid, channelId, callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<Object> listener) {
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
            mListener.onNetError(s);
        }

        @Override
        protected void LogOut(String msg) {
            mListener.onLogout(msg);
        }
    };
}
