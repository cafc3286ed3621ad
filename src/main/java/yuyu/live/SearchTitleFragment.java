/*
 * Lists rooms whose titles match a search term, with pull-to-refresh and load-more over a paged
 * model. setData stores the term and, once the view exists, schedules an automatic refresh. The
 * refresh handler resets CurPage to 1 and passes the term and page to SearchDataModel before
 * querying, and load-more does the same with the next page. Replies come back as SearchEvent or
 * ErrorMessageDataEvent through handlers bound with EventCenter; these fill the model's list page
 * info, which the adapter draws from. createView builds everything, so clearList depends on it
 * having run.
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
import yuyu.live.loadmore.viewholders.SearchTitleViewHolder;
import yuyu.live.model.RoomList;

public class SearchTitleFragment extends DemoTitleBaseFragment{
    private static final int CONST_TITLE = 1;
    private static final int CONST_USER = 2;

    /**
     * Page last requested. Refresh resets it, load-more raises it, and the SearchEvent handler
     * compares it with roomTotal to decide hasMore.
     */
    private int CurPage = 1;
    private Context  mContext;
    private View view;
    private ListView mResultListView;
    private PtrFrameLayout mPtrFrameLayout;
    private PagedListViewDataAdapter mTitleAdapter;
    private SearchDataModel mDataModel;
    private TextView mEmptyTv;
    private RelativeLayout mEmptyLayout;
    /**
     * Search term sent with every page request; null until setData is called.
     */
    private String mContent;

    public SearchTitleFragment(Context ct) {
        mContext = ct;
    }

    /**
     * Only content is used here. Before createView has run, the term is just stored and no refresh
     * is scheduled, so the next refresh or load-more picks it up.
     */
    public void setData(boolean user,String content) {
        mContent = content;
        if(mPtrFrameLayout != null) {
            mPtrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrameLayout.autoRefresh(false);
                }
            }, 150);
        }
    }

    public void clearList() {
        mDataModel.getListPageInfo().getDataList().clear();
        mTitleAdapter.notifyDataSetChanged();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.search_layout, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        initRefreshView(view);
    }

    /**
     * Only shows the empty layout; the SearchEvent handler hides it again.
     */
    private void updateEmptyView() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mEmptyTv.setText("当前无匹配标题");
    }

    private void initRefreshView(View view) {
        mDataModel = new SearchDataModel(5);
        mTitleAdapter = new PagedListViewDataAdapter();

        ViewHolderCreator viewHolderCreator = new ViewHolderCreator<RoomList>() {
            @Override
            public ViewHolderBase<RoomList> createViewHolder(int position) {
                // Holders get the context the constructor supplied.
                return new SearchTitleViewHolder(mContext);
            }
        };
        mTitleAdapter.setViewHolderCreator(viewHolderCreator);
        mTitleAdapter.setListPageInfo(mDataModel.getListPageInfo());

        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh starts only when the result list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mResultListView , header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                CurPage = 1;
                // Page one is requested with the current term, whatever load-more position came
                // before.
                mDataModel.SetCurInfo(mContent, false,CurPage);
                mDataModel.queryFirstPage();
            }
        });
        mEmptyLayout = (RelativeLayout)view.findViewById(R.id.empty_layout);
        mEmptyTv = (TextView)view.findViewById(R.id.empty_textview);
        mResultListView = (ListView)view.findViewById(R.id.load_more_fans_attion);
        // 头部空白
        View headerMarginView = new View(mContext);
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        mResultListView.addHeaderView(headerMarginView);

        final LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultHeader(4);
        mResultListView.setAdapter(mTitleAdapter);

        // load more container
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                L.d("mpeng onLoadMore queryNextPage");
                // Asks for the next page with the same term; unlike a refresh, CurPage is not
                // reset first.
                CurPage += 1;
                mDataModel.SetCurInfo(mContent, false,CurPage );
                mDataModel.queryNextPage();
            }
        });

        EventCenter.bindContainerAndHandler(this, new DemoSimpleEventHandler() {
            public void onEvent(SearchEvent event) {
                // The empty layout shows only when page one returns an empty, non-null list. A
                // null list or any later page hides it.
                if(CurPage == 1 && event.roomList != null && event.roomList.size() == 0) {
                    updateEmptyView();
                }else {
                    mEmptyLayout.setVisibility(View.GONE);
                }
                mPtrFrameLayout.refreshComplete();
                boolean hasMore = true;
                // hasMore stays true while roomTotal is greater than CurPage. With roomTotal 3,
                // the replies to pages 1 and 2 allow more, and the reply to page 3 turns load-more
                // off.
                if(event.roomTotal <= CurPage ) {
                    hasMore = false;
                }
                // The flag computed here, not one taken from the event, is stored, then read back
                // for loadMoreFinish.
                mDataModel.getListPageInfo().updateListInfo(event.roomList, hasMore);
                loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo().hasMore());
                mTitleAdapter.notifyDataSetChanged();
            }

            public void onEvent(ErrorMessageDataEvent event) {
                // Ends the refresh and reports the message to the load-more footer. CurPage is
                // left as it was.
                mPtrFrameLayout.refreshComplete();
                loadMoreListViewContainer.loadMoreError(0, event.message);
                // Only an error tagged logout also shows the logout toast.
                if(TextUtils.equals(event.dataTag,"logout")) {
                    RequestUtil.toastLogout(mContext,event.message);
                }
            }
        }).tryToRegisterIfNot();
    }
}
