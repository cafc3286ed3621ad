/*
 * Submits a type and a count through ProtocolUtil.user_cash and passes the server's reply to the
 * listener unchanged. Query fills the two fields before startQuery, which triggers doQueryData.
 * The callback maps success, error, network failure and logout one-to-one onto IDataLoadListener.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

/********************
 * 提现
 ********************/
public class CashModel extends BaseDataModel<JSONObject> {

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
        // The argument order differs from Query: the count goes first and the type second.
        ProtocolUtil.user_cash(mCount, mType, callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<JSONObject> loadListener) {
        super.startQuery(loadListener);
    }

    public void Query(String type, String count, IDataLoadListener<JSONObject> loadListener) {
        this.mType = type;
        this.mCount = count;
        startQuery(loadListener);
    }
}
