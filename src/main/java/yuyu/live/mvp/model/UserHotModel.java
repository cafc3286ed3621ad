/*
 * Requests a user's hot data through ProtocolUtil and passes the raw JSONObject to the base
 * class's listener unchanged. The callback maps data, data error, network error and logout each to
 * the listener method of the same kind.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class UserHotModel extends BaseDataModel<JSONObject> {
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

    /**
     * Passed unchanged as the first argument of fetch_usr_hot.
     */
    private String mCount;

    public UserHotModel(String count) {
        mCount = count;
    }

    @Override
    protected void doQueryData() {
        // The 10 and 1 are fixed, so every query from any instance sends the same values; only
        // mCount varies.
        ProtocolUtil.fetch_usr_hot(mCount, 10, 1, callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<JSONObject> listener) {
        super.startQuery(listener);
    }
}
