/*
 * Shows a pull-to-refresh, load-more list of live rooms with a banner pager as the list header,
 * fed by a paged data model. Queries start from refresh, a pull-down, reaching the list end, and a
 * polling thread that runs between resume and pause. Results come back as events on a shared bus,
 * and the handler registered in createView takes only those whose source is this fragment's model.
 * Each result completes the pull, shows or hides the empty layout, rebuilds the banner from the
 * event's banner list, and stores the page in the model's page info before notifying the adapter.
 * Tapping a room's cover opens the live screen, first sending the user to login when
 * MainApplication.auth is empty, or loading the user detail when none is cached.
 */
package yuyu.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;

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
import java.util.List;

import yuyu.live.adapter.MyViewPagerAdapter;
import yuyu.live.base.MainApplication;
import yuyu.live.common.L;
import yuyu.live.common.ScreenUtils;
import yuyu.live.loadmore.DemoTitleBaseFragment;
import yuyu.live.loadmore.datamodel.HomeDataModel;
import yuyu.live.loadmore.event.DemoSimpleEventHandler;
import yuyu.live.loadmore.event.ErrorMessageDataEvent;
import yuyu.live.loadmore.event.EventCenter;
import yuyu.live.loadmore.event.ImageListDataEvent;
import yuyu.live.loadmore.viewholders.HomeListViewHolder;
import yuyu.live.model.BannerInfo;
import yuyu.live.model.RoomList;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.model.UserDetailModel;
import yuyu.live.presenter.LivingActivity;
import yuyu.live.presenter.LoginActivity;
import yuyu.live.view.MyViewPager;
import yuyu.live.view.OnItemClickListener;

public class HotFragment extends DemoTitleBaseFragment implements ViewPager.OnPageChangeListener {
    private MyViewPager mBannerPage;
    private MyViewPagerAdapter viewPagerAdapter;
    private ImageView[] imageViews;
    private ImageView imageView;
    private ViewGroup mGroup;
    private List<View> myDataList;
    private LayoutInflater mInflater;
    private ListView mListView;
    private Context mContext;
    private HomeDataModel mDataModel;
    private PagedListViewDataAdapter mAdapter;
    private List<BannerInfo> mBannerList;
    private PtrFrameLayout mPtrFrameLayout;
    private UserDetailModel detailModel;
    private RelativeLayout mEmptyLayout;


    private View view;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    public static HotFragment newInstance() {
        Bundle args = new Bundle();
        HotFragment fragment = new HotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The switch has only a default branch, so every screen width takes the same path.
     */
    private void initViewPage() {
        switch (ScreenUtils.getScreenWidth(mContext)) {
            default:
                // Inflates one page view per banner on every call, so the pager's page count
                // follows the current banner list.
                myDataList = new ArrayList<>();
                for (int i = 0; i < mBannerList.size(); i++) {
                    View view = mInflater.inflate(R.layout.page_item, null);
                    myDataList.add(view);
                }
                // Indicator dots are built only on the first call, while the adapter is still
                // null. Later calls keep the dots already added to mGroup.
                if (viewPagerAdapter == null) {
                    imageViews = new ImageView[mBannerList.size()];
                    for (int i = 0; i < mBannerList.size(); i++) {
                        imageView = new ImageView(mContext);
                        // Each dot is 10 by 10 pixels with an 18-pixel gap to its right; the first
                        // dot gets the focused drawable and the rest the unfocused one.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
                        params.setMargins(0, 0, 18, 0);
                        imageView.setLayoutParams(params);
                        imageViews[i] = imageView;

                        if (i == 0) {
                            imageView.setBackgroundResource(R.drawable.page_indicator_focused);
                        } else {
                            imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
                        }
                        mGroup.addView(imageView);
                    }
                }
                // A new adapter is made from the fresh views and banners each time, and the pager
                // is reset to the first page. Page-change callbacks come to this fragment, whose
                // handlers do nothing.
                viewPagerAdapter = new MyViewPagerAdapter(mContext, myDataList, mBannerList);
                mBannerPage.setAdapter(viewPagerAdapter);
                mBannerPage.setOnPageChangeListener(this);
                mBannerPage.setCurrentItem(0);
                break;
        }


    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContext == null)
            mContext = getActivity();
        mInflater = inflater;
        mDataModel = new HomeDataModel(5);
        // The adapter reads its rows from the model's list page info, which is attached to it a
        // few lines below.
        mAdapter = new PagedListViewDataAdapter<RoomList>();
        detailModel = new UserDetailModel("");
        ViewHolderCreator viewHolderCreator = new ViewHolderCreator<RoomList>() {
            @Override
            public ViewHolderBase createViewHolder(int position) {
                HomeListViewHolder vh = new HomeListViewHolder(mContext);
                vh.setmListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(int postion, final String json, String tag) {
                        // With an empty MainApplication.auth, the tap opens the login screen and
                        // finishes the hosting activity.
                        if (MainApplication.auth.equals("")) {
                            Intent it = new Intent();
                            it.setClass(getActivity(), LoginActivity.class);
                            startActivity(it);
                            getActivity().finish();
                        } else {
                            // With no cached detail, the detail is queried first and cached on
                            // success, and then the room opens without checking the tap's tag. The
                            // failure callbacks do nothing, so the tap then has no visible effect.
                            if (MainApplication.detail == null) {
                                detailModel.startQuery(new IDataLoadListener<UserDetail>() {

                                    @Override
                                    public void onSuccess(UserDetail data) {
                                        MainApplication.detail = data;
                                        StartLivingActivity(json);
                                    }

                                    @Override
                                    public void onNetError(String msg) {

                                    }

                                    @Override
                                    public void onError(String msg) {

                                    }

                                    @Override
                                    public void onLogout(String msg) {

                                    }

                                });
                            } else {
                                // With a cached detail, only a "coverimage" tap opens the room;
                                // "headimage" and any other tag do nothing.
                                if (tag.equals("coverimage")) {
                                    StartLivingActivity(json);
                                } else if (tag.equals("headimage")) {
                                }
                            }
                        }
                    }
                });
                return vh;
            }
        };
        mAdapter.setViewHolderCreator(viewHolderCreator);
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());
        view = inflater.inflate(R.layout.hot_layout, null);
        mEmptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        // Keeps the refresh indicator visible for at least 1000 ms, even if the data arrives
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
                // A pull is allowed only when PtrDefaultHandler finds that the list can be pulled
                // down, which is judged against the list view rather than the passed content view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down reloads from the first page; the refresh indicator is stopped when
                // the result or error event arrives.
                mDataModel.queryFirstPage();
            }


        });
        mListView = (ListView) view.findViewById(R.id.load_more_small_image_list_view);
        View headerView = mInflater.inflate(R.layout.header, null);
        mBannerPage = (MyViewPager) headerView.findViewById(R.id.viewpager);
        mGroup = (ViewGroup) headerView.findViewById(R.id.viewGroup);
        // The banner header is added before the adapter is set below, which older Android versions
        // require for header views.
        mListView.addHeaderView(headerView);


        final LoadMoreListViewContainer loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultHeader(4);

        mListView.setAdapter(mAdapter);


        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Reaching the end of the list asks the model for the next page; the reply arrives
                // through the same event handler as a first page.
                mDataModel.queryNextPage();
            }
        });

        // Registers the handler for this fragment on the event bus only if it is not registered
        // already, so recreating the view does not add a second one.
        EventCenter.bindContainerAndHandler(this, new DemoSimpleEventHandler() {
            public void onEvent(ImageListDataEvent event) {
                // Find's pages come over the same bus; only this list's own are taken.
                if (event.source != mDataModel)
                    return;

                // Ends the pull animation for every result, whether or not a pull started the
                // query.
                mPtrFrameLayout.refreshComplete();

                // Any result with zero rooms shows the empty layout, including a later page
                // fetched by load-more.
                if (event.imageList.size() == 0) {
                    updateEmpty(true);
                } else {
                    updateEmpty(false);
                }
                // Clears the previous banner list before replacing it with the event's list. A
                // null or empty new list leaves the banner pager as it was.
                if (mBannerList != null && mBannerList.size() > 0) {
                    mBannerList.clear();
                }

                mBannerList = event.bannerInfoList;
                if (mBannerList != null && mBannerList.size() > 0) {
                    initViewPage();
                }


                // Stores the received rooms in the model's page info, whose isEmpty and hasMore
                // then drive the load-more footer's state.
                mDataModel.getListPageInfo().updateListInfo(event.imageList, (event.imageList.size()));
                mDataModel.getListPageInfo().hasMore();

                loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo().hasMore());
                mAdapter.notifyDataSetChanged();
            }

            public void onEvent(ErrorMessageDataEvent event) {
                if (event.source != mDataModel)
                    return;
                // On an error, an empty page with no more data is recorded, the footer shows the
                // message with code 0, and the pull is ended.
                mDataModel.getListPageInfo().updateListInfo(new ArrayList(), false);
                loadMoreListViewContainer.loadMoreError(0, event.message);
                mPtrFrameLayout.refreshComplete();
                if (TextUtils.equals(event.dataTag, "logout")) {

                }
            }
        }).tryToRegisterIfNot();

        // Queries the first page when the view is built. The poller started in onResume also
        // queries at once, so the first display issues two first-page queries.
        refresh();
        return view;
    }


    /**
     * Reloads from the first page; HomeFragment calls this when the hot tab is selected again.
     */
    public void refresh() {
        mDataModel.queryFirstPage();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * volatile so that the polling thread sees changes made on the main thread in onResume,
     * onPause and onDestroy.
     */
    private volatile boolean isRunning = true;

    private Thread poller;

    @Override
    public void onResume() {
        L.e("hot onResume");
        isRunning = true;
        // Each resume starts a new thread, the last one having ended on pause. It queries the
        // first page at once, then every 2 * 60 * 1000 = 120000 ms.
        poller = new Thread(pollTask);
        poller.start();
        super.onResume();
    }

    @Override
    public void onPause() {
        L.e("hot onPause");
        isRunning = false;
        // Wakes the poller from its sleep. Without the interrupt, a sleeping thread could find
        // isRunning true again after a quick resume and keep polling beside the new thread.
        poller.interrupt();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops a poller that is still running when the fragment is destroyed.
        isRunning = false;
        super.onDestroy();
    }


    // Reloads the first page every two minutes while the fragment is running
    Runnable pollTask = new Runnable() {

        @Override
        public void run() {

            // A pause interrupts the sleep and ends this loop at once.
            while (isRunning) {
                try {
                    // The query runs before the sleep, so each new thread fetches straight away
                    // and then every two minutes while isRunning stays true.
                    mDataModel.queryFirstPage();
                    Thread.sleep(2 * 60 * 1000);
                } catch (InterruptedException e) {
                    return;
                }
            }

        }
    };

    /**
     * Parses the tapped room's JSON into a RoomList and passes its pull URL, channel id and
     * creator image to LivingActivity.
     */
    private void StartLivingActivity(String json) {
        Intent intent = new Intent();
        // 用Bundle携带数据
        Bundle bundle = new Bundle();
        RoomList listdata = JSON.parseObject(json, RoomList.class);

        intent.setClass(mContext, LivingActivity.class);
        bundle.putString("pullUrl", listdata.getLiveRoom().getRtmpPullUrl());
        bundle.putString("channelId", listdata.getLiveRoom().getChannelId());
        bundle.putString("personImg", listdata.getCreator().getImg());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * true shows the empty layout over the list; false hides it.
     */
    private void updateEmpty(boolean status) {

        if (status) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }
}
