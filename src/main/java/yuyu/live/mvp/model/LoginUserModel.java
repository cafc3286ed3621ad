/*
 * Handles account requests (password and third-party logins, registration, verification codes,
 * password reset and avatar upload), chosen by an integer type. startQuery(listener, type, data)
 * records the type and its payload, and doQueryData dispatches on the type to one private method,
 * which casts the payload and calls the matching ProtocolUtil request. Requests that return a user
 * share logincallback, which saves the token and id in MainApplication and in private preferences
 * before reporting the UserDetail; the code requests share codeLister.
 */
package yuyu.live.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import yuyu.live.base.MainApplication;
import yuyu.live.common.L;
import yuyu.live.common.ProtocolUtil;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.dataObj.FindPwdData;
import yuyu.live.mvp.dataObj.LoginData;
import yuyu.live.mvp.dataObj.QQLoginData;
import yuyu.live.mvp.dataObj.RegisterData;
import yuyu.live.mvp.framework.model.BaseDataModel;

public class LoginUserModel extends BaseDataModel<Object> {
    /**
     * Values 0 to 9 select the branch in doQueryData, and the payload in mData must match that
     * branch: for example, type 0 expects LoginData and type 2 a phone number String.
     */
    private int mType;//请求的类型
    private Object mData;
    private Context mContext;

    public LoginUserModel(Context ct) {
        this.mContext = ct;
    }

    @Override
    protected void doQueryData() {
        // A type outside 0 to 9 falls to default and sends no request, so the listener gets no
        // callback at all.
        switch (mType) {
            case 0:
                Login();
                break;
            case 1:
                loginByWx();
                break;
            case 2:
                getRegCode();
                break;
            case 3:
                register();
                break;
            case 4:
                getForgetCode();
                break;
            case 5:
                findPassword();
                break;
            case 6:
                upLoadImage();
                break;
            case 7:
                loginByQQ();
                break;
            case 8:
                loginByWB();
                break;
            case 9:
                loginByJUJU();
                break;
            default:
                break;
        }
    }

    /**
     * Type and data are stored before startQuery so the dispatch sees this request's values; a
     * later call overwrites them.
     */
    public void startQuery(IDataLoadListener<Object> loadListener, int type, Object data) {
        this.mType = type;
        this.mData = data;
        L.e("dev   startQuery   ");
        this.startQuery(loadListener);
    }

    @Override
    public void startQuery(IDataLoadListener<Object> listener) {
        super.startQuery(listener);
    }

    /**
     * Shared by Login, register, loginByWx, loginByWB, loginByQQ, loginByJUJU and findPassword, so
     * each of them ends with the same stored session.
     */
    DataCallBack logincallback = new DataCallBack() {

        @Override
        protected void DataSuccess(JSONObject object) {
            // The "data" member of the response is mapped to UserDetail; when it is missing, the
            // listener gets an error instead of success and nothing is saved.
            UserDetail detail = object.getObject("data", UserDetail.class);
            if (detail != null) {
                // Saving comes before onSuccess, so the listener already finds the new token and
                // id in MainApplication.
                putDataToShare(detail.getToken(), detail.getId() + "");
                mListener.onSuccess(detail);
            } else {
                mListener.onError("数据为空");
            }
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
     * Used for the registration and forgot-password code requests; the response body is not read,
     * and the listener just receives the string "success".
     */
    DataCallBack codeLister = new DataCallBack() {


        @Override
        protected void DataSuccess(JSONObject object) {
            mListener.onSuccess("success");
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

    /*
    登录
     */
    private void Login() {
        LoginData data = (LoginData) mData;
        ProtocolUtil.fetch_user_login(data.number, data.Pwd, logincallback);
    }

    /*
    注册
     */
    private void register() {
        RegisterData data = (RegisterData) mData;
        ProtocolUtil.fetch_user_reg(data.pwd, data.num, data.code, data.name, data.sex, data.imgurl, logincallback);
    }

    /**
     * 微信登陆
     */
    private void loginByWx() {
        String code = (String) mData;
        ProtocolUtil.user_login_wx(code, logincallback);
    }

    /**
     * 微博登陆
     */
    private void loginByWB() {
        String token = (String) mData;
        ProtocolUtil.user_wb_login(token, logincallback);
    }

    /**
     * QQ登陆
     */
    private void loginByQQ() {
        QQLoginData data = (QQLoginData) mData;
        ProtocolUtil.user_qq_login(data.getToken(), data.getOpenid(), logincallback);
    }

    /**
     * JUJU登陆
     */
    private void loginByJUJU() {
        LoginData data = (LoginData) mData;
        ProtocolUtil.user_juju_login(data.getNumber(), data.getPwd(), logincallback);
    }

    /*
    得到注册验证码
     */
    private void getRegCode() {
        String phoneNum = (String) mData;
        ProtocolUtil.fetch_user_reg_code(phoneNum, codeLister);
    }

    private void findPassword() {
        FindPwdData data = (FindPwdData) mData;
        // The reset uses logincallback, so a successful reset also stores the returned token and
        // id as a login does.
        ProtocolUtil.fetch_user_modifypwd(data.num, data.code, data.pwd, logincallback);
    }

    private void getForgetCode() {
        String phoneNum = (String) mData;
        ProtocolUtil.fetch_findpwd_code(phoneNum, codeLister);
    }

    //上传头像
    private void upLoadImage() {
        String bitmapStr = (String) mData;
        ProtocolUtil.send_user_headimage(bitmapStr, new DataCallBack() {

            @Override
            protected void DataSuccess(JSONObject object) {
                // The listener receives only the text of the response's "data" member, not the
                // whole JSON object.
                mListener.onSuccess(object.getString("data"));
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
        });
    }

    private void putDataToShare(String auth, String id) {
        MainApplication.auth = auth;
        MainApplication.id = id;
        // Writes to the private "system" preferences; commit writes synchronously and its boolean
        // result is ignored.
        SharedPreferences preferences = mContext.getSharedPreferences("system", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("auth", auth);
        editor.putString("id", id);
        editor.commit();
    }
}
