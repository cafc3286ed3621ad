/*
 * Carries a PriseType as a chat room custom attachment. packData serialises it with fastjson, and
 * parseData reads bubbleNumber and bubbleColor into a BarData.
 */
package yuyu.live.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import yuyu.live.model.PriseType;

public class PriseAttachment extends CustomAttachment {

    PriseType mSendData;
    PriseType.BarData mReciveData;

    public PriseAttachment(Object type) {
        super(type);
        this.mSendData=(PriseType)type;
    }

    @Override
    protected void parseData(JSONObject data) {
        // The holder is created before the null check, so after any parse getData returns a
        // BarData, empty when the payload was null.
        if(mReciveData == null) {mReciveData = new PriseType.BarData();}
        if(data !=null){
            mReciveData.setBubbleNumber(data.getInteger("bubbleNumber"));
            mReciveData.setBubbleColor(data.getInteger("bubbleColor"));
        }
    }

    @Override
    protected JSONObject packData() {

        JSONObject json =(JSONObject) JSON.toJSON(mSendData);
        // Reads the inherited type field, so the sender's getData returns the outgoing BarData.
        mReciveData = ((PriseType)type).getData();
        return json;
    }

    @Override
    public PriseType.BarData getData() {
        return mReciveData;
    }

}
