/*
 * Sends a name, a username and an ID number through ProtocolUtil.user_bind_alicount and relays the
 * outcome to the caller's listener. Query stores the three values in fields, then startQuery saves
 * the listener and calls doQueryData, which reads those fields. The callback forwards each
 * DataCallBack hook to the matching listener method.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

/**
 * 支付宝账号绑定
 */

public class BindAlipayCountModel extends BaseDataModel<JSONObject> {

    private String name;
    private String username;
    private String idnum;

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
        ProtocolUtil.user_bind_alicount(name, username, idnum, callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<JSONObject> loadListener) {
        super.startQuery(loadListener);
    }

    /**
     * The fields must be set before startQuery because doQueryData reads them during that same
     * call. A later Query overwrites both the values and the listener.
     */
    public void Query(String name, String username, String idnum, IDataLoadListener<JSONObject> loadListener) {
        this.name = name;
        this.username = username;
        this.idnum = idnum;

        startQuery(loadListener);
    }
}
