// Stand-in for the WeChat open SDK: an answer WeChat sends back to the app, with its error code.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
}
