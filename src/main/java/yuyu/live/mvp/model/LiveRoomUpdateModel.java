/*
 * Sends a title and a second string to ProtocolUtil.room_update and relays the reply to the
 * listener. The three-argument startQuery stores both values before the one-argument form runs the
 * request. Calling the one-argument form alone reuses whatever values were last stored, null at
 * first.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

/********************
 * LiveRoom更新
 ********************/
public class LiveRoomUpdateModel extends BaseDataModel<Object> {

    private String mTitle;
    private String mLat;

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
        ProtocolUtil.room_update(mTitle, mLat, callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<Object> loadListener) {
        super.startQuery(loadListener);
    }

    /**
     * This overloads rather than overrides startQuery, so both forms stay callable; the values
     * must be stored before delegating because doQueryData reads them immediately.
     */
    public void startQuery(String title, String lat, IDataLoadListener<Object> loadListener) {
        this.mTitle = title;
        this.mLat = lat;

        startQuery(loadListener);
    }
}
