/*
 * Shows a paged, pull-to-refresh list of either the fans of an account or the accounts it follows;
 * isfans chooses which, and mCount identifies the account. setData picks the list type, resets to
 * page 1 and asks FansDataModel for the first page, while pull-to-refresh and load-more change
 * CurPage and query again. Results come back as events to the handler, which is registered in
 * onResume and unregistered in onPause. The handler passes each page to the model's ListPageInfo,
 * which the adapter shares, then shows or hides the empty view. Row actions call the server and
 * reload page 1 through setData when they succeed.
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
import yuyu.live.loadmore.viewholders.MasterFansAttetionViewHolder;
import yuyu.live.model.FansAttenionInfo;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.view.OnItemClickListener;

/**
 * Fragment listing a user's fans or the users they follow.
 */
public class MasterFansAttentFragment extends DemoTitleBaseFragment {

    private View view;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private PagedListViewDataAdapter mAdapter;
    private ListView mFansListView;
    private PtrFrameLayout mPtrFrameLayout;
    private FansDataModel mDataModel;
    /**
     * One-based page number. onLoadMore increments it, while setData and refresh reset it to 1.
     * The event handler reads it to decide the empty view and whether more pages exist.
     */
    private int CurPage = 1;
    /**
     * Stays -1 until createView or setData sets it. While it is -1, neither SetCurInfo branch
     * runs, so the query uses whatever the model already holds.
     */
    private int CurLayout = -1;
    private RelativeLayout mEmptyLy;
    private ImageView mEmptyImage;
    private TextView mEmptyTv;
    TextView mEmptyView;
    private boolean isfans = false;
    private Context mContext;
    /**
     * Passed to SetCurInfo as the account whose list is loaded, and saved across re-creation under
     * the key "count".
     */
    private String mCount;
    private static final int CONST_FANS = 1;
    private static final int CONST_ATTENTION = 2;

    public MasterFansAttentFragment() {
    }

    /**
     * These three fields are not kept by the system; createView restores them from saved state
     * when the empty constructor is used instead.
     */
    public MasterFansAttentFragment(Context ct, boolean Fans, String count) {
        mContext = ct;
        isfans = Fans;
        mCount = count;
    }

    /**
     * Needs createView to have run first, because it uses mDataModel and mFansListView. onResume
     * calls it, and so does every successful row action, so page 1 is fetched again each time. The
     * item click listener is replaced on every call.
     */
    public void setData(boolean fans) {
        isfans = fans;
        if (isfans) {
            CurLayout = CONST_FANS;
        } else {
            CurLayout = CONST_ATTENTION;
        }
        CurPage = 1;
        if (CurLayout == CONST_FANS) {
            mDataModel.SetCurInfo(mCount, true, CurPage);
        } else if (CurLayout == CONST_ATTENTION) {
            mDataModel.SetCurInfo(mCount, false, CurPage);
        }
        mDataModel.queryFirstPage();
        mFansListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position 0 is the header margin view
                int index = position - 1;
                // Example: position 1 gives index 0, the first data row. The header at position 0
                // gives -1 and is ignored, as is any position past the loaded data.
                if (index < 0 || index >= mDataModel.getListPageInfo().getListLength()) {
                    return;
                }
                Intent it = new Intent();
                it.putExtra("count", "" + mDataModel.getListPageInfo().getDataList().get(index).getId());
                it.setClass(mContext, CustomActivity.class);
                mContext.startActivity(it);
            }
        });
    }

    /**
     * When the data list is null, nothing is cleared and the adapter is only notified.
     */
    public void clearList() {
        if (mDataModel.getListPageInfo().getDataList() != null)
            mDataModel.getListPageInfo().getDataList().clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fans_attention, null);
        // A fragment the system re-created through the empty constructor gets its host, list and
        // user back from the state saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            mContext = getActivity();
            isfans = savedInstanceState.getBoolean("fans");
            mCount = savedInstanceState.getString("count");
        }
        // CurLayout is set here so that a refresh or load-more fired before setData still queries
        // the right list.
        if (isfans) {
            CurLayout = CONST_FANS;
        } else {
            CurLayout = CONST_ATTENTION;
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        initRefreshView(view);
        initEmptyView(view);
    }


    private void initEmptyView(View view) {
        mEmptyLy = (RelativeLayout) view.findViewById(R.id.empty_layout);
        mEmptyImage = (ImageView) view.findViewById(R.id.empty_image);
        mEmptyTv = (TextView) view.findViewById(R.id.empty_textview);
    }

    /**
     * Both branches show the same image; only the message differs between fans and followed
     * accounts.
     */
    private void updateEmpty(boolean isfans) {
        if (isfans) {
            mEmptyLy.setVisibility(View.VISIBLE);
            mEmptyImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logoempty));
            mEmptyTv.setText(R.string.nofans);
        } else {
            mEmptyLy.setVisibility(View.VISIBLE);
            mEmptyImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.logoempty));
            mEmptyTv.setText(R.string.noattention);
        }
    }

    private void hideEmpty() {
        mEmptyLy.setVisibility(View.GONE);
    }


    private void initRefreshView(View view) {
        // The adapter is bound to the model's ListPageInfo below, so data the handler puts there
        // appears after notifyDataSetChanged.
        mDataModel = new FansDataModel(5);
        mAdapter = new PagedListViewDataAdapter<FansAttenionInfo>();

        ViewHolderCreator<FansAttenionInfo> viewHolderCreator = new ViewHolderCreator<FansAttenionInfo>() {
            @Override
            public ViewHolderBase<FansAttenionInfo> createViewHolder(int position) {
                // Each holder captures isfans as it is when the holder is created, and reports row
                // actions back through a tag string.
                final MasterFansAttetionViewHolder vh = new MasterFansAttetionViewHolder(mContext, isfans, mDataModel);
                vh.setmListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int postion, String json, String tag) {
                        // The "delbutton" tag removes the fan and then calls CancelTime on this
                        // holder. The "attention" tag toggles follow state. Any other tag opens
                        // the profile of the row's account.
                        if (tag.equals("delbutton")) {
                            DelFans(json);
                            vh.CancelTime();
                        } else if (tag.equals("attention")) {
                            addAttention(json);
                        } else {
                            FansAttenionInfo info = JSON.parseObject(json, FansAttenionInfo.class);
                            Intent it = new Intent();
                            it.putExtra("count", "" + info.getId());
                            it.setClass(mContext, CustomActivity.class);
                            mContext.startActivity(it);
                        }
                    }
                });
                return vh;
            }
        };
        mAdapter.setViewHolderCreator(viewHolderCreator);
        mAdapter.setListPageInfo(mDataModel.getListPageInfo());

        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        // The refresh header stays visible for at least 1000 ms, even when data arrives sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mFansListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // reset to the first page and refresh data
                L.e("mpeng onRefreshBegin");
                CurPage = 1;
                if (CurLayout == CONST_FANS) {
                    mDataModel.SetCurInfo(mCount, true, CurPage);
                } else if (CurLayout == CONST_ATTENTION) {
                    mDataModel.SetCurInfo(mCount, false, CurPage);
                }
                mDataModel.queryFirstPage();
            }
        });

        mFansListView = (ListView) view.findViewById(R.id.load_more_fans_attion);
        // A 20dp blank header sits above the rows. Because of it, list positions are one higher
        // than data indexes in the click listener.
        View headerMarginView = new View(mContext);
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20.0F)));
        mFansListView.addHeaderView(headerMarginView);

        loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        loadMoreListViewContainer.useDefaultHeader(0);
        mFansListView.setAdapter(mAdapter);
        // Load-more is attached after the adapter is set on the list.
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                L.d("mpeng onLoadMore queryNextPage");
                // The page is advanced before the query, so a load-more after page 1 requests page
                // 2.
                CurPage += 1;
                if (CurLayout == CONST_FANS) {
                    mDataModel.SetCurInfo(mCount, true, CurPage);
                } else if (CurLayout == CONST_ATTENTION) {
                    mDataModel.SetCurInfo(mCount, false, CurPage);
                }
                mDataModel.queryNextPage();
            }
        });
    }

    /**
     * Parses the row JSON for its id and asks the server to remove that fan. On success the list
     * reloads from page 1; any failure only shows a toast.
     */
    private void DelFans(String json) {
        FansAttenionInfo info = JSON.parseObject(json, FansAttenionInfo.class);
        ProtocolUtil.user_del_fans(info.getId(), new DataCallBack() {
            @Override
            protected void DataSuccess(JSONObject object) {
                setData(isfans);
            }

            @Override
            protected void DataError(String msg) {
                RequestUtil.toastError(mContext, msg);
            }

            @Override
            protected void NetError(HttpException e, String s) {
                RequestUtil.toastNetErrorFail(mContext, e);
            }

            @Override
            protected void LogOut(String msg) {
                RequestUtil.toastLogout(mContext, msg);
            }
        });
    }

    /**
     * Toggles follow state: an isfollow value of 1 sends unfollow, and any other value sends
     * follow. Either success reloads the current list from page 1.
     */
    private void addAttention(String json) {
        FansAttenionInfo info = JSON.parseObject(json, FansAttenionInfo.class);
        if (info.getIsfollow() == 1) {
            ProtocolUtil.fetch_user_unfollow("" + info.getId(), new DataCallBack() {
                @Override
                protected void DataSuccess(JSONObject object) {
                    setData(isfans);
                }

                @Override
                protected void DataError(String msg) {
                    RequestUtil.toastError(mContext, msg);
                }

                @Override
                protected void NetError(HttpException e, String s) {
                    RequestUtil.toastNetErrorFail(mContext, e);
                }

                @Override
                protected void LogOut(String msg) {
                    RequestUtil.toastLogout(mContext, msg);
                }
            });
        } else {
            ProtocolUtil.fetch_user_follow("" + info.getId(), new DataCallBack() {
                @Override
                protected void DataSuccess(JSONObject object) {
                    setData(isfans);
                }

                @Override
                protected void DataError(String msg) {
                    RequestUtil.toastError(mContext, msg);
                }

                @Override
                protected void NetError(HttpException e, String s) {
                    RequestUtil.toastNetErrorFail(mContext, e);
                }

                @Override
                protected void LogOut(String msg) {
                    RequestUtil.toastLogout(mContext, msg);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are received only between onResume and onPause, so results that arrive while
        // paused are not handled here.
        EventCenter.bindContainerAndHandler(this, handler).tryToRegisterIfNot();
        setData(isfans);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in createView.
        outState.putBoolean("fans", isfans);
        outState.putString("count", mCount);
    }

    @Override
    public void onPause() {
        EventCenter.bindContainerAndHandler(this, handler).tryToUnregister();
        super.onPause();
    }

    DemoSimpleEventHandler handler = new DemoSimpleEventHandler() {
        public void onEvent(FansDataEvent event) {
            mPtrFrameLayout.refreshComplete();
            // Only a first-page result decides the empty view, so an empty later page leaves the
            // loaded rows showing.
            if (CurPage == 1) {
                if (event.dataList.size() == 0) {
                    updateEmpty(isfans);
                } else {
                    hideEmpty();
                }
            }
            boolean hasmore = false;
            // total is compared with the page number, not with a row count. Example: on page 2
            // with total 3, more pages remain; on page 3 with total 3, hasmore stays false and
            // load-more stops.
            if (CurPage < event.total)
                hasmore = true;
            mDataModel.getListPageInfo().updateListInfo(event.dataList, hasmore);
            // Tells the container that loading has finished, passing whether the list is empty and
            // whether another page can be loaded.
            loadMoreListViewContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo().hasMore());
            mAdapter.notifyDataSetChanged();
        }

        public void onEvent(ErrorMessageDataEvent event) {
            // On error, an empty page is recorded with no further pages, and the load-more footer
            // shows the message. A logout notice appears only when dataTag is "logout".
            mDataModel.getListPageInfo().updateListInfo(new ArrayList<FansAttenionInfo>(), false);
            loadMoreListViewContainer.loadMoreError(0, event.message);
            mPtrFrameLayout.refreshComplete();
            if (TextUtils.equals(event.dataTag, "logout")) {
                RequestUtil.toastLogout(mContext, event.message);
            }
        }
    };

}
