/*
 * Serves several requests for one channel, choosing among them by a type code and an optional
 * payload object that the three-argument startQuery stores. doQueryData switches on the type to
 * pick a ProtocolUtil call: room status, the creator's user detail, room detail, or a follow
 * request. Replies go through one of two callbacks that behave the same, each forwarding the raw
 * JSON or text to the listener.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.base.MainApplication;
import yuyu.live.common.ProtocolUtil;
import yuyu.live.model.RoomList;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

/********************
 * 直播间
 ********************/
public class LivingModel extends BaseDataModel<Object> {

    private String channelId;
    private int mType;
    private Object mData;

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

    private DataCallBack roomDeatilcallBack = new DataCallBack() {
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

    public LivingModel(String channelId) {
        this.channelId = channelId;
    }


    @Override
    protected void doQueryData() {
        // The int field starts at 0, so the one-argument startQuery on a fresh model fetches room
        // status; later calls reuse the last type and payload. A type with no case, such as 3,
        // sends no request, so the listener is never called.
        switch (mType) {
            case 0:
                ProtocolUtil.room_status(channelId, callBack);
                break;
            case 1:
                // mData must be a RoomList here, or the cast throws. For example, a creator id of
                // 42 becomes the string "42" through the empty-string concatenation.
                ProtocolUtil.fetch_user_detail("" + ((RoomList) mData).getCreator().getId(), roomDeatilcallBack);
                break;
            case 2:
                // The viewer's id comes from the static MainApplication.detail, which must already
                // be set, or reading its id fails before any request is sent.
                ProtocolUtil.fetch_room_detail(channelId, "" + MainApplication.detail.getId(), roomDeatilcallBack);
                break;
            case 4:
                //关注
                ProtocolUtil.fetch_user_follow("" + ((UserDetail) mData).getId(), roomDeatilcallBack);
                break;
        }
    }

    @Override
    public void startQuery(IDataLoadListener<Object> loadListener) {
        super.startQuery(loadListener);

    }

    public void startQuery(IDataLoadListener<Object> loadListener, int type, Object data) {
        this.mType = type;
        this.mData = data;
        startQuery(loadListener);
    }
}
