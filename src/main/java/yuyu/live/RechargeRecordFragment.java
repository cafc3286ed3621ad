/*
 * Shows a paged list of recharge records with pull-to-refresh and load-more. A page counter,
 * CurPage, is shared by the refresh handler, the load-more handler and refreshData: each one sets
 * it, passes it to the data model through SetCurInfo, then asks for the first or the next page.
 * Replies arrive as events on handlers bound to this fragment through EventCenter. A data event
 * merges rows into the model's list page info, which the adapter draws from, and an error event
 * steps the counter back. createView must run before refreshData or clearList, since it builds the
 * model and adapter they use, and it schedules the first refresh itself.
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

import yuyu.live.common.RequestUtil;
import yuyu.live.loadmore.DemoTitleBaseFragment;
import yuyu.live.loadmore.datamodel.RechargeDataModel;
import yuyu.live.loadmore.event.DataEvent;
import yuyu.live.loadmore.event.DemoSimpleEventHandler;
import yuyu.live.loadmore.event.ErrorMessageDataEvent;
import yuyu.live.loadmore.event.EventCenter;
import yuyu.live.loadmore.viewholders.RechargeRecordViewHolder;
import yuyu.live.model.RechargeData;

public class RechargeRecordFragment extends DemoTitleBaseFragment{
    /**
     * Page number of the latest request, starting at 1. It is raised before each next-page query
     * and lowered again when a later page fails, so after two load-mores and one failure it reads
     * 2.
     */
    private int CurPage = 1;
    /**
     * Set by the constructor or by onAttach. It is used to build view holders and logout toasts,
     * and read through getmContext for the list header.
     */
    private Context  mContext;
    private View view;
    private ListView mListView;
    private PtrFrameLayout mPtrFrameLayout;
    private PagedListViewDataAdapter mAdapter;
    private RechargeDataModel mDataModel;
    private RelativeLayout mEmptyLayout;
    private TextView mEmptyTv;


    /**
     * Keeps the given context only until onAttach replaces it with the hosting activity.
     */
    public RechargeRecordFragment(Context ct) {
        mContext = ct;
    }

    /**
     * The system re-creates the fragment through this constructor after a restore; onAttach then
     * sets mContext.
     */
    public RechargeRecordFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Overwrites any context passed to the constructor, so the attached activity is the one
        // used from here on.
        mContext = activity;
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Resets paging and asks the model for page one. The reply reaches the data-event handler
     * bound in createView, where CurPage == 1 drives the empty state. Needs createView to have
     * run, since mDataModel is built there.
     */
    public void refreshData() {
        CurPage = 1;
        mDataModel.SetCurInfo(CurPage);
        mDataModel.queryFirstPage();
    }

    /**
     * Called only for a page-one reply, so an empty later page never shows the empty layout.
     */
    private void updateEmpty(final boolean isEmpty) {
        if(isEmpty) {
          mEmptyLayout.setVisibility(View.VISIBLE);
          mEmptyTv.setText("大王还没有充值记录呢");
        }else{
          mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the shared data list in place and redraws. The adapter reads the model's page info
     * directly, so no re-binding is needed.
     */
    public void clearList() {
        mDataModel.getListPageInfo().getDataList().clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The model and the adapter share one list page info object, so the adapter renders
        // whatever updateListInfo puts into it.
        mDataModel = new RechargeDataModel(5);
        mAdapter = new PagedListViewDataAdapter();

        ViewHolderCreator viewHolderCreator = new ViewHolderCreator<RechargeData>() {
            @Override
            public ViewHolderBase<RechargeData> createViewHolder(int position) {
                // Each holder receives the list length as it stands when the holder is created;
                // the value does not follow later growth of the list.
                return new RechargeRecordViewHolder(mAdapter.getListPageInfo().getListLength(),mContext);
            }
        };
        mAdapter.setViewHolderCreator(viewHolderCreator);
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());

        view = inflater.inflate(R.layout.recharge_record, null);
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        // Keeps the refresh header showing for at least 1000 ms, even when the reply comes back
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
                // Refresh is allowed only when the list itself, not the frame's content view, is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh restarts at page one and discards the load-more position.
                CurPage = 1;
                mDataModel.SetCurInfo(CurPage);
                mDataModel.queryFirstPage();
            }
        });
        mListView = (ListView)view.findViewById(R.id.load_more_listview);
        mEmptyLayout = (RelativeLayout)view.findViewById(R.id.empty_layout);
        mEmptyTv = (TextView)view.findViewById(R.id.empty_textview);
        // 头部空白
        View headerMarginView = new View(getmContext());
        // A 20dp blank header row spaces the first record from the top. As a list header, it is
        // not one of the adapter's rows.
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        mListView.addHeaderView(headerMarginView);

        final LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultHeader(0);
        mListView.setAdapter(mAdapter);

        // load more container
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Raises the page before querying, so the model is asked for CurPage. The error
                // handler undoes this step if that page fails.
                CurPage += 1;
                mDataModel.SetCurInfo(CurPage);
                mDataModel.queryNextPage();
            }
        });

        // query data just after this method
        EventCenter.bindContainerAndHandler(this, new DemoSimpleEventHandler() {
            public void onEvent(DataEvent<RechargeData> event) {
                // Ends the refresh animation for refresh and load-more replies alike.
                mPtrFrameLayout.refreshComplete();
                // Only a page-one reply decides the empty layout, so an empty later page leaves
                // the rows already shown visible.
                if(CurPage == 1) {
                    updateEmpty(event.dataList.isEmpty());
                }
                // Passes the event's hasMore flag into the page info. loadMoreFinish then reads
                // the merged state back, so the footer stops offering more once the flag is false.
                mDataModel.getListPageInfo().updateListInfo(event.dataList, event.hasMore);
                loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo().hasMore());
                mAdapter.notifyDataSetChanged();
            }

            public void onEvent(ErrorMessageDataEvent event) {
                // A failed later page keeps load-more on and steps the page back, so the next
                // load-more asks for that page again; a failed first page waits for a refresh.
                mDataModel.getListPageInfo().updateListInfo(new ArrayList(), CurPage > 1);
                if(CurPage > 1) {
                    CurPage--;
                }
                loadMoreListViewContainer.loadMoreError(0, event.message);
                mPtrFrameLayout.refreshComplete();
                // Only an error tagged logout triggers the logout toast. Other errors are reported
                // through loadMoreError alone.
                if(TextUtils.equals(event.dataTag,"logout")) {
                    RequestUtil.toastLogout(mContext,event.message);
                }
            }
        }).tryToRegisterIfNot();

        // Delays the first automatic refresh by 50 ms, so it runs after createView has returned
        // the view. autoRefresh(false) then triggers onRefreshBegin, which queries page one.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 50);
       return view;
    }
}
