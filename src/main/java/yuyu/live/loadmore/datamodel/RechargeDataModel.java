/*
 * Fetches one page of recharge records, ten per request, and reports the result through
 * EventCenter. A non-empty page posts a DataEvent with the parsed records and a hasMore flag, and
 * an empty page posts a DataEvent marked empty. Failures post an ErrorMessageDataEvent. SetCurInfo
 * must run first, since it sets both the page and the size that the request sends.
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
import yuyu.live.loadmore.event.DataEvent;
import yuyu.live.loadmore.event.ErrorMessageDataEvent;
import yuyu.live.loadmore.event.EventCenter;
import yuyu.live.model.RechargeData;
import yuyu.live.mvp.Interface.DataCallBack;

public class RechargeDataModel extends PagedListDataModel<RechargeData> {

    private String jsonStr;
    private int page;
    private int size;

    /**
     * numPerPage only sizes the base class's page info; SetCurInfo fixes the request size at 10.
     */
    public RechargeDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo<RechargeData>(numPerPage);
    }

    public void SetCurInfo(int curPage){
        this.size = 10;
        this.page = curPage;
    }

    @Override
    protected void doQueryData(){
        ProtocolUtil.fetch_user_recordlist(page, size, new DataCallBack() {
            @Override
            protected void DataSuccess(JSONObject object) {

                JSONArray recordArray = object.getJSONArray("data");
                if(recordArray.size() > 0){
                    jsonStr = recordArray.toJSONString();
                    List<RechargeData> dataList = JSON.parseArray(jsonStr, RechargeData.class);
                    DataEvent event = new DataEvent();
                    event.dataList = dataList;
                    // More pages remain while the requested page is below the reply's total: page
                    // 3 with total 4 gives true, and page 4 with total 4 gives false.
                    event.hasMore = page < object.getInteger("total");
                    EventCenter.getInstance().post(event);
                } else {
                    // Empty page: an empty list flagged isEmpty, with hasMore left at its default.
                    DataEvent event = new DataEvent();
                    event.dataList = new ArrayList<RechargeData>();
                    event.isEmpty = true;
                    EventCenter.getInstance().post(event);
                }
            }

            @Override
            protected void DataError(String msg) {
                // The first argument marks the failure kind: "dataerror", "logout", or the network
                // message used for both fields.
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
