/*
 * Turns an xUtils string response into a call to one of four abstract hooks. The parsed JSON
 * object goes to DataSuccess when its code field is "1". Code "403" goes to LogOut, and any other
 * code or an unparsable body goes to DataError. If the request itself fails, the HTTP exception
 * goes to NetError.
 */
package yuyu.live.mvp.Interface;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class DataCallBack extends RequestCallBack<String> {

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        JSONObject obj = null;
        // A null response, a null body, a whitespace-only body or one that is not JSON (an error
        // page) all end in DataError with the fixed message.
        if (responseInfo != null && responseInfo.result != null && !TextUtils.isEmpty(responseInfo.result.trim())) {
            try {
                obj = JSON.parseObject(responseInfo.result);
            } catch (JSONException e) {
                obj = null;
            }
            if (obj != null) {
                // getString returns the value's text form, so a numeric 1 and a string "1" both
                // match here. The whole reply object, not just a nested field, goes to
                // DataSuccess.
                if (obj.getString("code").equals("1")) {
                    DataSuccess(obj);
                } else if (TextUtils.equals(obj.getString("code"), "403")) {
                    LogOut(obj.getString("msg").toString());
                } else {
                    // Any other code, such as "0" or "500", reports the server's msg text as a
                    // data error.
                    DataError(obj.getString("msg").toString());
                }
            } else {
                DataError("\u6570\u636e\u9519\u8bef");
            }
        } else {
            DataError("\u6570\u636e\u9519\u8bef");
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // Transport failures skip parsing entirely and pass the xUtils exception and message
        // straight to NetError.
        NetError(error, msg);
    }

    protected abstract void DataSuccess(JSONObject result);

    protected abstract void DataError(String msg);

    protected abstract void NetError(HttpException error, String s);

    protected abstract void LogOut(String msg);
}
