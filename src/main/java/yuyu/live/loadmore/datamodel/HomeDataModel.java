/*
 * Loads the home screen's rooms together with its banners in one request and posts both in a
 * single ImageListDataEvent on EventCenter. The request takes no page argument, so every
 * doQueryData call asks for the same set. Events carry this model as their source, including the
 * ErrorMessageDataEvent posted on server, network or logout failures.
 */
package yuyu.live.loadmore.datamodel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import in.srain.cube.views.list.ListPageInfo;
import in.srain.cube.views.list.PagedListDataModel;

import java.util.ArrayList;
import java.util.List;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.loadmore.event.ErrorMessageDataEvent;
import yuyu.live.loadmore.event.EventCenter;
import yuyu.live.loadmore.event.ImageListDataEvent;
import yuyu.live.model.BannerInfo;
import yuyu.live.model.RoomList;
import yuyu.live.mvp.Interface.DataCallBack;

public class HomeDataModel extends PagedListDataModel<RoomList> {

    private String jsonStr;
    private String bannerStr;
    private String uid;
    public HomeDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo<RoomList>(numPerPage);
    }

    @Override
    protected void doQueryData(){
        ProtocolUtil.fetch_user_room(new DataCallBack() {
            @Override
            protected void DataSuccess(JSONObject object) {
                  JSONObject dataObject = object.getJSONObject("data");

                        // Without a data object, no event is posted for this request.
                        if (dataObject != null) {
                            // Created before the room check, so both branches fill the same event.
                            ImageListDataEvent event=new ImageListDataEvent();
                            JSONArray roomArray = dataObject.getJSONArray("rooms");
                            JSONArray bannerObject = dataObject.getJSONArray("banner");
                            // No rooms gives an empty list flagged isEmpty rather than a missing
                            // list, so the event is still posted.
                            if (roomArray.size() > 0){
                                jsonStr = roomArray.toJSONString();
                                List<RoomList> dataList = JSON.parseArray(jsonStr, RoomList.class);
                                event.imageList = dataList;
                            }else{
                                event.imageList = new ArrayList<RoomList>();
                                event.isEmpty=true;
                            }
                            // Banners are parsed after the room branch whatever its outcome, so a
                            // reply with no rooms still delivers the banner list.
                            bannerStr = bannerObject.toJSONString();
                            List<BannerInfo> mBannerList = JSON.parseArray(bannerStr, BannerInfo.class);
                            event.bannerInfoList = mBannerList;
                            // HomeDataModel.this is used, not this, because this here refers to
                            // the anonymous callback.
                            event.source = HomeDataModel.this;
                            EventCenter.getInstance().post(event);
                        }
            }

            @Override
            protected void DataError(String msg) {
                // The first argument marks the failure kind: "dataerror", "logout", or the network
                // message repeated.
                ErrorMessageDataEvent event = new ErrorMessageDataEvent("dataerror",msg);
                event.source = HomeDataModel.this;
                EventCenter.getInstance().post(event);
            }

            @Override
            protected void NetError(HttpException e, String s) {
                ErrorMessageDataEvent event = new ErrorMessageDataEvent(s,s);
                event.source = HomeDataModel.this;
                EventCenter.getInstance().post(event);
            }

            @Override
            protected void LogOut(String msg) {
                ErrorMessageDataEvent event = new ErrorMessageDataEvent("logout",msg);
                event.source = HomeDataModel.this;
                EventCenter.getInstance().post(event);
            }
        });
    }

}
