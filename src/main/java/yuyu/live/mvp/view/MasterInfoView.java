/*
 * Shows one of two panels for the current user's profile: a fans or followed list, or a heat panel
 * with head image, name, sign and a list. Its data comes from the shared MainApplication.detail,
 * which must be set before toHot or updateHot runs. setToolbar and then initToolbar must run
 * before toFansAttent or toHot, because both write the toolbar title.
 */
package yuyu.live.mvp.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yuyu.live.R;
import yuyu.live.base.MainApplication;
import yuyu.live.common.ImageUtil;
import yuyu.live.mvp.framework.view.AppViewBase;

public class MasterInfoView extends AppViewBase {

    private LinearLayout mFansLayout;
    private TextView mFansNum,mAttentNum,mAttentBtn;
    private RelativeLayout mCusHot;
    private ImageView mHeadImaSmall,mHotEmptyImg,mHeadimgBig;
    private TextView mNameSmall,mNameBig,mTitle,mHotNum,mHotLayoutHotNum,mSign;
    private RelativeLayout mCusMain,mEmptyGift;
    private ListView mHotList;
    private int hotNum;
    private LinearLayout mCusFansAtten;
    private Toolbar toolbar;
    private TextView mtitle;
    private ImageButton mleftBtn;

    @Override
    public int getRootLayoutId() {
        return R.layout.master_info_activity;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initView();
    }

    @Override
    public void setToolbar(Toolbar toolbar) {
        this.toolbar=toolbar;
    }

    /**
     * Sets mtitle and mleftBtn; until this runs, getBackBtn returns null.
     */
    public void initToolbar(){
        toolbar.setVisibility(View.VISIBLE);
        mtitle=(TextView)toolbar.findViewById(R.id.title_text);
        mleftBtn=(ImageButton)toolbar.findViewById(R.id.title_left_imagebutton);
        mleftBtn.setVisibility(View.VISIBLE);
        mtitle.setVisibility(View.VISIBLE);
    }

    public ImageButton getBackBtn(){
        return mleftBtn;
    }

    private void initView(){
        // all
        mCusHot=get(R.id.custom_hot_layout);
        mHotEmptyImg=get(R.id.gift_empty_image);
        mHotNum=get(R.id.hot_num);
        // hot_num is bound to both mHotNum and mHotLayoutHotNum, so both fields refer to the same
        // TextView.
        mHotLayoutHotNum=get(R.id.hot_num);
        mNameSmall=get(R.id.hot_nick);
        mSign=get(R.id.hot_sign);
        mHeadImaSmall=get(R.id.hot_headimage);
        mFansLayout=get(R.id.custom_fans_layout);
        mEmptyGift=get(R.id.gift_empty_layout);
        mHotList=get(R.id.hot_list);
    }

    /**
     * Only the title tells fans from followed users; the same fans layout is shown for both.
     */
    public void toFansAttent(boolean isfans){
        mFansLayout.setVisibility(View.VISIBLE);
        mCusHot.setVisibility(View.GONE);
        if(isfans)
            mtitle.setText(R.string.mine_fans);
        else
            mtitle.setText(R.string.mine_attent);
    }

    public void toHot(){
        mFansLayout.setVisibility(View.GONE);
        mCusHot.setVisibility(View.VISIBLE);
        mtitle.setText(R.string.mine_hot);

        // Copies the heat into the hotNum field, which updateHot reads to decide whether the
        // empty-gift layout shows.
        hotNum= MainApplication.detail.getHeat();
        updateHot(hotNum);
    }

    /**
     * The number shown ends as num, because the second setText replaces the heat written first.
     * The empty layout shows only when the hotNum field is 0, whatever num is. An empty sign is
     * replaced by a fixed placeholder line; a null sign would throw at equals.
     */
    public void updateHot(int num){
        ImageUtil.HeadImagedisplay(getActivity(),mHeadImaSmall, MainApplication.detail.getImg());
        mNameSmall.setText(MainApplication.detail.getName());
        mHotNum.setText(""+ MainApplication.detail.getHeat());
        if(hotNum==0){
            mEmptyGift.setVisibility(View.VISIBLE);
        }else{
            mEmptyGift.setVisibility(View.GONE);
        }
        mHotNum.setText(""+num);
        String sign= MainApplication.detail.getNice();
        if(sign.equals("")){
            sign="这家伙很懒，什么也没留下";
        }
        mSign.setText(sign);
    }

    public ListView getListView(){
        return mHotList;
    }

    public void setadapter(ListAdapter adapter){
        mHotList.setAdapter(adapter);
    }

}
