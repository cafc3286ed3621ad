/*
 * Fetches one page of cash records for the paged list and reports the result only by posting
 * events on EventCenter. SetCurInfo must set the page before doQueryData runs, because the request
 * reads that field. A non-empty reply becomes a DataEvent with the parsed records and a hasMore
 * flag. An empty reply becomes a DataEvent marked empty, and each failure path posts an
 * ErrorMessageDataEvent instead.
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
import yuyu.live.model.CashRecord;
import yuyu.live.mvp.Interface.DataCallBack;

public class CashDataModel extends PagedListDataModel<CashRecord> {

    private String jsonStr;
    private int page;
    private int size;

    /**
     * numPerPage only sizes the base class's ListPageInfo; the request itself always asks for 20
     * records.
     */
    public CashDataModel(int numPerPage) {
        mListPageInfo = new ListPageInfo<CashRecord>(numPerPage);
    }

    public void SetCurInfo(int curpage){
        this.size = 20;
        this.page = curpage;
    }

    @Override
    protected void doQueryData() {
        ProtocolUtil.fetch_user_cashrecord(page, 20, new DataCallBack() {
            @Override
            protected void DataSuccess(JSONObject object) {

                JSONArray recordArray = object.getJSONArray("data");
                if(recordArray.size() > 0){
                    jsonStr = recordArray.toJSONString();
                    List<CashRecord> dataList = JSON.parseArray(jsonStr, CashRecord.class);
                    DataEvent event = new DataEvent();
                    event.dataList = dataList;
                    // hasMore compares the requested page with the reply's total: page 2 with
                    // total 5 gives true, and page 5 with total 5 gives false.
                    event.hasMore = page < object.getInteger("total");
                    EventCenter.getInstance().post(event);
                } else {
                    // An empty array yields an empty, non-null list flagged isEmpty, with hasMore
                    // left at its default.
                    DataEvent event = new DataEvent();
                    event.dataList = new ArrayList<CashRecord>();
                    event.isEmpty = true;
                    EventCenter.getInstance().post(event);
                }
            }

            @Override
            protected void DataError(String msg) {
                // The first argument tells failure kinds apart: "dataerror", "logout", or, for
                // network errors, the message itself repeated in both fields.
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

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

}
