/*
 * Drives an endlessly scrolling banner ViewPager: the reported page count is Integer.MAX_VALUE,
 * and every page position wraps onto the supplied view list by modulus. instantiateItem loads the
 * matching BannerInfo picture into the page's ImageView, adds the page and makes a tap open
 * WebViewActivity with that banner's title and link. Both lists are read at the same wrapped
 * index, so the data list must be at least as long as the view list.
 */
package yuyu.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import yuyu.live.R;
import yuyu.live.WebViewActivity;
import yuyu.live.common.ImageUtil;
import yuyu.live.common.L;
import yuyu.live.model.BannerInfo;

public class MyViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private List<View> mViewList;
    private List<BannerInfo> mDataList;
    private Context mContext;


    public MyViewPagerAdapter(Context ct, List<View> list, List<BannerInfo> datalist) {
        mContext = ct;
        mViewList = list;
        mDataList = datalist;

    }


    @Override
    public int getCount() {
        // Reporting the largest int lets the pager keep scrolling far from any start position,
        // with each position mapped back onto the views by modulus.
        return Integer.MAX_VALUE;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {

        // The page object returned by instantiateItem is the view itself, so identity comparison
        // matches a page to its key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        /** 添加图片 */
        try {
            // Example: with three views, position 7 picks index 7 % 3 = 1 for both the view and
            // its banner data. Any exception thrown while setting up the page is caught and
            // ignored, and the same view is still returned.
            View mView = mViewList.get(position % mViewList.size());
            ImageView iv = (ImageView) mView.findViewById(R.id.imageView1);
            ImageUtil.display(mContext, iv, mDataList.get(position % mViewList.size()).getPicUrl());
            ((ViewPager) container).addView(mViewList.get(position % mViewList.size()), 0);
            mViewList.get(position % mViewList.size()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    L.e("view page click item position is " + position + "mViewList.size():" +mViewList.size());

                    Intent it = new Intent();
                    it.putExtra("title", mDataList.get(position % mViewList.size()).getTitle());
                    it.putExtra("url", mDataList.get(position % mViewList.size()).getLinkUrl());
                    it.setClass(mContext, WebViewActivity.class);
                    mContext.startActivity(it);
                }
            });
        } catch (Exception e) {

        }

        // With an empty view list this modulus throws ArithmeticException outside the try, so the
        // list must hold at least one view.
        return mViewList.get(position % mViewList.size());
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores what it is given.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }
}
