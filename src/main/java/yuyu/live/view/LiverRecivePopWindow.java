/*
 * Bottom popup listing the gifts a host has received. The data is fetched through
 * RecivedGiftListModel and laid out as pages of up to eight items in a pager with dot indicators.
 * The constructor shows the loading layout and hides the pager. updateData starts the query and
 * opens the popup at once. The success callback then either builds the pages or shows the no-data
 * layout, while the error, network-error and logout callbacks close the popup and show a toast.
 * Page changes move the highlighted dot through the imageViews array, which initPageView builds
 * and setImageBackground reads.
 */
package yuyu.live.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import yuyu.live.R;
import yuyu.live.adapter.GiftViewPagerAdapter;
import yuyu.live.adapter.ReceiveGIftPopWindAdapter;
import yuyu.live.base.BasePopWindow;
import yuyu.live.common.CommonUtil;
import yuyu.live.common.RequestUtil;
import yuyu.live.model.ReciveGiftModel;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.model.RecivedGiftListModel;

public class LiverRecivePopWindow extends BasePopWindow implements View.OnClickListener, ViewPager.OnPageChangeListener {


    private LayoutInflater inflater;
    private List<View> mViewList;
    private ViewGroup mGroup;
    private ImageView imageView;
    private ImageView[] imageViews;
    private MyViewPager mGiftPage;
    private RelativeLayout mLoadingLayout;
    private RelativeLayout mRechargeLayout;
    private RelativeLayout mNodataLayout;
    private TextView mBananaNumTv;
    private GridView gv;
    private List<ReciveGiftModel> mGiftList = new ArrayList<ReciveGiftModel>();
    private Context mContext;
    private RecivedGiftListModel model;
    private int popWidth;

    public LiverRecivePopWindow(Context mContext, View view) {
        super(view);
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        final View shareView = LayoutInflater.from(mContext).inflate(R.layout.receive_gift_layout, null);
        // Measures with unspecified specs so the content has a size before the window lays it out.
        shareView.measure(0, 0);
        setContentView(shareView);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.DownAnimationFade);

        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(true);
        update();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Overrides the earlier setFocusable(false), so the window ends up focusable.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        initView(shareView);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mGiftPage.setVisibility(View.GONE);
        this.model = new RecivedGiftListModel();
    }

    public void initView(View view) {
        mLoadingLayout = (RelativeLayout) view.findViewById(R.id.loading);
        mGiftPage = (MyViewPager) view.findViewById(R.id.gift_page);
        mGroup = (ViewGroup) view.findViewById(R.id.viewGroup);
        mNodataLayout = (RelativeLayout) view.findViewById(R.id.no_data);
        mRechargeLayout = (RelativeLayout) view.findViewById(R.id.pop_recharge_layout);
        mRechargeLayout.setOnClickListener(this);
        mBananaNumTv = (TextView) view.findViewById(R.id.pop_banan_num_tv);
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // Display width in pixels, passed to each page's adapter.
        popWidth = wm.getDefaultDisplay().getWidth();
    }

    /**
     * Opens the popup right away with the loading layout visible, and the callback swaps in the
     * result when it arrives. Each call reloads the data and rebuilds every page.
     */
    public void updateData() {
        model.startQuery(new IDataLoadListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The "data" array is serialized back to text and reparsed as ReciveGiftModel
                // items, and "total" fills mBananaNumTv.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                String jsonText = JSON.toJSONString(jsonArray);
                mBananaNumTv.setText("" + jsonObject.getString("total"));
                if (mGiftList.size() > 0) {
                    mGiftList.clear();
                }
                mGiftList = JSON.parseArray(jsonText, ReciveGiftModel.class);
                if (mGiftList.size() > 0) {
                    initPageView();
                } else {
                    mNodataLayout.setVisibility(View.VISIBLE);
                    mLoadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String Error) {
                // Each failure callback closes the popup before toasting, so the loading layout
                // does not stay on screen.
                dismiss();
                RequestUtil.toastError(mContext, Error);
            }

            @Override
            public void onNetError(String Error) {
                dismiss();
                RequestUtil.toastNetErrorFail(mContext, Error);
            }

            @Override
            public void onLogout(String msg) {
                dismiss();
                RequestUtil.toastLogout(mContext, msg);
            }
        });
        showBotomPopupWindow(CommonUtil.getPaddingBottom(mContext));
    }

    private void initPageView() {

        // Ceiling of size / 8. For example, 19 gifts give 2 full pages plus 3 extra items, so 3
        // pages.
        int pages = mGiftList.size() / 8;
        int extra = mGiftList.size() % 8;
        if (extra > 0) {
            pages += 1;
        }
        mViewList = new ArrayList<View>(pages);
        imageViews = new ImageView[pages];
        //添加bottom小圆点, in place of those of an earlier load
        mGroup.removeAllViews();
        for (int i = 0; i < pages; i++) {
            imageView = new ImageView(mContext);
            // Each dot is 12x12 px, with a 30 px right margin and 20 px top and bottom margins.
            LinearLayout.LayoutParams mparams = new LinearLayout.LayoutParams(12, 12);
            mparams.setMargins(0, 20, 30, 20);
            imageView.setLayoutParams(mparams);

            imageViews[i] = imageView;
            if (i == 0) {
                //默认选中第一张图片
                imageView.setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            mGroup.addView(imageView);
        }
//            加载主界面的ViewPager
        for (int i = 0; i < pages; i++) {
            View viewitem = inflater.inflate(R.layout.gift_page, null);
            mViewList.add(viewitem);
            gv = (GridView) viewitem.findViewById(R.id.gridview);
            List<ReciveGiftModel> mCacheList = new ArrayList<>();
            // Slices positions i*8 to i*8+7. For 19 gifts, page 2 takes 16, 17 and 18 and breaks
            // at 19.
            for (int j = 0; j < 8; j++) {
                int position = i * 8 + j;
                if (position > mGiftList.size() - 1) {
                    break;
                }
                mCacheList.add(mGiftList.get(position));
            }
            ReceiveGIftPopWindAdapter adapter = new ReceiveGIftPopWindAdapter(mContext, mCacheList, popWidth);
            gv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Each load gives the pager a new adapter and resets it to page 0, which matches the dot
        // marked focused above.
        mGiftPage.setAdapter(new GiftViewPagerAdapter(mContext, mViewList));
        mGiftPage.setOnPageChangeListener(this);
        mGiftPage.setCurrentItem(0);
        mLoadingLayout.setVisibility(View.GONE);
        mNodataLayout.setVisibility(View.GONE);
        mGiftPage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_cancel:
                dismiss();
                break;
        }
    }

    //  page滑动，只需要处理底部的crile图标
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Highlights only the dot at selectItems and clears the others. It relies on imageViews from
     * the last initPageView, which has one entry per page.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < imageViews.length; i++) {
            if (i == selectItems) {
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
    }

}
