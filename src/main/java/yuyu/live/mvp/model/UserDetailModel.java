/*
 * Loads a user's profile from the server and hands it to the listener held by the base class.
 * Before reporting success, it pushes the name, avatar and signature to the NetEase IM user-info
 * service. doQueryData chooses the request from mCount: an empty string fetches the caller's own
 * detail, and any other value fetches that user's detail. The shared callBack sends each outcome
 * (data, data error, network error, logout) to the matching listener method.
 */
package yuyu.live.mvp.model;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class UserDetailModel extends BaseDataModel<UserDetail> {
    /**
     * On success it reads the "data" object as a UserDetail, issues the IM profile update, and
     * only then calls onSuccess, so the sync request always goes out before the listener sees the
     * detail.
     */
    DataCallBack callBack = new DataCallBack() {
        @Override
        protected void DataSuccess(JSONObject object) {
            UserDetail detail = object.getObject("data", UserDetail.class);
            updateInfoToNe(detail);
            mListener.onSuccess(detail);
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
     * An empty string selects the self-detail request. It must not be null, since doQueryData
     * calls equals on it.
     */
    private String mCount;

    public UserDetailModel(String count) {
        mCount = count;
    }

    @Override
    public void startQuery(IDataLoadListener<UserDetail> listener) {
        super.startQuery(listener);
    }

    @Override
    protected void doQueryData() {
        if (mCount.equals("")) {
            ProtocolUtil.fetch_self_detail(callBack);
        } else {
            ProtocolUtil.fetch_user_detail(mCount, callBack);
        }
    }

    /**
     * Copies three fields from the detail into an IM field map and submits it. The result callback
     * does nothing, so a failed sync never changes what the listener is told. The initial capacity
     * of 1 only sizes the table; the map still holds all three entries.
     */
    private void updateInfoToNe(UserDetail detail) {
        Map<UserInfoFieldEnum, Object> fields = new HashMap<UserInfoFieldEnum, Object>(1);
        fields.put(UserInfoFieldEnum.Name, detail.getName());
        fields.put(UserInfoFieldEnum.AVATAR, detail.getImg());
        fields.put(UserInfoFieldEnum.SIGNATURE, detail.getNice());
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int i, Void aVoid, Throwable throwable) {
            }
        });
    }
}
