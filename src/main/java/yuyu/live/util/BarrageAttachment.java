/*
 * Wraps a BarrageType as a chat room custom attachment. packData turns the outgoing object into
 * JSON with fastjson, and parseData builds a BarData from the barrageContent and avatarUrl fields
 * of received JSON.
 */
package yuyu.live.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import yuyu.live.model.BarrageType;

public class BarrageAttachment extends CustomAttachment {

    BarrageType mSendData;
    BarrageType.BarData mReciveData;

    public BarrageAttachment(Object type) {
        super(type);
        this.mSendData=(BarrageType)type;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A null payload leaves mReciveData as it was, so getData may return null on the receiving
        // side.
        if(data != null){
            data.getJSONObject("data");
            mReciveData = new BarrageType.BarData();
            mReciveData.setBarrageContent(data.getString("barrageContent"));
            mReciveData.setAvatarUrl(data.getString("avatarUrl"));
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject json =(JSONObject) JSON.toJSON(mSendData);
        // Reads the inherited type field, so on the sending side getData returns the outgoing
        // BarData.
        mReciveData = ((BarrageType)type).getData();
        return json;
    }

    @Override
    public BarrageType.BarData getData() {
        return mReciveData;
    }
}
