/*
 * Shows live rooms in a grid with pull-to-refresh and a tap-to-load-more footer, and opens the
 * live player for a tapped room. createView builds FindDataModel, an adapter sharing its
 * ListPageInfo and an EventCenter handler; the first page is requested 150 ms later through
 * refresh, and further pages come from the footer with CurPage raised by one. Results arrive as
 * ImageListDataEvent or ErrorMessageDataEvent and are taken only when their source is this
 * fragment's model. Opening a room needs MainApplication.detail, so a tap first loads the user
 * detail while it is still null.
 */
package yuyu.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.list.PagedListViewDataAdapter;
import in.srain.cube.views.list.ViewHolderBase;
import in.srain.cube.views.list.ViewHolderCreator;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import yuyu.live.base.MainApplication;
import yuyu.live.common.RequestUtil;
import yuyu.live.loadmore.DemoTitleBaseFragment;
import yuyu.live.loadmore.datamodel.FindDataModel;
import yuyu.live.loadmore.event.DemoSimpleEventHandler;
import yuyu.live.loadmore.event.ErrorMessageDataEvent;
import yuyu.live.loadmore.event.EventCenter;
import yuyu.live.loadmore.event.ImageListDataEvent;
import yuyu.live.loadmore.viewholders.FindGridViewHolder;
import yuyu.live.model.RoomList;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.model.UserDetailModel;
import yuyu.live.presenter.LivingActivity;

public class FindFragment extends DemoTitleBaseFragment {

    /**
     * Reads its rows from the model's ListPageInfo, set in createView, so the handler's updates
     * show after notifyDataSetChanged.
     */
    private PagedListViewDataAdapter<RoomList> mAdapter;

    private Context mContext;

    /**
     * Page number sent to FindDataModel: 1 after refresh or pull-down, raised by one on each
     * footer tap, and compared with event.total.
     */
    private int CurPage = 1;

    private RelativeLayout mEmptyLayout;

    private FindDataModel mDataModel;

    private PtrFrameLayout mPtrFrameLayout;

    private GridViewWithHeaderAndFooter mGridView;

    private UserDetailModel detailModel;

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static FindFragment newInstance() {
        Bundle args = new Bundle();
        FindFragment fragment = new FindFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity serves as the context for row holders, the header spacer and intents;
        // onAttach runs before createView, so it is set when the views are built.
        mContext = activity;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new model is made on each createView; the event handler compares each event's source
        // with the current mDataModel.
        mDataModel = new FindDataModel(8);
        detailModel = new UserDetailModel("");
        mAdapter = new PagedListViewDataAdapter<RoomList>();
        ViewHolderCreator<RoomList> viewHolderCreator = new ViewHolderCreator<RoomList>() {
            public ViewHolderBase<RoomList> createViewHolder(int position) {
                return new FindGridViewHolder(mContext);
            }
        };
        mAdapter.setViewHolderCreator(viewHolderCreator);
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());

        View view = inflater.inflate(R.layout.fragment_load_more_grid_view, null);
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.load_more_grid_view_ptr_frame);
        mEmptyLayout = (RelativeLayout)view.findViewById(R.id.empty_layout);

        mPtrFrameLayout.setLoadingMinTime(1000);

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down restarts at page 1 with the same steps as refresh, but without hiding
                // the empty layout first.
                CurPage = 1;
                mDataModel.setCurInfo(CurPage);
                mDataModel.queryFirstPage();
            }
        });

        mGridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.load_more_grid_view);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A room opens only once MainApplication.detail is set: while it is null, the user
                // detail is queried and stored first, and the room opens from the success
                // callback.
                if(MainApplication.detail == null){
                    detailModel.startQuery(new IDataLoadListener<UserDetail>() {
                        @Override
                        public void onSuccess(UserDetail data) {
                            MainApplication.detail = data;
                            // The room is read from the grid by position when the query answers,
                            // not at the moment of the tap.
                            StartLivingActivity((RoomList) parent.getItemAtPosition(position));
                        }

                        @Override
                        public void onError(String msg) {

                        }

                        @Override
                        public void onNetError(String s) {

                        }

                        @Override
                        public void onLogout(String s) {

                        }
                    });
                }else{
                    StartLivingActivity((RoomList) parent.getItemAtPosition(position));
                }

            }
        });
        View headerMarginView = new View(mContext);
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        // A 20dp spacer sits above the first row of the grid.
        mGridView.addHeaderView(headerMarginView);

        final LoadMoreGridViewContainer loadMoreContainer = (LoadMoreGridViewContainer) view.findViewById(R.id.load_more_grid_view_container);
        // With auto-load off, the next page is requested only when the footer is tapped, not
        // when the list scrolls to its end.
        loadMoreContainer.useDefaultHeader(4);
        loadMoreContainer.setAutoLoadMore(false);

        mGridView.setAdapter(mAdapter);

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Raised before setCurInfo so the footer tap asks for the next page, for example
                // page 2 after page 1.
                CurPage ++;
                mDataModel.setCurInfo(CurPage);
                mDataModel.queryNextPage();
            }
        });

        // Registered once per createView; both handlers ignore events whose source is another
        // model.
        EventCenter.bindContainerAndHandler(this, new DemoSimpleEventHandler() {
            public void onEvent(ImageListDataEvent event) {
                // Hot's pages come over the same bus; only this grid's own are taken.
                if (event.source != mDataModel)
                    return;
                mPtrFrameLayout.refreshComplete();
                // Only the first page decides the empty layout: no rooms shows it, any rooms hide
                // it.
                if(CurPage == 1){
                    if(event.imageList.size() == 0){
                        updateEmpty(true);
                    }else{
                        updateEmpty(false);
                    }

                }
                boolean hasmore = false;
                // For example, CurPage 2 with total 2 gives hasmore false, so the footer is told
                // no further page exists.
                if(CurPage < event.total){
                    hasmore = true;
                }
                mDataModel.getListPageInfo().updateListInfo(event.imageList, hasmore);
                loadMoreContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo().hasMore());
                mAdapter.notifyDataSetChanged();
            }

            public void onEvent(ErrorMessageDataEvent event) {
                if (event.source != mDataModel)
                    return;
                // An error records an empty page with no further pages and shows the message in
                // the footer.
                mDataModel.getListPageInfo().updateListInfo(new ArrayList(), false);
                loadMoreContainer.loadMoreError(0, event.message);
                mPtrFrameLayout.refreshComplete();
                if (TextUtils.equals( event.dataTag, "logout")) {
                    RequestUtil.toastLogout(mContext,event.message);
                }
            }
        }).tryToRegisterIfNot();

        // The first page is requested 150 ms after the view is built, through refresh rather than
        // directly.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 150);

        return view;
    }

    /**
     * True shows the empty layout, false hides it.
     */
    private void updateEmpty(boolean status){
        if(status){
            mEmptyLayout.setVisibility(View.VISIBLE);
        }else{
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the empty layout before asking for page one again. The event handler shows it
     * again if that page comes back empty.
     */
    public void refresh(){
        if(mEmptyLayout != null){
            mEmptyLayout.setVisibility(View.GONE);
        }
        // CurPage is reset here too, so the first footer tap after a refresh asks for page 2.
        CurPage = 1;
        mDataModel.setCurInfo(CurPage);
        mDataModel.queryFirstPage();
    }

    /**
     * 跳转到直播界面
     * @param data
     */

    private void StartLivingActivity(RoomList data){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(mContext, LivingActivity.class);
        //直播地址
        bundle.putString("pullUrl", data.getLiveRoom().getRtmpPullUrl());
        //channelID
        bundle.putString("channelId", data.getLiveRoom().getChannelId());
        //个人资料图片地址
        bundle.putString("personImg", data.getCreator().getImg());
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
