/*
 * End-of-live summary view with two modes that share one person header. upDatedata fills income,
 * total views, fans and heat from a RoomEndInfo and shows the income block with the follow view
 * hidden. HideLiveInfo shows the follow view with the income block hidden and fills only the name,
 * total count and head image. initWidget starts with both the follow view and the income block
 * hidden, and it must run before either mode method.
 */
package yuyu.live.mvp.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yuyu.live.R;
import yuyu.live.common.ImageUtil;
import yuyu.live.model.RoomEndInfo;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.framework.view.AppViewBase;

public class LiveOverView extends AppViewBase {
    private ImageView mHeadImage;
    private ImageView mBgImage;
    private TextView personName;
    private TextView mAddFans;
    private TextView mAddHot;
    private TextView mAddIncome;
    private TextView mAddTotalNum;
    private TextView mBackBtn;
    private TextView mAttentView;
    private LinearLayout mRootLayout;
    private LinearLayout mIncomeLayout;
    private RelativeLayout mLiveInfoLayout;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_count;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mHeadImage = (ImageView) get(R.id.no_room_person_img);
        mAddFans = (TextView) get(R.id.no_room_new_fans_num);
        mAddHot = (TextView) get(R.id.no_room_new_hot_num);
        personName = (TextView) get(R.id.no_room_person_name);
        mAddIncome = (TextView) get(R.id.no_room_new_income_num);
        mAddTotalNum = (TextView) get(R.id.no_room_guest_num);
        mBackBtn = (TextView) get(R.id.no_room_person_back);
        mRootLayout = (LinearLayout) get(R.id.no_room_layout);
        mLiveInfoLayout = (RelativeLayout) get(R.id.live_info_layout);
        mBgImage = (ImageView) get(R.id.bg_image);

        mAttentView = (TextView) get(R.id.person_attent);
        mIncomeLayout = (LinearLayout) get(R.id.no_room_income_layout);
        mAttentView.setVisibility(View.GONE);
        mIncomeLayout.setVisibility(View.GONE);
    }

    public ImageView getmBgImage() {
        return mBgImage;
    }

    /**
     * Numbers are turned into text by appending an empty string, so 12 shows as "12". The head
     * image loads only when the detail has an image URL; otherwise the view keeps its current
     * image.
     */
    public void upDatedata(RoomEndInfo info, UserDetail detail) {
        personName.setText(detail.getName());
        mAttentView.setVisibility(View.GONE);
        mIncomeLayout.setVisibility(View.VISIBLE);
        mAddIncome.setText(info.getIncome() + "");
        mAddTotalNum.setText(info.getTotalView() + "");
        mAddFans.setText(info.getFans() + "");
        mAddHot.setText(info.getHeat() + "");
        if (detail.getImg() != null) {
            ImageUtil.HeadImagedisplay(getActivity(), mHeadImage, detail.getImg());
        }
    }

    public void setPersonName(String name) {
        personName.setText(name);
    }

    /**
     * num goes into the same total field that upDatedata uses. The follow state is applied through
     * upDateAttent, and imgUrl is passed to ImageUtil without the null check that upDatedata
     * makes.
     */
    public void HideLiveInfo(String imgUrl, int attent, String name, int num) {
        mAttentView.setVisibility(View.VISIBLE);
        mIncomeLayout.setVisibility(View.GONE);
        personName.setText(name);
        mAddTotalNum.setText(num + "");
        upDateAttent(attent);
        ImageUtil.HeadImagedisplay(getActivity(), mHeadImage, imgUrl);
    }

    /**
     * Only 1 counts as followed; 0, 2 or any other value shows the unfollowed text. The selected
     * flag switches together with the text, so both always match.
     */
    public void upDateAttent(int attent) {
        if (attent == 1) {
            mAttentView.setText("已关注");
            mAttentView.setSelected(true);
        } else {
            mAttentView.setText("关注");
            mAttentView.setSelected(false);
        }
    }

    /**
     * Returns null before initWidget has run.
     */
    public LinearLayout getNoRoomLayout() {
        return mRootLayout;
    }
}
