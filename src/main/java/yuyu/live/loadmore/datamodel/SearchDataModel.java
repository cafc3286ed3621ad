/*
 * Runs one page of a text search and posts the matching rooms and users together in a single
 * SearchEvent on EventCenter. SetCurInfo must be called before doQueryData, since the query text,
 * the page and the page size all come from it. The type parameter only types the base class's page
 * info; the posted lists are always RoomList and SearchUserData. Server, network and logout
 * failures post an ErrorMessageDataEvent instead.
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

import yuyu.live.base.MainApplication;
import yuyu.live.common.ProtocolUtil;
import yuyu.live.loadmore.event.ErrorMessageDataEvent;
import yuyu.live.loadmore.event.EventCenter;
import yuyu.live.loadmore.event.SearchEvent;
import yuyu.live.model.RoomList;
import yuyu.live.model.SearchUserData;
import yuyu.live.mvp.Interface.DataCallBack;

public class SearchDataModel<T> extends PagedListDataModel<T> {
    int size;
    int page;
    boolean isUser=false;
    String mContent;
    private String tiltleStr;
    private String userStr;
    public SearchDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo<T>(numPerPage);
    }

    public void SetCurInfo(String content,boolean isUser,int curPage) {
        this.mContent = content;
        this.isUser = isUser;
        // Page size comes from the shared application-wide value, not from numPerPage.
        this.size = MainApplication.size;
        this.page = curPage;
    }
    @Override
    protected void doQueryData(){
        ProtocolUtil.fetch_user_search(mContent, page, size, new DataCallBack() {
            @Override
            protected void DataSuccess(JSONObject object) {
                // The locals start as empty lists and zero totals, so inside this method they are
                // never null even when a section is missing.
                boolean roomHasData=false;
                boolean userHasData=false;
                int roomTotal = 0, usertotal = 0;
                List<RoomList> roomLists = new ArrayList<RoomList>();
                List<SearchUserData> userDataList = new ArrayList<SearchUserData>();

                SearchEvent event = new SearchEvent();

                // A null reply ends here without posting, so listeners receive no event for this
                // request.
                if (object == null)
                    return;

                JSONObject dataObject = object.getJSONObject("data");
                // A missing data object still posts the event below, with every field at its
                // default.
                if (dataObject != null) {

                    JSONObject roomObject = dataObject.getJSONObject("rooms");
                    JSONObject userObject = dataObject.getJSONObject("users");

                    if (roomObject != null) {
                        // Each section's total is copied to the event only when that section is
                        // present, and getIntValue yields 0 if total is absent.
                        roomTotal = roomObject.getIntValue("total");
                        JSONArray roomArray = roomObject.getJSONArray("data");

                        event.roomTotal = roomTotal;
                        tiltleStr = roomArray.toJSONString();
                        roomLists = JSON.parseArray(tiltleStr, RoomList.class);
                        roomHasData=true;
                    }
                    if (userObject != null) {
                        usertotal = userObject.getIntValue("total");
                        JSONArray userArray = userObject.getJSONArray("data");
                        event.userTotal = usertotal;
                        userHasData=true;
                        userStr = userArray.toJSONString();
                        userDataList = JSON.parseArray(userStr, SearchUserData.class);
                    }
                    // Sections absent from the response leave the event's list and empty flag at
                    // their defaults; a present one is empty when its list is.
                    if (roomHasData){
                        event.roomList=roomLists;
                        event.roomEmpty=roomLists.isEmpty();
                    }
                    if (userHasData){
                        event.userList=userDataList;
                        event.userEmpty=userDataList.isEmpty();
                    }
                }
                EventCenter.getInstance().post(event);
            }

            @Override
            protected void DataError(String msg) {
                // The first argument marks the failure kind: "dataerror", "logout", or the network
                // message repeated.
                ErrorMessageDataEvent event = new ErrorMessageDataEvent("dataerror",msg);
                EventCenter.getInstance().post(event);
            }

            @Override
            protected void NetError(HttpException e, String s) {
                ErrorMessageDataEvent event = new ErrorMessageDataEvent(s,s);
                EventCenter.getInstance().post(event);
            }

            @Override
            protected void LogOut(String msg) {
                ErrorMessageDataEvent event = new ErrorMessageDataEvent("logout",msg);
                EventCenter.getInstance().post(event);
            }
        });
    }
}
