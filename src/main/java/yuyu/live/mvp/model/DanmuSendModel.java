/*
 * Holds a channel id given at construction and a response callback. On success, the callback turns
 * the reply's data field into a UserDetail and passes it to updateInfoToNe and then to the
 * listener. Errors, network failures and logouts reach the listener as text.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.model.UserDetail;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

/**
 * 发送弹幕
 */

public class DanmuSendModel extends BaseDataModel<UserDetail> {

    private String channelId;

    public DanmuSendModel(String channelId) {
        this.channelId = channelId;
    }

    DataCallBack callBack = new DataCallBack() {
        @Override
        protected void DataSuccess(JSONObject result) {
            // getObject maps the nested data object onto UserDetail fields; a reply without a data
            // field yields null, and that null is passed on.
            UserDetail detail = result.getObject("data", UserDetail.class);
            updateInfoToNe(detail);
            mListener.onSuccess(detail);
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
    public void startQuery(IDataLoadListener<UserDetail> loadListener) {
        super.startQuery(loadListener);
    }


    @Override
    protected void doQueryData() {

    }

    private void updateInfoToNe(UserDetail data) {

    }
}
