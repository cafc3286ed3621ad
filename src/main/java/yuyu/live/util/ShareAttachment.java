/*
 * Carries a ShareType as a chat room custom attachment. packData serialises it with fastjson, and
 * parseData reads shareContent and shareTarget into a ShareData.
 */
package yuyu.live.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import yuyu.live.model.ShareType;

public class ShareAttachment extends CustomAttachment {

    ShareType mSendData;
    ShareType.ShareData  mReciveData;

	public ShareAttachment(Object type) {
        super(type);
        this.mSendData=(ShareType)type;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Reuses an existing holder, so a repeat parse overwrites it in place.
        if(mReciveData == null) {mReciveData = new ShareType.ShareData();}
        mReciveData.setShareContent(data.getString("shareContent"));
        mReciveData.setShareTarget(data.getString("shareTarget"));
    }

    @Override
    protected JSONObject packData() {

        JSONObject json =(JSONObject) JSON.toJSON(mSendData);
        // After serialising, getData on the sending side returns the outgoing ShareData.
        mReciveData = mSendData.getData();

        return json;
    }

    @Override
    public ShareType.ShareData getData() {
        return mReciveData;
    }

}
