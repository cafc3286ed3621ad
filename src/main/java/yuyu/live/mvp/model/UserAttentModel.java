/*
 * Follows or unfollows one user. startQuery(listener, id, addAttention) stores the id and the
 * direction, and doQueryData picks the follow or unfollow request from the flag; both requests
 * share one callback that forwards results to the listener.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.L;
import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class UserAttentModel extends BaseDataModel<JSONObject> {
    /**
     * Holds the id given to startQuery, which is sent with either request.
     */
    private String mCount;
    /**
     * Defaults to false, so a query started without the three-argument overload sends the unfollow
     * request with whatever mCount holds.
     */
    private boolean isAttent;


    @Override
    protected void doQueryData() {
        L.e("dev doQueryData isAttent "+isAttent);
        if (isAttent) {
            ProtocolUtil.fetch_user_follow(mCount, callBack);
        }else {
            ProtocolUtil.fetch_user_unfollow(mCount, callBack);
        }
    }
    @Override
    public void startQuery(IDataLoadListener<JSONObject> listener) {
        super.startQuery(listener);
    }

    /**
     * addAttention is a Boolean unboxed into isAttent, so passing null throws a
     * NullPointerException before any request is made.
     */
    public void startQuery(IDataLoadListener<JSONObject> listener,String id,Boolean addAttention) {
        L.e("dev doQueryData startQuery "+addAttention);
        this.mCount = id;
        isAttent  = addAttention;
        this.startQuery(listener);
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
            L.e("dev UserAttentModel NetError");
            mListener.onNetError(s);
        }

        @Override
        protected void LogOut(String msg) {
            mListener.onLogout(msg);
        }
    };
}
