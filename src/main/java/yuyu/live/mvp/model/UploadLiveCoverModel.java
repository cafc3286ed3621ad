/*
 * Uploads a live cover image from a file path set through Query, and reports the JSON response or
 * the failure message to a JSONObject listener.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class UploadLiveCoverModel extends BaseDataModel<JSONObject> {
    /**
     * Holds the path given to the latest Query; it is null if startQuery is called without Query
     * first.
     */
    private String filePath;

    @Override
    protected void doQueryData() {
        // The path is passed on without a check that it is non-null.
        ProtocolUtil.user_upload_live_cover(filePath,callBack);
    }

    @Override
    public void startQuery(IDataLoadListener<JSONObject> listener) {
        super.startQuery(listener);
    }

    public void Query(String path,IDataLoadListener<JSONObject> listener) {
        this.filePath = path;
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

        // The HttpException is dropped, and only s reaches the listener.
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
