/*
 * Requests income data through ProtocolUtil.fetch_user_income. It forwards the full JSON reply, or
 * the failure text, to the listener supplied in startQuery.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

/**
 * 收入model
 */

public class IncomeModel extends BaseDataModel<JSONObject> {

    private String mType;
    private String mCount;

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
        // No parameters are passed, and the reply object reaches onSuccess as it is, with its code
        // and msg fields still inside.
        ProtocolUtil.fetch_user_income(callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<JSONObject> loadListener) {
        super.startQuery(loadListener);
    }
}
