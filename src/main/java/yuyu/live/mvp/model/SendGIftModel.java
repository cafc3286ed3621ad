/*
 * Sends a gift request built from a map of extra fields, a gift id, a count and a target id. Query
 * stores all of these before the query starts, and the JSON result or failure message is forwarded
 * to the listener.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class SendGIftModel extends BaseDataModel<JSONObject> {
    private HashMap<String, String> info;
    private int gid;
    private String uid;
    private int count;

    @Override
    protected void doQueryData() {
        // The fields read here are the ones stored by the latest Query call.
        ProtocolUtil.user_send_allgift(info, gid, count, uid, callBack);
    }

    /**
     * Parameters arrive in the order gid, uid, count, while user_send_allgift takes gid, count,
     * uid, so a change to either signature must keep this mapping straight.
     */
    public void Query(HashMap<String, String> map, int gid, String uid, int count, IDataLoadListener<JSONObject> listener) {
        this.info = map;
        this.gid = gid;
        this.uid = uid;
        this.count = count;
        startQuery(listener);
    }

    @Override
    public void startQuery(IDataLoadListener<JSONObject> listener) {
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
