/*
 * Drives the broadcaster's live screen by binding the preview surface, start panel, live status
 * bar, chat list, barrage, heart animation and audience strip, and by offering show, hide and
 * update methods for a presenter to call. initWidget must run before the other methods, because it
 * looks up every view; it also leaves the loading indicator on until showStart or showLiving hides
 * it. Room data arrives as Android Message bundles holding JSON strings, which updateMaster and
 * updateCustomer parse with fastjson. updateMaster also stores the room info that showDetailDialog
 * needs later.
 */
package yuyu.live.mvp.view;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.livestreamingFilter.view.CameraSurfaceView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import yuyu.live.Periscope.PeriscopeLayout;
import yuyu.live.R;
import yuyu.live.adapter.ChatRoomMemberAdapter;
import yuyu.live.barrage.BarrageLayout;
import yuyu.live.base.MainApplication;
import yuyu.live.common.ChatRoomUtil;
import yuyu.live.common.ImageUtil;
import yuyu.live.common.L;
import yuyu.live.model.ShareInfo;
import yuyu.live.mvp.framework.view.AppViewBase;
import yuyu.live.util.MessageListView;
import yuyu.live.videorecord.LiveSurfaceView;
import yuyu.live.view.OnItemClickListener;
import yuyu.live.view.PersonInfoDialog;

public class MediaPreviewView  extends AppViewBase
{

    /**
     * Its selected state serves as the beauty flag read and written through getBeautifull and
     * setBeautifull; initImageView hides the view itself.
     */
    ImageView mBeautifull;

    private LiveSurfaceView mVideoView;


    private ImageView mCameraSwicth;
    private CameraSurfaceView mCameraSurfaceView;

    private ImageView mShareWechat;

    private ImageView mShareWebo;

    private ImageView mShareFriendCrcle;

    private ImageView mShareQQ;

    private TextView mHotNum;

    private View mPopWinposition;

    private RecyclerView mUserHeadRecycle;

    private ChatRoomMemberAdapter adapter;

    private Button mLoctionBtn;

    private MessageListView mMessageListView;

    private BarrageLayout danmakuLayout;

    private LinearLayout hotLayout;

    private ImageView mGift;
    private ImageView mLiveCancel;


    private ViewGroup mViewGoup;

    private EditText mTitleEdt;

    private RelativeLayout mLivingStatusLayout;

    private RelativeLayout mStartCaptureLayout;

    private RelativeLayout mFragmentLayout;

    private LinearLayout mBottomLayout;

    private ImageView mPersonImg;

    private ImageView mAttentImg;

    private TextView mPersonName;

    private TextView mPersonCount;

    private PeriscopeLayout mPeriscopeLayout;

    private RelativeLayout mPeriscoperCantioner;

    /**
     * Picks both the layout in getRootLayoutId and the view type that initImageView casts the
     * preview to, so the flag must not change between inflating the layout and binding the
     * widgets.
     */
    private boolean mHardWareEncEnable=false;

    /**
     * Replaced whole on each updateCustomer; the click listener reads this field when a click
     * happens, so a click position indexes the latest list.
     */
    private List<ChatRoomMember> items=new ArrayList<>();


    /**
     * Filled by updateMaster and used by showDetailDialog when no member is given.
     */
    private ChatRoomMember master;
    private PersonInfoDialog mPersonInfoDialg;

    private ChatRoomInfo roomInfo;
    private ShareInfo shareInfo;

    public boolean getBeautifull()
    {
      return mBeautifull.isSelected();
    }

    public void setBeautifull(boolean select)
    {
       mBeautifull.setSelected(select);
    }

    /**
     * Returns the hardware-encoding layout when the flag is set and the standard video_player
     * layout otherwise.
     */
    @Override
    public int getRootLayoutId()
    {
        int id=0;
        if(mHardWareEncEnable)//硬编
            id=R.layout.video_player_hard;
        else
            id=R.layout.video_player;
        return id;
    }


    public boolean getHardEncodeEnable()
    {
        return mHardWareEncEnable;
    }


    @Override
    public void initWidget()
    {
        super.initWidget();
        initImageView();

    }

    public View getPopPostionView()
    {
        return mPopWinposition;
    }

    /**
     * Both layouts use the id videoview for the preview, so the flag decides whether it is cast to
     * CameraSurfaceView or LiveSurfaceView; the other field stays null.
     */
    private void initImageView()
    {
        if(mHardWareEncEnable)
        {
            mCameraSurfaceView=(CameraSurfaceView)get(R.id.videoview);
        }
        else {
            mVideoView=(LiveSurfaceView)get(R.id.videoview);
        }

        mCameraSwicth=(ImageView)get(R.id.camare_switch);
        ImageView shareVideo=(ImageView)get(R.id.share_video);
        mPopWinposition=get(R.id.popup_window_position);

        mGift=(ImageView)get(R.id.video_gift);

        mBeautifull=(ImageView)get(R.id.video_beautiful);
        mBeautifull.setVisibility(View.GONE);

        mLiveCancel=(ImageView)get(R.id.video_cancel);

        mPersonImg=(ImageView)get(R.id.person_img);
        mAttentImg=(ImageView)get(R.id.person_attent);
        mAttentImg.setVisibility(View.INVISIBLE);
        mPersonName=(TextView)get(R.id.person_name);
        mPersonCount=(TextView)get(R.id.person_count);

        mMessageListView=(MessageListView)get(R.id.messageListView);

        mUserHeadRecycle=(RecyclerView)get(R.id.person_visitor_list);

        mViewGoup=(ViewGroup)get(R.id.custom_msg);

        mFragmentLayout=(RelativeLayout)get(R.id.fragment_layout);

        // Lays out the audience avatars in a single horizontal row.
        LinearLayoutManager personLinear=new LinearLayoutManager(getActivity());
        personLinear.setOrientation(LinearLayoutManager.HORIZONTAL);
        mUserHeadRecycle.setLayoutManager(personLinear);

        mShareWechat=(ImageView)get(R.id.share_wechat);
        mShareWebo=(ImageView)get(R.id.share_weibo);
        mShareFriendCrcle=(ImageView)get(R.id.share_circle);
        mShareQQ=(ImageView)get(R.id.share_qq);
        mHotNum=(TextView)get(R.id.live_hot_num);
        mLoctionBtn=(Button)get(R.id.location_button);

        danmakuLayout=(BarrageLayout)get(R.id.barrage_layout);
        LinearLayout hotLayoutView=(LinearLayout)get(R.id.hot_layout);

        mTitleEdt=(EditText)get(R.id.capture_title);
        mStartCaptureLayout=(RelativeLayout)get(R.id.capture_menu_layout);

        mLivingStatusLayout=(RelativeLayout)get(R.id.living_status);
        mLivingStatusLayout.setVisibility(View.GONE);

        mBottomLayout=(LinearLayout)get(R.id.bottom_layout);

        mPeriscopeLayout=(PeriscopeLayout)get(R.id.periscope);

        mPeriscoperCantioner=(RelativeLayout)get(R.id.periscope_container);

        // Loading stays visible until showStart or showLiving hides it.
        showLoading();



    }

    public PeriscopeLayout getHeartLayout()
    {
        return mPeriscopeLayout;
    }

    /**
     * Returns whichever preview view initImageView bound for the current flag, or null if
     * initWidget has not run.
     */
    public View getPreview()
    {
        return mHardWareEncEnable?mCameraSurfaceView:mVideoView;
    }


    public Button getmLoctionBtn()
    {
       return  mLoctionBtn;
    }



    /**
     * Can only clear the flag: an API level below 19, or a model and API pair found in the
     * blacklist, turns hardware encoding off, and nothing here turns it on.
     */
    private void checkHardWare()
    {
        if (android.os.Build.VERSION.SDK_INT < 19)//使用硬编的时候，要检查手机的sdk版本
            mHardWareEncEnable = false;
        else
        {
            boolean isInBlacklist=checkCurrentDeviceInBlacklist();//使用硬编的时候，要检查当前设备是否在黑名单中
            if(isInBlacklist)
                mHardWareEncEnable = false;
        }
    }

    /**
     * Before going live: title and start panel shown, live status hidden, loading dismissed.
     */
    public void showStart()
    {
        mStartCaptureLayout.setVisibility(View.VISIBLE);
        mLivingStatusLayout.setVisibility(View.GONE);
        hideLoading();
    }

    /**
     * After start is pressed: both panels are hidden and loading is shown while the stream
     * connects.
     */
    public void hideStart()
    {
        mStartCaptureLayout.setVisibility(View.GONE);
        mLivingStatusLayout.setVisibility(View.GONE);
        showLoading();
    }
    public void showLiveOver()
    {
        mLivingStatusLayout.setVisibility(View.GONE);
    }





    public void danmuAddData(IMMessage message)
    {
        danmakuLayout.addData(message);
    }


    public  String getTitle()
    {
        return mTitleEdt.getText().toString();
    }

    /**
     * Once streaming: the start panel is swapped for the live status bar.
     */
    public void showLiving()
    {
        mStartCaptureLayout.setVisibility(View.GONE);
        mLivingStatusLayout.setVisibility(View.VISIBLE);
        hideLoading();
    }

    public void updateCity(String city)
    {
        mLoctionBtn.setText(city);
    }

    public void updateCustomer(Message msg,ChatRoomUtil util)
    {
        // The "item" key holds a JSON array of members; the parsed list replaces the old one
        // entirely, so an empty array leaves "0人".
        items=JSON.parseArray(msg.getData().getString("item"),ChatRoomMember.class);
        L.e("mpeng update customer  size is "+items.size());
        // The adapter and its click listener are built only on the first call; later calls just
        // hand the adapter the new list.
        if(adapter!=null)
        {
            adapter.setItems(items);
        }else {
            adapter=new ChatRoomMemberAdapter(getActivity(),items,util);
            mUserHeadRecycle.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int postion, String json, String tag) {
                    showDetailDialog(items.get(postion));
                }
            });
        }

        // For example, three parsed members give "3人"; updatePersonCount writes the same text
        // view, so the later call wins.
        mPersonCount.setText(items.size()+"人");
    }

    public void updatePersonCount(int count)
    {
        mPersonCount.setText(count+"人");
    }


    public void updateMaster(Message msg)
    {
        // Also stores roomInfo, whose room id showDetailDialog requires, so this must run before
        // any detail dialog opens.
        master=JSON.parseObject(msg.getData().getString("master"),ChatRoomMember.class);
        roomInfo=JSON.parseObject(msg.getData().getString("roomInfo"),ChatRoomInfo.class);
        // A host with an empty nick shows a blank name.
        mPersonName.setText(TextUtils.isEmpty(master.getNick())?"":master.getNick());
        // The heat value is read from the application-wide detail object, not from the message.
        mHotNum.setText(""+MainApplication.detail.getHeat());
        updatePersonCount(roomInfo.getOnlineUserCount());
        ImageUtil.HeadImagedisplay(getActivity(),mPersonImg,master.getAvatar());
    }

    public void showDetailDialog(ChatRoomMember member)
    {
        // Only one dialog exists at a time, and calls made while it is open are ignored; the
        // dismiss listener clears the field so the next call opens a fresh one.
        if(mPersonInfoDialg==null)
        {
            // A null member opens the host's own card.
            mPersonInfoDialg=new PersonInfoDialog(getActivity(),member==null?master:member,roomInfo.getRoomId());
            mPersonInfoDialg.show();
            mPersonInfoDialg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mPersonInfoDialg=null;
                }
            });
        }

    }

    public void setLocationText(String city)
    {
        mLoctionBtn.setText(city);
    }

    public void hideAllDialog()
    {
        if(mPersonInfoDialg!=null)
            mPersonInfoDialg.dismiss();
    }


    /**
     * Matches only when both model and API level are equal to an entry. For example, model "N1" on
     * API 22 matches, but "N1" on API 23 does not. The loop checks every entry without stopping
     * early.
     */
    public boolean checkCurrentDeviceInBlacklist()
    {
        boolean bInBlacklist=false;

        String model = android.os.Build.MODEL;
        int api = android.os.Build.VERSION.SDK_INT;
        int listsize=g_blacklist.length;
        for (int i = 0;  i < listsize; i++)
        {
            if (model.equals(g_blacklist[i].getModel()) && api == g_blacklist[i].getApi())
                bInBlacklist = true;
        }
        return bInBlacklist;
    }

    public void updateHotNum(String num)
    {
        mHotNum.setText(num);
    }

    /**
     * Hides the action bar and chat list together; showBottom restores both.
     */
    public void hideBottom()
    {
        mBottomLayout.setVisibility(View.GONE);
        mMessageListView.setVisibility(View.GONE);
    }

    public void showBottom()
    {
        mBottomLayout.setVisibility(View.VISIBLE);
        mMessageListView.setVisibility(View.VISIBLE);
    }


    /**
     * One device entry for the hardware-encoding blacklist, pairing a model name with an API
     * level.
     */
    public class Blacklist {
        private String mModel;     //设备型号
        private int mApi;          //设备Android版本号

        public Blacklist(String model, int api) {
            mModel = model;
            mApi = api;
        }

        public String getModel() {
            return mModel;
        }

        public int getApi() {
            return mApi;
        }
    }


    /**
     * Entries read by checkCurrentDeviceInBlacklist.
     */
    Blacklist[] g_blacklist = {
            new Blacklist("L39h", 19),
            new Blacklist("N1", 22),
    };


}
