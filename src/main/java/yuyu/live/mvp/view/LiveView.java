/*
 * Builds the live-room viewer screen: it looks up the widgets of one layout, switches groups of
 * overlays between visible and hidden, and shows the room's dialogs and pop-up windows. initWidget
 * must run first, because every other method uses the widgets it looks up. updateMaster stores the
 * anchor and room info that showDetailDialog and showGiftWindow read later. updateCustomImage
 * stores the chat-room helper that the keyboard methods need, and createGiftWindow must come
 * before showGiftWindow. The screen starts with all overlays hidden, and checkRoomStatus decides
 * whether they come back or the live-over state is shown.
 */
package yuyu.live.mvp.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

import yuyu.live.Periscope.PeriscopeLayout;
import yuyu.live.R;
import yuyu.live.adapter.ChatRoomMemberAdapter;
import yuyu.live.barrage.BarrageLayout;
import yuyu.live.base.BasePopWindow;
import yuyu.live.common.ChatRoomUtil;
import yuyu.live.common.CommonUtil;
import yuyu.live.common.ImageUtil;
import yuyu.live.model.GiftData;
import yuyu.live.model.RoomList;
import yuyu.live.model.ShareInfo;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.framework.view.AppViewBase;
import yuyu.live.presenter.LiveOverFragment;
import yuyu.live.util.MessageListView;
import yuyu.live.videoplayer.NEVideoView;
import yuyu.live.view.CustomSwitchButton;
import yuyu.live.view.GiftPopWindow;
import yuyu.live.view.OnItemClickListener;
import yuyu.live.view.PersonInfoDialog;
import yuyu.live.view.SharePopWindow;
import yuyu.live.view.SpaceItemDecoration;

public class LiveView extends AppViewBase {


    private ImageView mWaitBg;//等待背景
    private RelativeLayout mPeriscopecontainer;//点赞动画容器
    private RelativeLayout mLoadingLayout;//加载过程中，显示loading动画
    private ImageView mLoading;
    private ImageView mMainMeng;
    /**
     * Both animations come from the image drawables in the layout, so those images must hold
     * AnimationDrawable resources or the casts in initCommonView fail.
     */
    private AnimationDrawable LoadingAnim;
    private AnimationDrawable MaiMengAnim;


    private CustomSwitchButton danmuBtn;
    private Button sendBtn;//发送按钮
    private EditText contentText;//编辑框
    private BarrageLayout danmakuLayout;//弹幕
    public NEVideoView mVideoView;

    private ImageView mCancelView; //关闭按钮
    private ImageView mGiftView;
    private ImageView mReplyView; //评论按钮
    private ImageView mShareView; //分享按钮
    private View popupWinLocation;//弹出分享窗口的参照view
    /**
     * Built once by the first showShareWindow call and then reused.
     */
    private BasePopWindow mPopWindow;
    private ChatRoomUtil chatRoomUtil;//用弹键盘

    private RelativeLayout mTopLayout; //头布局
    private RelativeLayout mFragmentLayout;//  输入框的layout
    private LinearLayout mBottomLayout;// 底布局
    private MessageListView messageListView;
    private PeriscopeLayout mPeriscopeLayout;
    private LiveOverFragment overFragment;

    //人气
    private TextView mHotNumTv;
    /**
     * Null until createGiftWindow runs, and set back to null by hideGiftWindow.
     */
    private GiftPopWindow mGiftTypePopWindow;

    //房间信息
    private RecyclerView mRecycleView;
    private ImageView mPersonImg;
    private TextView mPersonName;
    private TextView mPersonCount;
    private ImageView mAttentBtn;

    private List<ChatRoomMember> items;
    private ChatRoomMemberAdapter adapter;
    /**
     * Non-null only while a card is open; the dismiss listener clears it, which lets only one card
     * show at a time.
     */
    private PersonInfoDialog mPersonInfoDialg;

    /**
     * Parsed from the message in updateMaster; showDetailDialog uses it when no member is given,
     * and showGiftWindow sends its account.
     */
    public ChatRoomMember master; //主播

    private ChatRoomInfo roomInfo;
    /**
     * Null until updateDanmuPrice runs, so turning on the switch before then sets a null hint.
     */
    private String mDanmuPrice;
    private UserDetail MasterDetail;


    private Context mContext;


    @Override
    public int getRootLayoutId() {
        return R.layout.live_activity2;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mContext = getActivity();
        initCommonView();
    }


    private void initCommonView() {
        mCancelView = get(R.id.video_cancel);
        mTopLayout = get(R.id.top_layout);
        mFragmentLayout = get(R.id.fragment_layout);
        mBottomLayout = get(R.id.bottom_layout);
        messageListView = get(R.id.messageListView);
        mHotNumTv = get(R.id.live_hot_num);
        danmakuLayout = get(R.id.barrage_layout);
        mPeriscopeLayout = get(R.id.periscope);
        mVideoView = get(R.id.video_view);
        popupWinLocation = get(R.id.popup_window_position);
        mWaitBg = get(R.id.wait_bg);
        mPeriscopecontainer = get(R.id.periscope_container);
        mLoadingLayout = get(R.id.loading_layout);
        mLoading = get(R.id.loading);
        mMainMeng = get(R.id.maimeng);
        LoadingAnim = (AnimationDrawable) mLoading.getDrawable();
        MaiMengAnim = (AnimationDrawable) mMainMeng.getDrawable();
        // Must follow the lookups above, since initStatusView ends by hiding views that were
        // fetched here.
        initStatusView();
    }


    public void showLoadingLayout(boolean show) {
        if (show) {
            mLoadingLayout.setVisibility(View.VISIBLE);
            // AnimationDrawable.start has no effect on an animation that is already running, so
            // each one is stopped first to make start play it again from the beginning.
            if (LoadingAnim.isRunning()) {
                LoadingAnim.stop();
            }
            if (MaiMengAnim.isRunning()) {
                MaiMengAnim.stop();
            }
            LoadingAnim.start();
            MaiMengAnim.start();
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            if (LoadingAnim.isRunning()) {
                LoadingAnim.stop();
            }
            if (MaiMengAnim.isRunning()) {
                MaiMengAnim.stop();
            }
        }
    }

    public RelativeLayout getReplayLayout() {
        return mFragmentLayout;
    }

    public ImageView getWaitBg() {
        return mWaitBg;
    }

    public View getLocationView() {
        return popupWinLocation;
    }

    /**
     * Unlike showLivingOver, this also hides the video view but leaves the barrage layer as it is.
     */
    public void HideAllView() {
        mTopLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        mFragmentLayout.setVisibility(View.GONE);
        messageListView.setVisibility(View.GONE);
        mVideoView.setVisibility(View.GONE);
        mPeriscopeLayout.setVisibility(View.GONE);
    }

    //直播结束后，根据roomStatus值
    public void showLivingOver() {
        // The barrage animator is stopped as well as hidden, so no more bullet comments move once
        // the live is over.
        danmakuLayout.setVisibility(View.GONE);
        danmakuLayout.stopAnimator();
        mTopLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
        mFragmentLayout.setVisibility(View.GONE);
        messageListView.setVisibility(View.GONE);
        mPeriscopeLayout.setVisibility(View.GONE);
    }

    private void statusViewVisible() {
        mTopLayout.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        mFragmentLayout.setVisibility(View.GONE);
        messageListView.setVisibility(View.VISIBLE);
        mVideoView.setVisibility(View.VISIBLE);
        mPeriscopeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The flag works the other way round from the name: true shows the top, bottom, message, heart
     * and barrage layers, and false hides them. The input layout is hidden in both cases.
     */
    public void clearScreen(boolean isclear) {
        if (isclear) {
            mTopLayout.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
            mFragmentLayout.setVisibility(View.GONE);
            messageListView.setVisibility(View.VISIBLE);
            mPeriscopeLayout.setVisibility(View.VISIBLE);
            danmakuLayout.setVisibility(View.VISIBLE);
        } else {
            mTopLayout.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.GONE);
            mFragmentLayout.setVisibility(View.GONE);
            messageListView.setVisibility(View.GONE);
            mPeriscopeLayout.setVisibility(View.GONE);
            danmakuLayout.setVisibility(View.GONE);
        }
    }

    private void initStatusView() {

        mPersonImg = get(R.id.person_img);
        mPersonName = get(R.id.person_name);
        mPersonCount = get(R.id.person_count);
        mAttentBtn = get(R.id.person_attent);

        mRecycleView = get(R.id.person_visitor_list);
        // A horizontal list of visitor avatars, spaced by the headitem dimension through
        // SpaceItemDecoration.
        LinearLayoutManager personLinear = new LinearLayoutManager(mContext);
        personLinear.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleView.setLayoutManager(personLinear);
        int spacingInPixels = mContext.getResources().getDimensionPixelSize(R.dimen.headitem);
        mRecycleView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        mReplyView = get(R.id.video_reply);
        mShareView = get(R.id.video_share);
        mGiftView = get(R.id.video_gift);
        danmuBtn = get(R.id.danmu_btn);
        sendBtn = get(R.id.send_btn);
        contentText = get(R.id.content_text);

        danmuBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When the switch is on, the hint shows the price text built by updateDanmuPrice;
                // when it is off, it shows the string resource.
                if (isChecked) {
                    contentText.setHint(mDanmuPrice);
                } else {
                    contentText.setHint(R.string.switch_uncheck);
                }
            }
        });
        // The screen starts with all overlays hidden until checkRoomStatus is called.
        HideAllView();
    }

    /**
     * 检查直播状态
     */
    public void checkRoomStatus(int status) {
        // Only 0 counts as finished; any other value, negative ones too, brings the live overlays
        // back.
        if (status == 0) {
            showLivingOver();
        } else {
            statusViewVisible();
        }
    }

    /**
     * 更新主播与房间信息
     */
    public void updateMaster(Message msg, RoomList roomData) {
        master = JSON.parseObject(msg.getData().getString("master"), ChatRoomMember.class);
        roomInfo = JSON.parseObject(msg.getData().getString("roomInfo"), ChatRoomInfo.class);
        // One is taken off the online count, so 12 online users show as "11" followed by the
        // person string. updateCustomImage later overwrites this text with the size of the member
        // list, so the last of the two calls sets what is shown.
        mPersonCount.setText(String.valueOf(roomInfo.getOnlineUserCount() - 1) + getActivity().getString(R.string.person));
        ImageUtil.HeadImagedisplay(getActivity(), mPersonImg, roomData.getCreator().getImg());
        // An empty or null creator name is shown as an empty string.
        mPersonName.setText(TextUtils.isEmpty(roomData.getCreator().getName()) ? "" : roomData.getCreator().getName());
        // The follow button is hidden only when isfollow is exactly 1.
        if (roomData.getCreator().isfollow() == 1) {
            mAttentBtn.setVisibility(View.GONE);
        } else {
            mAttentBtn.setVisibility(View.VISIBLE);
        }
    }

    public void showDetailDialog(ChatRoomMember member) {
        if (mPersonInfoDialg == null) {
            // A null member opens the anchor's card. roomInfo must already be set by updateMaster,
            // because its room id is read here.
            mPersonInfoDialg = new PersonInfoDialog(getActivity(), member == null ? master : member, roomInfo.getRoomId());
            mPersonInfoDialg.show();
            mPersonInfoDialg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mPersonInfoDialg = null;
                }
            });
        }
    }

    public void hideAllDialog() {
        // Dismissing triggers the listener set in showDetailDialog, which clears the field.
        if (mPersonInfoDialg != null) {
            mPersonInfoDialg.dismiss();
        }
    }

    public void updateCustomImage(List<ChatRoomMember> list, ChatRoomUtil util) {
        // The list is stored, not copied. The click listener reads this field when a click
        // happens, so a click always uses the latest list passed in.
        items = list;
        chatRoomUtil = util;
        // The adapter is built once; later calls only give it the new list.
        if (adapter != null) {
            adapter.setItems(items);
        } else {
            adapter = new ChatRoomMemberAdapter(getActivity(), items, chatRoomUtil);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int postion, String json, String tag) {
                    showDetailDialog(items.get(postion));
                }
            });
            mRecycleView.setAdapter(adapter);
        }
        mPersonCount.setText(String.valueOf(items.size()) + getActivity().getString(R.string.person));
    }

    public void updateDanmuPrice(String price) {
        // The hint is built from the price, so a price of "5" gives "开启弹幕，5香蕉/条". It is applied at
        // once only if the switch is already on; otherwise the switch listener uses it when the
        // switch is turned on.
        mDanmuPrice = "开启弹幕，" + price + "香蕉/条";
        if (danmuBtn.isChecked()) {
            contentText.setHint(mDanmuPrice);
        }
    }

    public void danmuAddData(IMMessage msg) {
        danmakuLayout.addData(msg);
    }

    public RelativeLayout getPeriscopeLayout() {
        return mPeriscopecontainer;
    }
    public PeriscopeLayout getHeartLayout() {
        return mPeriscopeLayout;
    }

    public void showReplayLayout() {
        hideLoading();
        mTopLayout.setVisibility(View.VISIBLE);
        mFragmentLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the bottom bar's space in the layout while the input layout is shown.
        mBottomLayout.setVisibility(View.INVISIBLE);
        contentText.requestFocus();
        // The top layout made visible above is hidden again here if a chat-room helper is present.
        showInputMethod(contentText);
    }

    public void hideReplayLayout() {
        // Does nothing unless the input layout is showing, so calling it twice is harmless.
        if (mFragmentLayout != null && mFragmentLayout.getVisibility() == View.VISIBLE) {
            mFragmentLayout.setVisibility(View.GONE);
            mBottomLayout.setVisibility(View.VISIBLE);
            mTopLayout.setVisibility(View.VISIBLE);
            hideInputMethod();
        }
    }

    public void hideAttentBtn() {
        mAttentBtn.setVisibility(View.GONE);
    }

    public void showShareWindow(ShareInfo info) {
        if (mPopWindow == null) {
            // The share info is used only when the window is first built; later calls reuse the
            // window and ignore any new info.
            mPopWindow = new SharePopWindow(mContext, rootView, info);
        }
        mPopWindow.showBotomPopupWindow(CommonUtil.getPaddingBottom(mContext));
    }

    public void hideShareWindow() {
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }

    /**
     * 显示人气
     */
    public void setHotNum(UserDetail detail) {
        MasterDetail = detail;
        // Turned into text by string concatenation; updateHotNum sets the raw text directly
        // instead.
        mHotNumTv.setText("" + MasterDetail.getHeat());
    }

    public void createGiftWindow(List<GiftData> list) {
        // Built only once; a later list is ignored until hideGiftWindow clears the field.
        if (mGiftTypePopWindow == null) {
            mGiftTypePopWindow = new GiftPopWindow(mContext, rootView, list);
        }
    }

    public void showGiftWindow() {
        // Nothing happens until updateMaster has stored both the room and the anchor.
        // createGiftWindow must have run after any hideGiftWindow, because the window is used here
        // without a check.
        if (roomInfo != null && master != null) {
            mGiftTypePopWindow.upDataIds(roomInfo.getRoomId(), master.getAccount());
            mGiftTypePopWindow.showBotomPopupWindow(CommonUtil.getPaddingBottom(mContext));
        }
    }

    public void hideGiftWindow() {
        if (mGiftTypePopWindow != null) {
            // The field is cleared, so the next createGiftWindow builds a new window with a fresh
            // list.
            mGiftTypePopWindow.dismiss();
            mGiftTypePopWindow = null;
        }
    }


    public void showUserDetailDialog() {
        // The anchor's card, through showDetailDialog so that its dismiss clears the field too.
        showDetailDialog(null);
    }

    public TextView getContentTv() {
        return contentText;
    }

    public CustomSwitchButton getDanmuBtn() {
        return danmuBtn;
    }


    private void showInputMethod(EditText editTextMessage) {
        // The keyboard is only shown once updateCustomImage has stored the chat-room helper, whose
        // container activity supplies the input method service. Until then this method does
        // nothing, and the top layout stays visible.
        if (chatRoomUtil != null) {
            editTextMessage.requestFocus();
            mTopLayout.setVisibility(View.GONE);
            ((InputMethodManager) chatRoomUtil.getContainer().activity.getSystemService(Context.INPUT_METHOD_SERVICE)).
                    showSoftInput(editTextMessage, 0);
        }
    }

    //关闭键盘
    private void hideInputMethod() {
        if (chatRoomUtil != null) {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) chatRoomUtil.getContainer().activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token comes from the input field, so the keyboard that belongs to that
            // field is closed. Clearing focus afterwards keeps it from coming back on its own.
            imm.hideSoftInputFromWindow(contentText.getWindowToken(), 0);
            mTopLayout.setVisibility(View.VISIBLE);
            contentText.clearFocus();
        }
    }

    public NEVideoView getVideoView() {
        return mVideoView;
    }

    public void updateHotNum(String num) {
        mHotNumTv.setText(num);
    }


}
