/*
 * Runs a search for text set through Query, which stores the text and then starts the base query;
 * results come back as a JSONObject.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class SearchModel extends BaseDataModel<JSONObject>{
    /**
     * Null until Query is called, so calling startQuery directly sends whatever was stored last,
     * or null.
     */
    private String mContent;
    @Override
    protected void doQueryData() {
        // The values 1 and 50 are fixed here, so every search sends the same two numbers and only
        // the content varies.
        ProtocolUtil.fetch_user_search(mContent,1,50,callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<JSONObject> listener) {
        super.startQuery(listener);
    }

    public void Query(String content, IDataLoadListener<JSONObject> listener) {
        this.mContent = content;
        startQuery(listener);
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
