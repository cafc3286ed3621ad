/*
 * Loads one page of rooms for a listing screen and posts the result on EventCenter as an
 * ImageListDataEvent. Each event is tagged with this model as its source, so subscribers can
 * ignore events that other models post on the same bus. setCurInfo chooses the page before
 * doQueryData sends it. Server, network and logout failures post an ErrorMessageDataEvent that
 * carries the same source tag.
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
import yuyu.live.model.RoomList;
import yuyu.live.mvp.Interface.DataCallBack;

public class FindDataModel extends PagedListDataModel<RoomList> {

    private String jsonStr;
    private String bannerStr;
    /**
     * Starts at 1, which is the page requested if setCurInfo is never called.
     */
    private int curPage=1;
    public FindDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo<RoomList>(numPerPage);
    }

    public void setCurInfo(int page) {
        curPage=page;
    }

    @Override
    protected void doQueryData(){
        ProtocolUtil.fetch_new_room(curPage, new DataCallBack() {
            @Override
            protected void DataSuccess(JSONObject object) {
                JSONObject dataObject = object.getJSONObject("data");

                // When the reply has no data object, neither branch runs and no event is posted at
                // all, so listeners get no signal for that request.
                if (dataObject != null) {
                    JSONArray roomArray = dataObject.getJSONArray("rooms");
                    JSONArray bannerObject = dataObject.getJSONArray("banner");
                    // The rooms array decides the outcome. A non-empty array posts the parsed list
                    // with the reply's top-level total. An empty one posts an empty list flagged
                    // isEmpty, with total left at its default.
                    if (roomArray.size() > 0){
                        jsonStr = roomArray.toJSONString();
                        bannerStr = bannerObject.toJSONString();
                        List<RoomList> dataList = JSON.parseArray(jsonStr, RoomList.class);

                        ImageListDataEvent event = new ImageListDataEvent();
                        event.imageList = dataList;
                        event.total = object.getIntValue("total");
                        // FindDataModel.this is needed because a plain this here refers to the
                        // anonymous callback, not to the model.
                        event.source = FindDataModel.this;
                        EventCenter.getInstance().post(event);
                    }else{
                        ImageListDataEvent event = new ImageListDataEvent();
                        event.imageList = new ArrayList<RoomList>();
                        event.isEmpty=true;
                        event.source = FindDataModel.this;
                        EventCenter.getInstance().post(event);
                    }
                }

            }

            @Override
            protected void DataError(String msg) {
                // As in the other models, the first argument marks the error kind: "dataerror",
                // "logout", or the network message in both fields.
                ErrorMessageDataEvent event = new ErrorMessageDataEvent("dataerror",msg);
                event.source = FindDataModel.this;
                EventCenter.getInstance().post(event);
            }

            @Override
            protected void NetError(HttpException e, String s) {
                ErrorMessageDataEvent event = new ErrorMessageDataEvent(s,s);
                event.source = FindDataModel.this;
                EventCenter.getInstance().post(event);
            }

            @Override
            protected void LogOut(String msg) {
                ErrorMessageDataEvent event = new ErrorMessageDataEvent("logout",msg);
                event.source = FindDataModel.this;
                EventCenter.getInstance().post(event);
            }
        });
    }

}
