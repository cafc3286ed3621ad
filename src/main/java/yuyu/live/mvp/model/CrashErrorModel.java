/*
 * Uploads a user id and a text body through ProtocolUtil.upload_user_log. Query stores both
 * values, then startQuery saves the listener and issues the request.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class CrashErrorModel extends BaseDataModel<JSONObject> {

    private String uid;
    private String content;

    /**
     * Every hook here has an empty body, so the reply is dropped. The listener passed to Query
     * gets no callback, not even on network failure.
     */
    private DataCallBack callBack = new DataCallBack() {
        @Override
        protected void DataSuccess(JSONObject result) {

        }

        @Override
        protected void DataError(String msg) {

        }

        @Override
        protected void NetError(HttpException error, String s) {

        }

        @Override
        protected void LogOut(String msg) {

        }
    };

    @Override
    protected void doQueryData() {
        ProtocolUtil.upload_user_log(uid, content, callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<JSONObject> loadListener) {
        super.startQuery(loadListener);
    }

    public void Query(String uid, String content, IDataLoadListener<JSONObject> loadListener) {
        this.uid = uid;
        this.content = content;

        startQuery(loadListener);
    }
}
