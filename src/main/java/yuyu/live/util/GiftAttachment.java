/*
 * Carries a GiftType as a chat room custom attachment. packData serialises the outgoing GiftType
 * with fastjson and points mReciveData at its GiftData. parseData copies ten gift fields plus
 * avatarUrl from received JSON into a GiftData, which getData returns. One holder serves both
 * directions: on the sender it is the outgoing data, on the receiver the parsed data.
 */
package yuyu.live.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import yuyu.live.model.GiftType;

public class GiftAttachment extends CustomAttachment {

    GiftType mSendData;
    GiftType.GiftData  mReciveData;

    public GiftAttachment(Object type) {
        super(type);
        this.mSendData=(GiftType)type;
    }

    @Override
    protected void parseData(JSONObject data) {
        // The holder is created lazily and then reused, so a second parse overwrites the same
        // GiftData object in place.
        if(mReciveData == null) {mReciveData = new GiftType.GiftData();}
        mReciveData.setGiftImage(data.getString("giftImage"));
        mReciveData.setGiftNumber(data.getInteger("giftNumber"));
        mReciveData.setGiftContent(data.getString("giftContent"));
        mReciveData.setGiftName(data.getString("giftName"));
        mReciveData.setGiftType(data.getInteger("giftType"));
        mReciveData.setGiftShowNumber(data.getInteger("giftShowNumber"));
        mReciveData.setGiftCombo(data.getInteger("giftCombo"));
        mReciveData.setGiftRandom(data.getInteger("giftRandom"));
        mReciveData.setGiftStartNumber(data.getInteger("giftStartNumber"));
        mReciveData.setGiftEndNumber(data.getInteger("giftEndNumber"));
        mReciveData.setAvatarUrl(data.getString("avatarUrl"));
    }

    @Override
    protected JSONObject packData() {

        JSONObject json =(JSONObject) JSON.toJSON(mSendData);
        // Serialises first, then exposes the outgoing GiftData through getData, so the sender can
        // render the gift without a parse.
        mReciveData = mSendData.getData();
        return json;
    }

    @Override
    public GiftType.GiftData getData() {
        return mReciveData;
    }
}
