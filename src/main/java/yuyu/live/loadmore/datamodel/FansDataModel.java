/*
 * Loads one page of either a user's fans or the users they follow, chosen by the isFans flag, and
 * passes the result to listeners through EventCenter. SetCurInfo has to run before doQueryData,
 * because it fills the uid, the list choice, the page and the page size that the request uses.
 * Both branches parse the reply's data array into FansAttenionInfo items and post a FansDataEvent
 * carrying the list kind, the raw total and a hasMore flag. Server, network and logout failures
 * each post an ErrorMessageDataEvent instead.
 */
package yuyu.live.loadmore.datamodel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

import in.srain.cube.views.list.ListPageInfo;
import in.srain.cube.views.list.PagedListDataModel;

import java.util.List;

import yuyu.live.base.MainApplication;
import yuyu.live.common.ProtocolUtil;
import yuyu.live.loadmore.event.ErrorMessageDataEvent;
import yuyu.live.loadmore.event.EventCenter;
import yuyu.live.loadmore.event.FansDataEvent;
import yuyu.live.model.FansAttenionInfo;
import yuyu.live.mvp.Interface.DataCallBack;

public class FansDataModel extends PagedListDataModel<FansAttenionInfo> {
    int size;
    int page;
    private String jsonStr;
    private String uid;
    private String bannerStr;
    /**
     * Defaults to the following list until SetCurInfo says otherwise.
     */
    boolean isFans = false;
    public FansDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo<FansAttenionInfo>(numPerPage);
    }

    /**
     * Replaces all request state at once, so switching list kind or page takes a fresh call before
     * the next query.
     */
    public void SetCurInfo(String uid,boolean isFans,int curPage) {
        this.uid = uid;
        this.isFans = isFans;
        // Page size comes from the shared application-wide value, not from the constructor
        // argument.
        this.size = MainApplication.size;
        this.page = curPage;
    }
    @Override
    protected void doQueryData(){
        if (isFans) {
            // Fans branch: its callbacks mirror the following branch except for the endpoint and
            // the isFans flag set on the event.
            ProtocolUtil.fetch_usr_fans(uid, size, page, new DataCallBack() {
                @Override
                protected void DataSuccess(JSONObject object) {

                    JSONArray fansArray = object.getJSONArray("data");
                    // getIntValue gives 0 when total is absent, which makes hasMore false for any
                    // non-negative page.
                    int total = object.getIntValue("total");
                    jsonStr = fansArray.toJSONString();
                    List<FansAttenionInfo> dataList = JSON.parseArray(jsonStr, FansAttenionInfo.class);
                    FansDataEvent event = new FansDataEvent();
                    event.dataList = dataList;
                    // Set so that a single subscriber can tell which list this page belongs to.
                    event.isFans = true;
                    event.total = total;
                    // total counts pages: hasMore is false once the requested page reaches it, e.g.
                    // page 4 with total 4, and for a page past total or a total of 0.
                    if (page >= total) {
                        event.hasMore = false;
                    } else {
                        event.hasMore = true;
                    }
                    EventCenter.getInstance().post(event);
                }

                @Override
                protected void DataError(String msg) {
                    // Failures share one event type, and the first argument marks the kind:
                    // "dataerror", "logout", or the network message repeated.
                    ErrorMessageDataEvent event = new ErrorMessageDataEvent("dataerror", msg);
                    EventCenter.getInstance().post(event);
                }

                @Override
                protected void NetError(HttpException e, String s) {
                    ErrorMessageDataEvent event = new ErrorMessageDataEvent(s, s);
                    EventCenter.getInstance().post(event);
                }

                @Override
                protected void LogOut(String msg) {
                    ErrorMessageDataEvent event = new ErrorMessageDataEvent("logout", msg);
                    EventCenter.getInstance().post(event);
                }
            });
        } else {
            // Following branch: the same parsing and events as the fans branch, with isFans set to
            // false.
            ProtocolUtil.fetch_usr_follow(uid, size, page, new DataCallBack() {
                @Override
                protected void DataSuccess(JSONObject object) {

                    JSONArray followArray = object.getJSONArray("data");
                    int total = object.getIntValue("total");
                    jsonStr = followArray.toJSONString();
                    List<FansAttenionInfo> dataList = JSON.parseArray(jsonStr, FansAttenionInfo.class);
                    FansDataEvent event = new FansDataEvent();
                    event.dataList = dataList;
                    event.isFans = false;
                    event.total = total;
                    // Same end-of-list rule as the fans branch: a page at or past total stops
                    // loading.
                    if (page >= total) {
                        event.hasMore = false;
                    } else {
                        event.hasMore = true;
                    }
                    EventCenter.getInstance().post(event);
                }

                @Override
                protected void DataError(String msg) {
                    ErrorMessageDataEvent event = new ErrorMessageDataEvent("dataerror", msg);
                    EventCenter.getInstance().post(event);
                }

                @Override
                protected void NetError(HttpException e, String s) {
                    ErrorMessageDataEvent event = new ErrorMessageDataEvent(s, s);
                    EventCenter.getInstance().post(event);
                }

                @Override
                protected void LogOut(String msg) {
                    ErrorMessageDataEvent event = new ErrorMessageDataEvent("logout", msg);
                    EventCenter.getInstance().post(event);
                }
            });
        }
    }
}
