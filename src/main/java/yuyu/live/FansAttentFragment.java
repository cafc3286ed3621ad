/*
 * Shows a paged list of fans or of followed users, chosen by isfans, for the mCount value handed
 * to FansDataModel, with pull-to-refresh and a load-more footer; each row can open a profile
 * screen, remove a fan, or follow and unfollow. onResume registers the event handler and calls
 * setData, which resets to page 1 and asks the model for the first page; pull-down does the same,
 * and the footer raises CurPage and asks for the next page. Results come back as FansDataEvent or
 * ErrorMessageDataEvent on EventCenter, and the handler writes them into the ListPageInfo that the
 * adapter shares with the model. setData uses the model and list view built in createView, so it
 * must not run before the view exists.
 */
package yuyu.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;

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
import yuyu.live.common.ProtocolUtil;
import yuyu.live.common.RequestUtil;
import yuyu.live.loadmore.DemoTitleBaseFragment;
import yuyu.live.loadmore.datamodel.FansDataModel;
import yuyu.live.loadmore.event.DemoSimpleEventHandler;
import yuyu.live.loadmore.event.ErrorMessageDataEvent;
import yuyu.live.loadmore.event.EventCenter;
import yuyu.live.loadmore.event.FansDataEvent;
import yuyu.live.loadmore.viewholders.FansAttetionViewHolder;
import yuyu.live.model.FansAttenionInfo;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.view.OnItemClickListener;

public class FansAttentFragment extends DemoTitleBaseFragment{
    /**
     * Shares the model's ListPageInfo, set in initRefreshView, so it shows whatever the event
     * handler writes there once notifyDataSetChanged is called.
     */
    private PagedListViewDataAdapter mAdapter;

    private RelativeLayout mEmptyLy;

    private ImageView mEmptyImage;

    private TextView mEmptyTv;

    private ListView mFansListView;

    private FansDataModel mDataModel;

    /**
     * Page number sent to the model: reset to 1 by setData and pull-to-refresh, raised by one on
     * each load-more, and compared with event.total to decide whether more pages exist.
     */
    private int CurPage = 1;

    private View view;

    /**
     * Stays -1 until createView or setData sets CONST_FANS or CONST_ATTENTION from isfans; while
     * it is -1, no SetCurInfo branch matches.
     */
    private int CurLayout = -1;

    private static final int CONST_FANS = 1;

    private static final int CONST_ATTENTION = 2;

    /**
     * Picks fans mode (true) or attention mode (false); it drives CurLayout, the empty-view
     * wording and the flag given to each row view holder, and it is saved across re-creation.
     */
    private boolean isfans = false;

    private LoadMoreListViewContainer loadMoreListViewContainer;

    private PtrFrameLayout mPtrFrameLayout;

    /**
     * Passed unchanged to SetCurInfo on every query and saved under "count", so a re-created
     * fragment asks for the same list.
     */
    private String mCount;

    private Context mContext;

    public FansAttentFragment(){
    }

    /**
     * Used when the caller builds the fragment directly; after a system re-creation the empty
     * constructor runs and these values come from saved state in createView.
     */
    public FansAttentFragment(Context ct, boolean Fans, String count){
        mContext = ct;
        isfans = Fans;
        mCount = count;
    }

    /**
     * Switches mode, restarts at page 1 and requests the first page; it also runs after each
     * successful delete, follow or unfollow so the list shows the change. Each call sets the item
     * click listener again, replacing the previous one.
     */
    public void setData(boolean fans){
        isfans = fans;
        if(isfans){
            CurLayout = CONST_FANS;
        }else{
            CurLayout = CONST_ATTENTION;
        }
        CurPage = 1;
        if(CurLayout == CONST_FANS){
            mDataModel.SetCurInfo(mCount,true,CurPage);
        }else if(CurLayout == CONST_ATTENTION){
            mDataModel.SetCurInfo(mCount,false,CurPage);
        }
        // queryFirstPage answers through EventCenter, so the list changes only when the handler
        // receives a FansDataEvent.
        mDataModel.queryFirstPage();
        mFansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent();
                // The list has a 20dp header view at position 0, so the data row index is position
                // - 1. For example, a tap on position 3 opens data item 2. The header and the
                // load-more footer have no data row and open nothing.
                int index = position - 1;
                if (index < 0 || index >= mDataModel.getListPageInfo().getListLength()) {
                    return;
                }
                it.putExtra("count",""+mDataModel.getListPageInfo().getDataList().get(index).getId());
                it.setClass(mContext, CustomActivity.class);
                mContext.startActivity(it);
            }
        });

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fans_attention,null);
        // A fragment the system re-created through the empty constructor gets its host, list and
        // user back from the state saved in onSaveInstanceState.
        if(savedInstanceState != null){
            mContext = getActivity();
            isfans = savedInstanceState.getBoolean("fans");
            mCount = savedInstanceState.getString("count");
        }
        // Mode is derived here as well, because the views are built before onResume has called
        // setData.
        if(isfans){
            CurLayout = CONST_FANS;
        }else{
            CurLayout = CONST_ATTENTION;
        }
        initView(view);
        return  view;
    }

    private void initView(View view){
        initRefreshView(view);
        initEmptyView(view);

    }

    private void initEmptyView(View view){
        mEmptyLy = (RelativeLayout) view.findViewById(R.id.empty_layout);
        mEmptyImage = (ImageView)view.findViewById(R.id.empty_image);
        mEmptyTv = (TextView) view.findViewById(R.id.empty_textview);
    }

    /**
     * Always shows the empty layout with the same image; the flag only picks the fans or attention
     * wording.
     */
    private void updateEmpty(boolean isfans){
        if(isfans){
            mEmptyLy.setVisibility(View.VISIBLE);
            mEmptyImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logoempty));
            mEmptyTv.setText(R.string.nofans);
        }else{
            mEmptyLy.setVisibility(View.VISIBLE);
            mEmptyImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logoempty));
            mEmptyTv.setText(R.string.noattention);
        }
    }

    private void hideEmpty(){
        mEmptyLy.setVisibility(View.GONE);
    }

    private void initRefreshView(View view){
        // The model is created with the view, so setData, pull-to-refresh and load-more all depend
        // on createView having run.
        mDataModel = new FansDataModel(5);
        mAdapter = new PagedListViewDataAdapter<FansAttenionInfo>();
        ViewHolderCreator<FansAttenionInfo> viewHolderCreator = new ViewHolderCreator<FansAttenionInfo>() {
            @Override
            public ViewHolderBase<FansAttenionInfo> createViewHolder(int position) {
                // Each row holder gets the current mode and the shared model; taps come back by
                // tag: "delbutton" removes a fan, "attention" toggles follow, and any other tag
                // opens the profile for the row's id.
                final FansAttetionViewHolder vh = new FansAttetionViewHolder(mContext, isfans, mDataModel);
                vh.setmListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion, String json, String tag) {
                        if(tag.equals("delbutton")){
                            DelFans(json);
                            // CancelTime is called on the holder right after the delete request is
                            // sent, without waiting for its result.
                            vh.CancelTime();
                        }else if(tag.equals("attention")){
                            addAttention(json);
                        }else{
                            FansAttenionInfo info = JSON.parseObject(json,FansAttenionInfo.class);
                            Intent it = new Intent();
                            it.putExtra("count",""+info.getId());
                            it.setClass(mContext, CustomActivity.class);
                            mContext.startActivity(it);
                        }

                    }
                });

                return vh;
            }
        };
        mAdapter.setViewHolderCreator(viewHolderCreator);
        // The adapter and the model share one ListPageInfo, so the event handler updates only that
        // object and then calls notifyDataSetChanged.
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());

        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);

        // Keeps the refresh header visible for at least 1000 ms even when the answer arrives
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);


        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mFansListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                L.e("devtag onRefreshBegin");
                // A refresh restarts at page 1 with the same mode and mCount that setData uses.
                CurPage = 1;
                if(CurLayout == CONST_FANS){
                    mDataModel.SetCurInfo(mCount,true,CurPage);
                }else if(CurLayout == CONST_ATTENTION){
                    mDataModel.SetCurInfo(mCount,false,CurPage);
                }
                mDataModel.queryFirstPage();
            }
        });

        mFansListView = (ListView)view.findViewById(R.id.load_more_fans_attion);
        View headerMarginView = new View(mContext);
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        // This spacer is the row at position 0 that the click handler in setData skips; it is
        // added before setAdapter, since older Android releases reject ListView headers added
        // after the adapter.
        mFansListView.addHeaderView(headerMarginView);

        loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        // customize the load more view
        loadMoreListViewContainer.useDefaultHeader(0);
        mFansListView.setAdapter(mAdapter);

        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                L.d("devtag onLoadMore queryNextPage");
                    // The page is raised before SetCurInfo so the model asks for the next one;
                    // after page 1, the first load-more requests page 2.
                    CurPage ++;
                if(CurLayout == CONST_FANS){
                    mDataModel.SetCurInfo(mCount,true,CurPage);
                }else if(CurLayout == CONST_ATTENTION){
                    mDataModel.SetCurInfo(mCount,false,CurPage);
                }
                 mDataModel.queryNextPage();
            }
        });
    }

    private void DelFans(String json){
        FansAttenionInfo info = JSON.parseObject(json,FansAttenionInfo.class);
        // The fan is removed by the id parsed from the row's JSON; on success setData reloads from
        // page 1, and each failure kind only shows a toast.
        ProtocolUtil.user_del_fans(info.getId(), new DataCallBack() {
            @Override
            protected void DataSuccess(JSONObject object) {
                setData(isfans);
            }

            @Override
            protected void DataError(String msg) {
                RequestUtil.toastError(mContext,msg);
            }

            @Override
            protected void NetError(HttpException e, String s) {
                RequestUtil.toastNetErrorFail(mContext,e);
            }

            @Override
            protected void LogOut(String msg) {
                RequestUtil.toastLogout(mContext,msg);
            }
        });

    }

    private void addAttention(String json){
        FansAttenionInfo info = JSON.parseObject(json,FansAttenionInfo.class);
        // An isfollow of 1 sends an unfollow, any other value sends a follow; both reload from
        // page 1 on success.
        if(info.getIsfollow() == 1){
            //已经关注 取消关注
            ProtocolUtil.fetch_user_unfollow(""+info.getId(), new DataCallBack() {
                @Override
                protected void DataSuccess(JSONObject object) {
                    setData(isfans);
                }

                @Override
                protected void DataError(String msg) {
                    RequestUtil.toastError(mContext,msg);
                }

                @Override
                protected void NetError(HttpException e, String s) {
                    RequestUtil.toastNetErrorFail(mContext,e);
                }

                @Override
                protected void LogOut(String msg) {
                    RequestUtil.toastLogout(mContext,msg);
                }
            });

        }else{
            //添加关注
            ProtocolUtil.fetch_user_follow(""+info.getId(), new DataCallBack() {
                @Override
                protected void DataSuccess(JSONObject object) {
                    setData(isfans);
                }

                @Override
                protected void DataError(String msg) {
                    RequestUtil.toastError(mContext,msg);
                }

                @Override
                protected void NetError(HttpException e, String s) {
                    RequestUtil.toastNetErrorFail(mContext,e);
                }

                @Override
                protected void LogOut(String msg) {
                    RequestUtil.toastLogout(mContext,msg);
                }
            });
        }
    }

    DemoSimpleEventHandler handler = new DemoSimpleEventHandler() {
        public void onEvent(FansDataEvent event) {
            // The pull header is closed for every result, whether it came from a refresh or from a
            // load-more.
            mPtrFrameLayout.refreshComplete();
            // Only the first page decides the empty view; a later page with no rows leaves it as
            // it is.
            if(CurPage == 1){
                if(event.dataList.size() == 0){
                    updateEmpty(isfans);
                }else{
                    hideEmpty();
                }
            }
            boolean hasmore = false;
            // For example, CurPage 1 with total 3 leaves hasmore true; at CurPage 3 it is false
            // and the footer is told no further page exists.
            if(CurPage < event.total){
                hasmore = true;
            }
            mDataModel.getListPageInfo().updateListInfo(event.dataList, hasmore);
            // Tells the footer whether the list is empty and whether another page can be loaded.
            loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo().hasMore());
            mAdapter.notifyDataSetChanged();
        }

        public void onEvent(ErrorMessageDataEvent event) {
            // An error records an empty page with no further pages, then shows the message in the
            // load-more footer.
            mDataModel.getListPageInfo().updateListInfo(new ArrayList(), false);
            loadMoreListViewContainer.loadMoreError(0, event.message);
            mPtrFrameLayout.refreshComplete();
            // A "logout" tag also shows the logout toast.
            if (TextUtils.equals( event.dataTag, "logout")) {
                RequestUtil.toastLogout(mContext,event.message);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered before setData starts the query; the list reloads from page 1
        // on every resume, including on return from CustomActivity.
        EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();
        setData(isfans);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys are read back in createView when the system re-creates the fragment.
        outState.putBoolean("fans", isfans);
        outState.putString("count", mCount);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume.
        EventCenter.bindContainerAndHandler(this, handler).tryToUnregister();
        super.onPause();
    }

    public void clearList(){
        // The data list may be null, so only an existing list is cleared; the adapter is notified
        // either way.
        if(mDataModel.getListPageInfo().getDataList() != null){
            mDataModel.getListPageInfo().getDataList().clear();
        }
        mAdapter.notifyDataSetChanged();
    }

}
