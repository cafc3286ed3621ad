/*
 * Fragment that shows a paged list of cash records with pull-to-refresh and load-more. createView
 * wires a CashDataModel into a PagedListViewDataAdapter, makes refresh reset CurPage to 1 and
 * query the first page, and makes load-more raise CurPage and query the next page. Results and
 * errors come back as events through EventCenter. The handler merges them into the list page info
 * shared by model and adapter, updates the empty view, and ends the refresh and load-more
 * indicators. mContext, used by the view holders and the header spacer, is set in onAttach.
 */
package yuyu.live;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.list.PagedListViewDataAdapter;
import in.srain.cube.views.list.ViewHolderBase;
import in.srain.cube.views.list.ViewHolderCreator;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import yuyu.live.common.L;
import yuyu.live.common.RequestUtil;
import yuyu.live.loadmore.DemoTitleBaseFragment;
import yuyu.live.loadmore.datamodel.CashDataModel;
import yuyu.live.loadmore.event.DataEvent;
import yuyu.live.loadmore.event.DemoSimpleEventHandler;
import yuyu.live.loadmore.event.ErrorMessageDataEvent;
import yuyu.live.loadmore.event.EventCenter;
import yuyu.live.loadmore.viewholders.CashRecordViewHolder;
import yuyu.live.model.CashRecord;

public class CashRecordFragment extends DemoTitleBaseFragment {
    private Context mContext;
    private ListView mListView;
    private PtrFrameLayout mPtrFrameLayout;
    private CashDataModel mDataModel;
    private PagedListViewDataAdapter mAdapter;
    private View view;
    private RelativeLayout mEmptyLayout;
    private TextView mEmptyTv;
    /**
     * One-based page number; load-more increments it before querying, and refresh starts again at
     * page 1.
     */
    private int CurPage =1;

    /**
     * Starts an automatic refresh only when the list is null or empty, so a list that already has
     * rows is left as it is; the refresh runs onRefreshBegin and starts again at page 1.
     */
    public void refreshData(){
        if(mDataModel.getListPageInfo().getDataList() == null ||mDataModel.getListPageInfo().getDataList().size()==0){
            mPtrFrameLayout.autoRefresh(true);
        }
    }
    /**
     * Shows or hides the empty-state block of this fragment's layout; the event handler calls it
     * only for page-1 results.
     */
    private void updateEmpty(boolean show){
        if(show){
            mEmptyLayout.setVisibility(View.VISIBLE);
            mEmptyTv.setText("大王的提现为空");
        }else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Clears the list the adapter shares through setListPageInfo, then redraws so the rows
     * disappear at once.
     */
    public void clearList() {
        mDataModel.getListPageInfo().getDataList().clear();
        mAdapter.notifyDataSetChanged();
    }
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDataModel = new CashDataModel(5);
        mAdapter = new PagedListViewDataAdapter();
        ViewHolderCreator<CashRecord> viewHolderCreator = new ViewHolderCreator<CashRecord>() {
            @Override
            public ViewHolderBase<CashRecord> createViewHolder(int position) {
                return new CashRecordViewHolder(mContext);
            }
        };
        mAdapter.setViewHolderCreator(viewHolderCreator);
        // The adapter reads the model's list page info directly, so updating that info and calling
        // notifyDataSetChanged is enough to show new rows.
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());
        view = inflater.inflate(R.layout.recharge_record, null);
        mEmptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        mEmptyTv =  (TextView) view.findViewById(R.id.empty_textview);
        mPtrFrameLayout =  (PtrFrameLayout)view.findViewById(R.id.load_more_list_view_ptr_frame);
        // Keeps the refresh header shown for at least 1000 ms even if the query returns sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list can be pulled down, checked against
                // mListView rather than the content view passed in.
                boolean can = PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
                L.e("jdoe can is " + can);
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                L.d("jdoe onRefreshBegin");
                // The page is set on the model before the query so the model requests page 1.
                CurPage = 1;
                mDataModel.SetCurInfo(CurPage);
                mDataModel.queryFirstPage();
            }
        });
        mListView = (ListView) view.findViewById(R.id.load_more_listview);
        View headerMarginView = new View(mContext);
        // A full-width spacer 20dp tall above the first row.
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        mListView.addHeaderView(headerMarginView);
        final LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultHeader(0);

        mListView.setAdapter(mAdapter);
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Raised before the query: after page 1 has loaded, the first load-more asks for
                // page 2.
                CurPage++;
                mDataModel.SetCurInfo(CurPage);
                mDataModel.queryNextPage();
            }
        });
        EventCenter.bindContainerAndHandler(this, new DemoSimpleEventHandler() {
            public void onEvent(DataEvent<CashRecord> event) {
                mPtrFrameLayout.refreshComplete();
                // The empty state is decided only from page-1 results; an empty later page leaves
                // it unchanged.
                if(CurPage == 1){
                    updateEmpty(event.dataList.isEmpty());
                }
                // The list info is updated before loadMoreFinish so the container reads the new
                // isEmpty and hasMore values.
                mDataModel.getListPageInfo().updateListInfo(event.dataList, event.hasMore);
                loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo().hasMore());
                mAdapter.notifyDataSetChanged();
            }
            public void onEvent(ErrorMessageDataEvent event) {
                // A failed later page keeps load-more on and steps the page back, so the next
                // load-more asks for that page again; a failed first page waits for a refresh.
                mDataModel.getListPageInfo().updateListInfo(new ArrayList(), CurPage > 1);
                if (CurPage > 1) {
                    CurPage--;
                }
                // Error code 0 and the event's message go to the container.
                loadMoreListViewContainer.loadMoreError(0, event.message);
                mPtrFrameLayout.refreshComplete();
                // An error tagged "logout" also shows a logout toast with the event's message.
                if (TextUtils.equals(event.dataTag, "logout")) {
                    RequestUtil.toastLogout(mContext, event.message);
                }
            }
        }).tryToRegisterIfNot();
        // Starts the first load when the new model's list holds no rows.
        refreshData();
        return view;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }
}
