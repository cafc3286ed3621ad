/*
 * Shows user search results in a paged list with pull-to-refresh. A caller sets the query with
 * setData, which starts a refresh once the view exists. The refresh handler resets CurPage to 1
 * and asks SearchDataModel for the first page, and the load-more handler raises CurPage and asks
 * for the next page. Results arrive later as SearchEvent or ErrorMessageDataEvent through
 * EventCenter. The handler loads them into the ListPageInfo that the adapter also reads, then
 * stops the refresh and load-more indicators. CurPage and mContent are the state shared between
 * the request side and the event side.
 */
package yuyu.live;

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

import yuyu.live.common.L;
import yuyu.live.common.RequestUtil;
import yuyu.live.loadmore.DemoTitleBaseFragment;
import yuyu.live.loadmore.datamodel.SearchDataModel;
import yuyu.live.loadmore.event.DemoSimpleEventHandler;
import yuyu.live.loadmore.event.ErrorMessageDataEvent;
import yuyu.live.loadmore.event.EventCenter;
import yuyu.live.loadmore.event.SearchEvent;
import yuyu.live.loadmore.viewholders.SearchUserViewHolder;
import yuyu.live.model.SearchUserData;

public class SearchUserFragment extends DemoTitleBaseFragment{

    /**
     * Page number of the latest request. It starts at 1 and is compared with event.userTotal to
     * decide whether more pages remain.
     */
    private int CurPage = 1;
    private int CurLayout = -1;
    private boolean isUser = false;
    /**
     * Search text sent with every first-page and next-page request; only setData assigns it.
     */
    private String mContent;
    private SearchDataModel mDataModel;
    private PagedListViewDataAdapter<SearchUserData> mUserAdapter;
    private PtrFrameLayout mPtrFrameLayout;
    private Context mContext;
    private RelativeLayout mEmptyLayout;
    private TextView mEmptyTv;
    private ListView mResultListView;
    private View view;
    private static final int CONST_TITLE = 1;
    private static final int CONST_USER = 2;
    /**
     * The stored Context is used later to build row view holders and the header spacer view.
     */
    public SearchUserFragment(Context context){
        mContext = context;
    }

    /**
     * Stores the query and, if the view already exists, schedules a refresh 150 ms later. Before
     * createView, mPtrFrameLayout is null, so nothing is fetched here and the query waits for the
     * next pull.
     */
    public void setData(boolean user,String content){
        isUser = user;
        if (isUser){
            CurLayout = CONST_USER;
        }else{
            CurLayout = CONST_TITLE;
        }
        mContent = content;
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrameLayout.autoRefresh(false);
                }
            }, 150);
        }
    }

    /**
     * Needs createView to have run, since mDataModel and mUserAdapter are built in
     * initRefreshView. The list cleared here is the same one the adapter shows.
     */
    public void clearList(){
        mDataModel.getListPageInfo().getDataList().clear();
        mUserAdapter.notifyDataSetChanged();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.search_layout,null);
        if (isUser){
            CurLayout = CONST_USER;
        }else{
            CurLayout = CONST_TITLE;
        }
        initView(view);
        return view;
    }
    private void initView(View view){
        initRefreshView(view);
    }

    private void updateEmptyView() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mEmptyTv.setText("还没有找到ta呢");
    }

    private void initRefreshView(View view){
        // The data model owns the ListPageInfo. Handing that same instance to the adapter below
        // means the event handler's updates appear after notifyDataSetChanged without copying.
        mDataModel = new SearchDataModel(5);
        mUserAdapter = new PagedListViewDataAdapter<>();

        ViewHolderCreator<SearchUserData> viewHolderCreator = new ViewHolderCreator<SearchUserData>(){

            @Override
            public ViewHolderBase<SearchUserData> createViewHolder(int position) {
                return new SearchUserViewHolder(mContext);
            }
        };

        mUserAdapter.setViewHolderCreator(viewHolderCreator);

        mUserAdapter.setListPageInfo(mDataModel.getListPageInfo());

        mPtrFrameLayout = (PtrFrameLayout) view
                .findViewById(R.id.load_more_list_view_ptr_frame);

        // Keeps the refresh header shown for at least 1000 ms, even when the response comes back
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when mResultListView can't scroll further up. The
                // check uses the list, not the content view passed in; the field is assigned later
                // in this method, before any pull can happen.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mResultListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 1, so the empty-view and hasMore checks in the
                // SearchEvent handler treat the reply as a first page.
                CurPage = 1;
                mDataModel.SetCurInfo(mContent,true,CurPage);
                mDataModel.queryFirstPage();
            }
        });

        mEmptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        mEmptyTv = (TextView) view.findViewById(R.id.empty_textview);
        mResultListView  = (ListView) view.findViewById(R.id.load_more_fans_attion);

        View headerMarginView = new View(mContext);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20));
        headerMarginView.setLayoutParams(layoutParams);
        // A blank 20 dp header adds space above the first result. It is added before setAdapter
        // below.
        mResultListView.addHeaderView(headerMarginView);

        final LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) view
                .findViewById(R.id.load_more_list_view_container);

            loadMoreListViewContainer.useDefaultHeader(CONST_USER);


        mResultListView.setAdapter(mUserAdapter);

        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                L.d("mpeng onLoadMore queryNextPage");
                // Incremented before the query, so the query asks for it and, when the SearchEvent
                // arrives, CurPage names the page just loaded.
                CurPage++;
                mDataModel.SetCurInfo(mContent,true,CurPage);
                mDataModel.queryNextPage();
            }
        });

        EventCenter.bindContainerAndHandler(this, new DemoSimpleEventHandler() {
            public void onEvent(SearchEvent event) {
                // The empty message appears only when page 1 returns a non-null, empty list. A
                // null list or an empty later page hides it instead.
                if(CurPage == 1 && event.userList != null && event.userList.size() == 0){
                    updateEmptyView();
                }else{
                    mEmptyLayout.setVisibility(View.GONE);
                }

                mPtrFrameLayout.refreshComplete();
                boolean hasMore = true;

                // userTotal is compared with CurPage, so it acts as a page count. With userTotal
                // 3, pages 1 and 2 report more, and page 3 ends load-more.
                if (event.userTotal <= CurPage){
                    hasMore = false;
                }

                mDataModel.getListPageInfo().updateListInfo(event.userList, hasMore);
                loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(),
                        mDataModel.getListPageInfo().hasMore());

                mUserAdapter.notifyDataSetChanged();
            }

            // On failure, both indicators stop and the message goes to the load-more footer. A
            // dataTag of logout also shows the logout toast.
            public void onEvent(ErrorMessageDataEvent event) {
                mPtrFrameLayout.refreshComplete();
                loadMoreListViewContainer.loadMoreError(0, event.message);
                if(TextUtils.equals(event.dataTag,"logout")){
                    RequestUtil.toastLogout(mContext,event.message);
                }
            }
        }).tryToRegisterIfNot();
    }
}
