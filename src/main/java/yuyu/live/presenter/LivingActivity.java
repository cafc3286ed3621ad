/*
 * Runs the viewer screen for one live channel: it looks up the channel, its host and its chat room
 * through a chain of network callbacks, then plays the pull stream and joins the chat room.
 * bindEvenListener starts the room status query. Each listener stores fields (mVideoPath,
 * mLiveUniqueId, status, masterDetail, roomId) that the next step reads, and the last step calls
 * chatRoomInit. Incoming chat-room messages reach observer, which routes gifts, barrages and
 * praises to background runnables and the view. Outgoing messages go through sendMessage, which
 * feeds successfully sent custom messages back into that same observer. Background threads and
 * ChatRoomUtil report back through mHandler, and every path that ends viewing goes through
 * showLiveOverActivity, which always finishes the activity.
 */
package yuyu.live.presenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.netease.neliveplayer.NELivePlayer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import yuyu.live.CustomActivity;
import yuyu.live.PayActivity;
import yuyu.live.R;
import yuyu.live.base.MainApplication;
import yuyu.live.common.ChatRoomUtil;
import yuyu.live.common.CommonUtil;
import yuyu.live.common.ImageUtil;
import yuyu.live.common.L;
import yuyu.live.common.LoginUtil;
import yuyu.live.common.ProtocolUtil;
import yuyu.live.common.RequestUtil;
import yuyu.live.common.ScreenUtils;
import yuyu.live.common.T;
import yuyu.live.model.BarrageType;
import yuyu.live.model.GiftData;
import yuyu.live.model.GiftType;
import yuyu.live.model.GiftWindowData;
import yuyu.live.model.PriseType;
import yuyu.live.model.RoomList;
import yuyu.live.model.ShareInfo;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.Interface.LivingCompleteListener;
import yuyu.live.mvp.framework.presenter.ActivityPresenter;
import yuyu.live.mvp.model.CrashErrorModel;
import yuyu.live.mvp.model.DanmuPriceModel;
import yuyu.live.mvp.model.GiftListModel;
import yuyu.live.mvp.model.LiveTextModel;
import yuyu.live.mvp.model.LivingRoomDetailModel;
import yuyu.live.mvp.model.LivingRoomMasterModel;
import yuyu.live.mvp.model.LivingRoomStatusModel;
import yuyu.live.mvp.model.UserAttentModel;
import yuyu.live.mvp.model.UserDetailModel;
import yuyu.live.mvp.model.WatchOverModel;
import yuyu.live.mvp.view.LiveView;
import yuyu.live.thread.CheckRoomStatusRunnable;
import yuyu.live.thread.GiftShowRunnable;
import yuyu.live.thread.PraiseRunnable;
import yuyu.live.util.BarrageAttachment;
import yuyu.live.util.ChatRoomMemberCache;
import yuyu.live.util.ChatRoomMsgListPanel;
import yuyu.live.util.Container;
import yuyu.live.util.CustomAttachment;
import yuyu.live.util.CustomAttachmentType;
import yuyu.live.util.GiftAttachment;
import yuyu.live.util.ModuleProxy;
import yuyu.live.util.PriseAttachment;
import yuyu.live.videoplayer.NEVideoView;
import yuyu.live.view.GiftShowTestWindow;

/**
 * Presenter activity over a LiveView held in viewBase. It implements ModuleProxy, so its
 * sendMessage and input-panel methods are the single outgoing path for every chat-room message
 * built in this class.
 */
public class LivingActivity extends ActivityPresenter<LiveView> implements View.OnClickListener, ModuleProxy {

    /**
     * Assigned from getmContext in bindEvenListener; the dialogs, toasts and intents built after
     * that point use it.
     */
    private Context mContext;
    /**
     * initVideo turns this into mHardware. With the defaults here ("livestream", "software"),
     * mHardware ends up false, replacing its initial true.
     */
    private String mDecodeType = "software";
    /**
     * RTMP pull URL taken from the room status response; it must be set before chatRoomInit passes
     * it to the video view.
     */
    private String mVideoPath;
    private String mMediaType = "livestream";
    private boolean mHardware = true;
    /**
     * Live id from the room status response, passed into ChatRoomUtil when the chat room is set
     * up.
     */
    private String mLiveUniqueId;
    private boolean pauseInBackgroud = false;
    protected ChatRoomMsgListPanel messageListPanel;

    private ChatRoomUtil chatRoomUtil;
    /**
     * Tips text read from data.tips of the LiveTextModel response. Being static, it can be read
     * without an instance; it stays empty until a query succeeds and is overwritten by each new
     * instance's query.
     */
    public static String notification = "";
    private Container container;
    private View mBuffer;

    private LivingRoomStatusModel roomStatusModel;
    private LivingRoomMasterModel roomMasterModel;
    private LivingRoomDetailModel roomDetailModel;
    private DanmuPriceModel danmuprice;
    private GiftListModel giftListModel;
    private CrashErrorModel crashModel;
    private UserAttentModel addAtentModel;

    private GiftShowRunnable mGiftRunnable;
    private GiftShowTestWindow mGiftShowWindow1;
    private GiftShowTestWindow mGiftShowWindow2;

    private CheckRoomStatusRunnable roomStatusRunnable;
    private Thread roomStatusThread;

    private static final String TAG = "LivingActivity";
    /**
     * Codes for mHandler. handleMessage acts on 3, 5, 7 and 8; any other code reaching it takes no
     * action.
     */
    public static final int MSG_FRAGMENT_INIT = 4;
    public static final int MSG_MASTER_INFO = 3;//更新主播信息
    public static final int MSG_MEMBER_REFREASH = 5;//更新列表信息
    public static final int MSG_MASTER_REFREASH = 6;//主播返回更新信息
    public static final int MSG_ROOM_CLOSED = 7;//房间被关闭了
    public static final int MSG_HOTNUM_REFRESH = 8;//房间热度更新

    private static final int MSG_IMG_BLUR = 2;
    private static final int MSG_ROOM_STATUS = 1;
    /**
     * chatRoomInit always selects VIDEO_SCALING_MODE_FULL from these.
     */
    public static final int VIDEO_SCALING_MODE_NONE = 0;
    public static final int VIDEO_SCALING_MODE_FIT = 1;
    public static final int VIDEO_SCALING_MODE_FILL = 2;
    public static final int VIDEO_SCALING_MODE_FULL = 3;

    private Dialog dialog;
    private String channelId;
    private String personUrl, coverUrl;

    /**
     * Position of the last ACTION_DOWN. Moves are measured against it and never update it, so a
     * swipe is judged from where the finger landed.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Replaced in bindEvenListener by three quarters of the screen width; the 100 px value remains
     * only if that call throws.
     */
    private int TOUCH_SLOP = 100;
    /**
     * Live room status from the room status response; MasterDetailListener treats 0 as a finished
     * stream.
     */
    private int status;
    private RoomList roomData;
    private ShareInfo shareInfo;
    private ChatRoomInfo roomInfo;
    /**
     * Chat room id from the room detail response. It is null until RoomDetailListener runs, and
     * every custom message builder in this class uses it.
     */
    private String roomId;
    /**
     * Host profile stored by MasterDetailListener; showLiveOverActivity(true), the hot-layout
     * click and the follow click all dereference it.
     */
    private UserDetail masterDetail;
    private UserDetailModel detailmodel;
    private LiveTextModel liveTextModel;


    /**
     * Last member list parsed from a MSG_MEMBER_REFREASH message.
     */
    private List<ChatRoomMember> items;
    /**
     * Toggled by horizontal swipes in dispatchTouchEvent and exposed through getclearScreen.
     */
    private boolean clearScreen = false;

    /**
     * Random value from 0 to 6, fixed per activity instance. Praise bubbles use color + 1, so one
     * viewer's hearts always carry one colour in the range 1 to 7.
     */
    private int color = new Random().nextInt(7);

    public boolean getclearScreen() {
        return clearScreen;
    }

    /**
     * Created on the main thread, so its messages run on the UI thread. ChatRoomUtil and
     * CheckRoomStatusRunnable get it for posting updates, and it also schedules the three-second
     * praise flush.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_MASTER_INFO://更新主播信息
                    // Both the view and roomData are checked because this message can arrive
                    // before the room status response has filled roomData.
                    if (viewBase != null && roomData != null) {
                        viewBase.updateMaster(msg, roomData);
                    }

                    // Builds detailmodel once, the first time the view knows its master; later
                    // messages reuse it.
                    if (detailmodel == null && viewBase != null) {
                        if (viewBase.master != null) {
                            detailmodel = new UserDetailModel("" + viewBase.master.getAccount());
                        }
                    }
                    break;

                case MSG_MEMBER_REFREASH://更新列表信息
                    try {
                        // The member list arrives as JSON under the bundle key "item". If parsing
                        // throws, the exception is caught and items keeps its previous value.
                        items = JSON.parseArray(msg.getData().getString("item"), ChatRoomMember.class);
                        if (viewBase != null) {
                            viewBase.updateCustomImage(items, chatRoomUtil);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Leaves the chat room, then opens the over screen; isClose true requires
                // masterDetail, which is set before the handler's producers are created in
                // chatRoomInit.
                case MSG_ROOM_CLOSED:
                    if (chatRoomUtil != null)
                        chatRoomUtil.logOutChatRoom();
                    showLiveOverActivity(true);
                    break;

                case MSG_HOTNUM_REFRESH:
                    if (viewBase != null) {
                        // arg1 carries the hot number, shown as text.
                        viewBase.updateHotNum("" + msg.arg1);
                    }

                    break;
            }
        }
    };

    /**
     * Starts at 0, so the first notification always refreshes the online count.
     */
    private long lastUpdateTime = 0;
    private long lastShowHotTime = 0;

    /**
     * Receives chat-room messages from the message list panel it is attached to, and locally sent
     * custom messages echoed from sendMessage. It splits them by attachment type.
     */
    Observer<IMMessage> observer = new Observer<IMMessage>() {
        @Override
        public void onCompleted() {
            Log.d(TAG, "Completed!");
        }

        @Override
        public void onError(Throwable e) {
            Log.d(TAG, "Error! :" + e.toString());
        }

        @Override
        public void onNext(
                IMMessage s) {

            if (s.getAttachment() instanceof ChatRoomNotificationAttachment) {
                NotificationType type = ((ChatRoomNotificationAttachment) s.getAttachment()).getType();
                // Throttles online-count refreshes to one per 5 * 60 * 1000 = 300000 ms, however
                // many join and leave notifications arrive.
                if (System.currentTimeMillis() - lastUpdateTime > 5 * 60 * 1000) {
                    chatRoomUtil.updateOnlineNum();
                    lastUpdateTime = System.currentTimeMillis();
                }

                L.e("mpeng ;;;; value is :" + type.getValue() + "   " + ((ChatRoomMessage) s).getFromAccount());

                // Join and leave notifications add or remove the member's head image through
                // chatRoomUtil; other notification types only count toward the throttle above.
                if (type == NotificationType.ChatRoomMemberIn) {
                    chatRoomUtil.updateHeadImage(s, true);
                } else if (type == NotificationType.ChatRoomMemberExit) {
                    chatRoomUtil.updateHeadImage(s, false);
                }
            } else if (s.getAttachment() instanceof CustomAttachment) {
                if (s.getAttachment() instanceof GiftAttachment) {
                    L.e("mpeng  living activity getAttachment 收到消息");
                    // Gift conversion runs on a new thread, and the result is queued into
                    // mGiftRunnable from that thread, not from the UI thread.
                    Observable.just(s)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(Schedulers.newThread())
                            .subscribe(new Action1<IMMessage>() {
                                @Override
                                public void call(IMMessage message) {
                                    L.e("mpeng  living activity getGiftData 收到消息");
                                    dispathGiftData(getGiftData(message));
                                }
                            });
                } else if (s.getAttachment() instanceof BarrageAttachment) {
                    // Barrages go straight to the view's danmu list.
                    viewBase.danmuAddData(s);
                } else if (s.getAttachment() instanceof PriseAttachment) {
                    // The null check matters because praiseRunnable exists only after initThread,
                    // and only when a view was present then.
                    if (praiseRunnable != null) {
                        praiseRunnable.addData((ChatRoomMessage) s);
                    }
                }
            }
        }
    };

    /**
     * Copies every gift field from the attachment into a GiftWindowData for the gift banners. The
     * message must be a ChatRoomMessage carrying a GiftAttachment, or the casts throw.
     */
    private GiftWindowData getGiftData(IMMessage s) {
        GiftWindowData data = new GiftWindowData();
        ChatRoomMessage message = (ChatRoomMessage) s;

        GiftAttachment attachment = (GiftAttachment) message.getAttachment();
        GiftType.GiftData msgdata = attachment.getData();

        String url;
        String name;
        // The sender's nick and avatar come from the message extension when present; otherwise the
        // current user's own profile in MainApplication.detail is used.
        if (message.getChatRoomMessageExtension() != null) {
            url = message.getChatRoomMessageExtension().getSenderAvatar();
            name = message.getChatRoomMessageExtension().getSenderNick();
        } else {
            url = MainApplication.detail.getImg();
            name = MainApplication.detail.getName();
        }

        data.setSenderName(name);
        data.setSenderImg(url);
        data.setGiftShowNumber(msgdata.getGiftShowNumber());
        data.setGiftStartNumber(msgdata.getGiftStartNumber());
        data.setGiftEndNumber(msgdata.getGiftEndNumber());
        data.setGiftContent(msgdata.getGiftContent());
        data.setGiftImage(msgdata.getGiftImage());
        data.setGiftNumber(msgdata.getGiftNumber());
        data.setGiftName(msgdata.getGiftName());
        data.setGiftType(msgdata.getGiftType());
        data.setGiftCombo(msgdata.getGiftCombo());
        data.setGiftRandom(msgdata.getGiftRandom());
        return data;
    }

    /**
     * Fills the shared dialog with the top-up layout: confirm opens PayActivity, and both buttons
     * dismiss. A new view is inflated on each call and the same dialog is reused.
     */
    private void initDialog() {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.recharge_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.title_tv);
        title.setText("充值才能继续发送弹幕，是否去充值？");
        Button confirm = (Button) view.findViewById(R.id.confirm);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(mContext, PayActivity.class);
                mContext.startActivity(it);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // show() comes before setContentView on the window, because an AlertDialog installs its
        // own layout when it is first shown and would otherwise replace this one.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(view);
    }


    /**
     * Gift data that arrives before initThread has created mGiftRunnable is dropped.
     */
    private void dispathGiftData(GiftWindowData data) {
        if (mGiftRunnable != null) {
            mGiftRunnable.addData(data);
        }
    }

    @Override
    protected Class<LiveView> getBaseClass() {
        return LiveView.class;
    }

    /**
     * Runs once the view exists. It sizes the swipe threshold, creates the models, fires the
     * independent queries for tips, danmu price and gift list, starts the room status chain, and
     * wires the click handlers.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        mContext = getmContext();
        if (viewBase != null) {
            try {
                // Integer arithmetic. For example, a 1080 px wide screen gives 1080 / 4 * 3 = 270
                // * 3 = 810 px, so only long swipes count.
                TOUCH_SLOP = ScreenUtils.getScreenWidth(this) / 4 * 3;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // One dialog is created here and reused by every initDialog call.
            dialog = new AlertDialog.Builder(mContext).create();
            initVideo();

            // Built with channelId, so getIntentData must already have run.
            roomStatusModel = new LivingRoomStatusModel(channelId);
            roomMasterModel = new LivingRoomMasterModel();
            roomDetailModel = new LivingRoomDetailModel();
            addAtentModel = new UserAttentModel();
            crashModel = new CrashErrorModel();

            danmuprice = new DanmuPriceModel();
            giftListModel = new GiftListModel();
            liveTextModel = new LiveTextModel();
            liveTextModel.startQuery(new IDataLoadListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    // Reads data.tips from the response into the static notification field.
                    LivingActivity.notification = data.getJSONObject("data").getString("tips");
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

            // First link of the startup chain: room status, then host details, then room detail,
            // then chatRoomInit.
            roomStatusModel.startQuery(mRoomStausListener);

            // onClick handles these ids. It also handles no_room_person_back, which is not
            // registered here.
            viewBase.setOnClickListener(this, R.id.person_visitor_list, R.id.video_reply, R.id.video_share, R.id.video_cancel, R.id.send_btn, R.id.person_img, R.id.video_view, R.id.person_attent, R.id.video_gift, R.id.hot_layout);
            viewBase.getPeriscopeLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the heart layout first closes an open reply panel; only when the
                    // panel is hidden does it count as a praise tap.
                    if (viewBase.getReplayLayout().getVisibility() == View.VISIBLE) {
                        viewBase.hideReplayLayout();
                    } else {
                        praiseTouch();
                    }
                }
            });


            danmuprice.startQuery(new IDataLoadListener<JSONObject>() {
                public void onSuccess(JSONObject data) {
                    // The price is the integer under "data", shown as text.
                    String price = "" + data.getInteger("data");
                    if (viewBase != null) {
                        viewBase.updateDanmuPrice(price);
                    }
                }

                public void onError(String msg) {
                    RequestUtil.toastError(mContext, msg);
                }

                public void onNetError(String msg) {
                    RequestUtil.toastNetErrorFail(mContext, msg);
                }

                @Override
                public void onLogout(String msg) {
                    RequestUtil.toastLogout(mContext, msg);
                }
            });
            giftListModel.startQuery(new IDataLoadListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    JSONArray giftarray = data.getJSONArray("data");
                    // The JSONArray is serialized and parsed again to get typed GiftData objects.
                    final List<GiftData> giftList = JSON.parseArray(JSON.toJSONString(giftarray), GiftData.class);
                    if (viewBase != null) {
                        // The gift window is built only once the user's own profile exists.
                        // Otherwise that profile is fetched and kept first, and the window is built
                        // in its callback.
                        if (MainApplication.detail != null) {
                            viewBase.createGiftWindow(giftList);
                        } else {
                            new UserDetailModel("").startQuery(new IDataLoadListener<UserDetail>() {
                                @Override
                                public void onSuccess(UserDetail data) {
                                    MainApplication.detail = data;
                                    if (data != null && viewBase != null) {
                                        viewBase.createGiftWindow(giftList);
                                    }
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
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    RequestUtil.toastError(mContext, msg);
                }

                @Override
                public void onNetError(String s) {
                    RequestUtil.toastNetErrorFail(mContext, s);
                }

                @Override
                public void onLogout(String s) {
                    RequestUtil.toastLogout(mContext, s);
                }

            });


            // The two gift banner windows share the same anchor view. They differ only in the last
            // argument: 80 dp converted to pixels for the first, 0 for the second.
            mGiftShowWindow1 = new GiftShowTestWindow(this, viewBase.getLocationView(), CommonUtil.dip2px(this, 80));
            mGiftShowWindow2 = new GiftShowTestWindow(this, viewBase.getLocationView(), 0);
        }
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();

        Intent intent = getIntent();

        channelId = intent.getExtras().getString("channelId");

    }

    /**
     * Opens CustomActivity with the host id under "count" and type "hot"; it requires masterDetail
     * to be loaded.
     */
    private void startCustomActivity() {
        Intent it = new Intent();
        it.putExtra("count", "" + masterDetail.getId());
        it.putExtra("type", "hot");
        it.setClass(this, CustomActivity.class);
        startActivity(it);
    }

    /**
     * Derives mHardware from the decode and media types. "localaudio" media forces software
     * decoding, and a decode type that matches neither name leaves mHardware unchanged.
     */
    private void initVideo() {
        if (mMediaType.equals("localaudio")) {
            mDecodeType = "software";
        }
        if (mDecodeType.equals("hardware")) {
            mHardware = true;
        } else if (mDecodeType.equals("software")) {
            mHardware = false;
        }
    }

    /**
     * Reached only from RoomDetailListener, after roomId, mVideoPath and mLiveUniqueId are set. It
     * joins the chat room, configures and starts the video view, then starts the background
     * threads.
     */
    private void chatRoomInit() {
        chatRoomUtil = new ChatRoomUtil(this, viewBase.getRootView(), roomId, mLiveUniqueId, this, mHandler);

        // Registers onlineStatus; onDestroy unregisters this same instance.
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, true);
        chatRoomUtil.registerObservers(true);
        chatRoomUtil.enterRoom();

        // Attaching observer to the panel routes incoming chat-room messages through
        // observer.onNext.
        messageListPanel = chatRoomUtil.getMessageListPanel();
        messageListPanel.setmObserver(observer);
        container = chatRoomUtil.getContainer();

        NEVideoView mVideoView = viewBase.getVideoView();
        // Buffer strategy 0 is used for live streams and 1 for any other media type.
        if (mMediaType.equals("livestream")) {
            mVideoView.setBufferStrategy(0);
        } else {
            mVideoView.setBufferStrategy(1);
        }

        mVideoView.setBufferPrompt(mBuffer);
        mVideoView.setMediaType(mMediaType);
        mVideoView.setHardwareDecoder(mHardware);
        mVideoView.setPauseInBackground(pauseInBackgroud);
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.setVideoScalingMode(VIDEO_SCALING_MODE_FULL);

        mVideoView.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            @Override
            public void onPrepared(NELivePlayer neLivePlayer) {
                L.e("推流播放成功 setOnPreparedListener");
            }
        });

        mVideoView.setLiveCompletionListener(new LivingCompleteListener() {
            @Override
            public void view_complete() {
                // Clears the blurred waiting background and the loading layout once the video view
                // reports completion of its view setup.
                if (viewBase != null) {
                    viewBase.getWaitBg().setVisibility(View.GONE);
                    viewBase.showLoadingLayout(false);
                }
            }

            @Override
            public void resuce_release_complete() {
                // Hides loading, reports the end of viewing for channelId with all results
                // ignored, then finishes without the over screen.
                hideLoading();
                L.e("resuce_release_complete ");
                new WatchOverModel(channelId).startQuery(new IDataLoadListener<Object>() {
                    @Override
                    public void onSuccess(Object data) {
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
                showLiveOverActivity(false);
            }
        });
        // On a playback error it shows a network toast, uploads an error log, finishes without the
        // over screen, leaves the chat room and releases the player.
        mVideoView.setOnErrorListener(new NELivePlayer.OnErrorListener() {
            @Override
            public boolean onError(NELivePlayer neLivePlayer, int what, int extra) {
                L.e("mpeng setOnErrorListener 推流播放失败");
                T.show(mContext, "网络异常");
                upLoadErrorLog("setOnErrorListener 推流播放失败");
                showLiveOverActivity(false);
                if (chatRoomUtil != null)
                    chatRoomUtil.logOutChatRoom();
                if (viewBase != null)
                    viewBase.getVideoView().release_resource();
                return true;
            }
        });
        mVideoView.setLogLevel(3);
        mVideoView.requestFocus();
        mVideoView.start();
        // Threads start only after the room is entered and playback has begun, so the handler and
        // windows they use already exist.
        initThread();
    }

    /**
     * Starts three threads: the room status poller, which reports through mHandler; the gift
     * banner runnable over the two gift windows; and the heart animation runnable, only when a
     * view exists. onDestroy stops each one through Destroy.
     */
    private void initThread() {
        roomStatusRunnable = new CheckRoomStatusRunnable(channelId, mHandler, false);
        roomStatusThread = new Thread(roomStatusRunnable);
        roomStatusThread.start();

        mGiftRunnable = new GiftShowRunnable(this, mGiftShowWindow1, mGiftShowWindow2);
        new Thread(mGiftRunnable).start();
        if (viewBase != null) {
            praiseRunnable = new PraiseRunnable(viewBase.getHeartLayout());
            new Thread(praiseRunnable).start();
        }
    }

    /**
     * Praise taps are batched. The first tap starts a one-second window and a three-second flush.
     * Taps inside the window only raise praiseCount, and the first tap after the window adds
     * itself and sends the batch. For example, taps at 0, 300 and 600 ms give a count of 3, and a
     * tap at 1500 ms sends bubbleNumber 4 and restarts the timer.
     */
    private int praiseCount = 0;
    private long fristTime = 0;
    private boolean showSendPraise = true;

    /**
     * True only when more than 1000 ms have passed since fristTime and some taps are pending. For
     * example, fristTime 10000, now 11200 and praiseCount 2 gives true.
     */
    private boolean checkSendPraiseOrNot() {
        if (System.currentTimeMillis() - fristTime > 1000 && praiseCount > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A tap that follows a quiet gap is sent at once, because fristTime is set only by the first
     * tap and by each flush. For example, after a flush at 5000 ms with no further taps, a tap at
     * 9000 ms makes praiseCount 1, the check sees 4000 > 1000, and bubbleNumber 1 is sent.
     */
    private void praiseTouch() {
        if (fristTime == 0) {
            // On the first tap praiseCount is still 0, so this call sends nothing; what matters
            // here is the three-second flush posted below.
            sendPraiseMessage();
            fristTime = System.currentTimeMillis();
            mHandler.postDelayed(runnable, 3000);
        }
        praiseCount++;
        if (checkSendPraiseOrNot()) {
            sendPraiseMessage();
        }

        // The "lit up" text message goes out once per activity instance, on the first tap.
        if (showSendPraise) {
            sendPraiseTextMessage();
            showSendPraise = false;
        }

        // A single local bubble is queued right away, so the tapping user sees a heart without
        // waiting for the batched message.
        PriseType type = new PriseType();
        PriseType.BarData data = new PriseType.BarData();
        type.setType(CustomAttachmentType.priase);
        data.setBubbleColor(color + 1);
        data.setBubbleNumber(1);
        type.setData(data);
        PriseAttachment attachment = new PriseAttachment(type);
        IMMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
        if (praiseRunnable != null) {
            praiseRunnable.addData((ChatRoomMessage) message);
        }
    }

    /**
     * Created by initThread; observer and praiseTouch check it for null before use.
     */
    private PraiseRunnable praiseRunnable;

    /**
     * Sends the one-time praise text. It targets container.account once the chat room has been
     * entered, and roomId before that.
     */
    private void sendPraiseTextMessage() {
        String count = "";
        if (container == null) {
            count = roomId;
        } else count = container.account;

        IMMessage textMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(count, "点亮了❤️");
        sendMessage(textMessage);
    }

    /**
     * Delayed flush: sends pending taps if any. Only sendPraiseMessage posts it again, so the
     * timer stops after a check finds no pending taps.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (praiseCount > 0) {
                sendPraiseMessage();
            }
        }
    };


    /**
     * Sends all pending taps as one message whose bubbleNumber is praiseCount. It then resets the
     * count, restarts the one-second window at now, and replaces any pending flush with a fresh
     * three-second one, so at most one flush is queued.
     */
    private void sendPraiseMessage() {
        if (praiseCount > 0) {
            PriseType type = new PriseType();
            PriseType.BarData data = new PriseType.BarData();
            type.setType(CustomAttachmentType.priase);
            data.setBubbleColor(color + 1);
            data.setBubbleNumber(praiseCount);
            type.setData(data);
            PriseAttachment attachment = new PriseAttachment(type);
            IMMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
            sendMessage(message);
            praiseCount = 0;
            fristTime = System.currentTimeMillis();
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 3000);
        }
    }

    /**
     * Step one of the startup chain. It stores the room, share info, status, pull URL, avatar and
     * cover URLs and the live id, shows the blurred waiting screen, then queries the host with
     * roomData.
     */
    IDataLoadListener mRoomStausListener = new IDataLoadListener() {

        public void onSuccess(Object data) {
            JSONObject object = (JSONObject) data;
            roomData = object.getObject("data", RoomList.class);
            // A response without the room or its live room closes the activity, as an error does.
            if (roomData == null || roomData.getLiveRoom() == null) {
                showLiveOverActivity(false);
                return;
            }
            // The share info comes from the same data object, outside RoomList, and is later
            // passed to the share window.
            shareInfo = object.getJSONObject("data").getObject("shareInfo", ShareInfo.class);
            status = roomData.getLiveRoom().getStatus();
            if (roomData != null) {
                mVideoPath = roomData.getLiveRoom().getRtmpPullUrl();
                if (roomData.getCreator() != null) {
                    personUrl = roomData.getCreator().getImg();
                }
                if (roomData.getLiveRoom() != null) {
                    coverUrl = roomData.getLiveRoom().getImg();
                }
                mLiveUniqueId = roomData.getLiveRoom().getLiveUniqueId();

                if (viewBase != null) {
                    // The host avatar, blurred, fills the waiting background until playback
                    // completes its setup.
                    ImageUtil.toBlurImageDisplay(LivingActivity.this, viewBase.getWaitBg(), personUrl);
                    viewBase.showLoadingLayout(true);
                }
                // Step two: MasterDetailListener receives the host details.
                roomMasterModel.startQuery(MasterDetailListener, roomData);
            }
        }

        public void onError(String msg) {
            showLiveOverActivity(false);
            L.e("mRoomStausListener   onError");
            RequestUtil.toastError(mContext, msg);
        }

        // A network error only shows a toast; the activity stays open and the chain does not
        // continue.
        public void onNetError(String msg) {

            RequestUtil.toastNetErrorFail(mContext, msg);
        }

        @Override
        public void onLogout(String msg) {
            RequestUtil.toastLogout(mContext, msg);
        }
    };
    /**
     * Step two of the startup chain. It stores masterDetail, then either ends viewing or queries
     * the room detail, and updates the hot number and status display in both cases.
     */
    IDataLoadListener MasterDetailListener = new IDataLoadListener() {

        public void onSuccess(Object data) {
            JSONObject rs = (JSONObject) data;
            masterDetail = rs.getObject("data", UserDetail.class);
            // Without a host profile the activity finishes directly. showLiveOverActivity(true)
            // cannot be used here because it reads masterDetail.
            if (masterDetail == null) {
                finish();
                return;
            }

            // Status 0 sends the viewer to the over screen, and the chat room is never joined.
            if (status == 0) {
                L.e("MasterDetailListener   status  " + status);
                showLiveOverActivity(true);
            } else {
                roomDetailModel.startQuery(channelId, RoomDetailListener);
            }

            if (viewBase != null) {
                viewBase.setHotNum(masterDetail);
                viewBase.checkRoomStatus(status);
            }
        }

        public void onError(String msg) {
            RequestUtil.toastError(mContext, msg);
        }

        public void onNetError(String msg) {
            RequestUtil.toastNetErrorFail(mContext, msg);
        }

        @Override
        public void onLogout(String msg) {
            RequestUtil.toastLogout(mContext, msg);
        }
    };


    /**
     * Step three of the startup chain. roomId is taken, and the chat room joined, only while a
     * view exists.
     */
    IDataLoadListener RoomDetailListener = new IDataLoadListener() {

        public void onSuccess(Object data) {
            JSONObject rs = (JSONObject) data;
            JSONObject roomDetail = rs.getJSONObject("data");
            if (roomDetail != null) {
                if (viewBase != null) {
                    roomId = roomDetail.getString("roomId");
                    // Logs in before chatRoomInit enters the room.
                    LoginUtil.login();
                    chatRoomInit();
                }
            }
        }

        public void onError(String msg) {
            showLiveOverActivity(false);
            L.e("RoomDetailListener  onError ");
            RequestUtil.toastError(mContext, msg);
        }

        public void onNetError(String msg) {

            RequestUtil.toastNetErrorFail(mContext, msg);
        }

        @Override
        public void onLogout(String msg) {
            RequestUtil.toastLogout(mContext, msg);
        }
    };


    /**
     * A successful follow only hides the follow button.
     */
    IDataLoadListener attentListener = new IDataLoadListener() {
        public void onSuccess(Object data) {
            if (viewBase != null) {

                viewBase.hideAttentBtn();
            }
        }

        public void onError(String msg) {
            RequestUtil.toastError(mContext, msg);
        }

        public void onNetError(String msg) {
            RequestUtil.toastNetErrorFail(mContext, msg);
        }

        @Override
        public void onLogout(String msg) {
            RequestUtil.toastLogout(mContext, msg);
        }
    };

    /**
     * Shows a toast only for NET_BROKEN. Connecting, unlogged, logging-in, logged-in and
     * no-auto-login states are filtered out first, and all other states pass silently.
     */
    com.netease.nimlib.sdk.Observer<ChatRoomStatusChangeData> onlineStatus = new com.netease.nimlib.sdk.Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            if (chatRoomStatusChangeData.status != StatusCode.CONNECTING
                    && chatRoomStatusChangeData.status != StatusCode.UNLOGIN
                    && chatRoomStatusChangeData.status != StatusCode.LOGINING
                    && chatRoomStatusChangeData.status != StatusCode.LOGINED
                    && !chatRoomStatusChangeData.status.wontAutoLogin()) {
                if (chatRoomStatusChangeData.status == StatusCode.NET_BROKEN) {
                    Toast.makeText(LivingActivity.this, R.string.net_broken, Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    /**
     * Every exit path from viewing ends here. isClose true first opens LiveOverActivity with the
     * host's id, name, channel and any known avatar and cover URLs, which requires masterDetail.
     * The activity finishes in both cases.
     */
    public void showLiveOverActivity(boolean isClose) {
        if (isClose) {
            Intent it = new Intent();
            it.putExtra("islive", false);
            it.putExtra("count", "" + masterDetail.getId());
            it.putExtra("cid", channelId);
            it.putExtra("name", masterDetail.getName());
            if (personUrl != null)
                it.putExtra("img", personUrl);
            if (coverUrl != null)
                it.putExtra("cover", coverUrl);
            it.setClass(this, LiveOverActivity.class);
            startActivity(it);
        }
        finish();
    }


    /**
     * Dismisses whichever gift banner windows exist and are showing.
     */
    private void giftshowWindowDismiss() {
        if (mGiftShowWindow1 != null && mGiftShowWindow1.isShowing())
            mGiftShowWindow1.dismiss();
        if (mGiftShowWindow2 != null && mGiftShowWindow2.isShowing())
            mGiftShowWindow2.dismiss();
    }

    /**
     * The runnables are told to stop before the gift windows they were given are dismissed. The
     * chat observers and the online-status observer are unregistered with the same instances that
     * were registered.
     */
    @Override
    protected void onDestroy() {
        if (roomStatusRunnable != null) {
            roomStatusRunnable.Destroy();
        }
        if (mGiftRunnable != null) {
            mGiftRunnable.Destroy();
        }
        if (chatRoomUtil != null) {
            chatRoomUtil.registerObservers(false);
            chatRoomUtil.StopRunnable();
        }
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, false);
        giftshowWindowDismiss();
        if (viewBase != null) {
            viewBase.hideGiftWindow();
            viewBase.hideAllDialog();
        }
        if (praiseRunnable != null) {
            praiseRunnable.Destroy();
        }
        // Removes a pending praise flush so that it cannot send a message after the activity is
        // gone.
        if (mHandler != null && runnable != null)
            mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Routes the click ids registered in bindEvenListener, plus no_room_person_back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_img:
                viewBase.showUserDetailDialog();
                break;
            case R.id.hot_layout:
                startCustomActivity();
                break;
            case R.id.video_view:
                viewBase.hideReplayLayout();
                break;
            case R.id.video_cancel:
            // This path leaves the chat room, releases the player and shows loading, but does not
            // finish. resuce_release_complete hides that loading and finishes.
            case R.id.no_room_person_back:
                L.e("onBackPressed  release_resource");
                if (chatRoomUtil != null)
                    chatRoomUtil.logOutChatRoom();
                if (viewBase != null)
                    viewBase.getVideoView().release_resource();
                showLoading();
                break;

            case R.id.send_btn:
                //发送消息。
                onTextMessageSendButtonPressed();
                break;

            case R.id.video_reply:
                viewBase.showReplayLayout();
                break;

            case R.id.video_share:
                viewBase.showShareWindow(shareInfo);
                break;

            case R.id.video_gift:
                viewBase.showGiftWindow();
                break;
            case R.id.person_attent:
                // Follows the host by id; attentListener hides the button on success.
                addAtentModel.startQuery(attentListener, "" + masterDetail.getId(), true);
                break;
        }
    }

    /**
     * Back first closes an open reply panel. Otherwise it releases the player, leaves the chat
     * room and finishes without the over screen. Without a view the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (viewBase != null) {
            if (viewBase.getReplayLayout().getVisibility() == View.VISIBLE) {
                viewBase.hideReplayLayout();
            } else {

                viewBase.getVideoView().release_resource();
                if (chatRoomUtil != null)
                    chatRoomUtil.logOutChatRoom();

                L.e("onBackPressed  ");
                showLiveOverActivity(false);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends the typed text as a paid barrage when the danmu toggle is checked, or as a plain chat
     * message otherwise.
     */
    private void onTextMessageSendButtonPressed() {
        // Until chatRoomInit has entered the chat room there is no room to send to; the typed
        // text stays for a later press.
        if (container == null) {
            return;
        }
        String text = viewBase.getContentTv().getText().toString();
        // Only the exact empty string is rejected here. Whitespace-only text is refused by
        // SendDanmu in the barrage path, but still goes out as plain chat.
        if ("".equals(text)) {
            Toast.makeText(container.activity, "输入的消息不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (viewBase.getDanmuBtn().isChecked()) {
                SendDanmu(text);
                // In the barrage path the text is cleared at once, before the server answers the
                // charge request.
                restoreText(true);
                viewBase.hideReplayLayout();
                viewBase.getDanmuBtn().setChecked(false);
            } else {
                IMMessage textMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(
                        container.account, text);

                // In the chat path the text is cleared only when the proxy's sendMessage returns
                // true.
                if (container.proxy.sendMessage(textMessage)) {
                    restoreText(true);
                    viewBase.hideReplayLayout();
                }
            }
        }
    }

    private void restoreText(boolean clearText) {
        // 还原状态
        if (clearText) {
            viewBase.getContentTv().setText("");
        }
    }

    /**
     * Charges for the barrage on the server first. Only on success does it broadcast a barrage
     * attachment carrying the text and the user's own avatar into the chat room.
     */
    private void SendDanmu(final String text) {
        if (TextUtils.isEmpty(text.trim())) {

            T.show(this, "弹幕不能为空");
            return;
        }

        ProtocolUtil.send_danmu_msg(channelId, new DataCallBack() {
            protected void DataSuccess(JSONObject object) {
                BarrageType data = new BarrageType();
                BarrageType.BarData da = new BarrageType.BarData();
                da.setBarrageContent(text);
                da.setAvatarUrl(MainApplication.detail.getImg());
                data.setType(CustomAttachmentType.barrage);
                data.setData(da);
                BarrageAttachment attachment = new BarrageAttachment(data);
                IMMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, attachment);
                sendMessage(message);

            }

            protected void DataError(String msg) {
                // This one error text opens the top-up dialog; any other error is shown as a
                // toast.
                if (msg.equals("香蕉不足")) {
                    initDialog();
                } else
                    RequestUtil.toastError(mContext, msg);
            }

            protected void NetError(HttpException error, String str) {
                RequestUtil.toastNetErrorFail(mContext, error);
            }

            @Override
            protected void LogOut(String msg) {
                RequestUtil.toastLogout(mContext, msg);
            }
        });
    }

    /**
     * Sends any chat-room message built in this class. It tags the message with the sender's
     * member type when the member cache has it, and its return value tells whether the caller
     * should treat the message as shown.
     */
    @Override
    public boolean sendMessage(final IMMessage msg) {
        final ChatRoomMessage message = (ChatRoomMessage) msg;

        // 给消息附加MemberType
        Map<String, Object> ext = new HashMap<>();
        // The member type is looked up by roomId and the user's own id. Without a cached member,
        // or without a member type, the message is sent with no remote extension.
        ChatRoomMember chatRoomMember = ChatRoomMemberCache.getInstance().getChatRoomMember(roomId, "" + MainApplication.detail.getId());
        if (chatRoomMember != null && chatRoomMember.getMemberType() != null) {
            ext.put("type", chatRoomMember.getMemberType().getValue());
            message.setRemoteExtension(ext);
        }
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

                // After a successful send, custom messages (gift, barrage, praise) are pushed
                // synchronously through observer, so the sender sees them the same way other
                // viewers do.
                if (message.getAttachment() instanceof CustomAttachment) {
                    L.e("message.getAttachment() :");
                    if (observer != null) {
                        Observable observable = Observable.create(new Observable.OnSubscribe<IMMessage>() {
                            @Override
                            public void call(Subscriber<? super IMMessage> subscriber) {
                                subscriber.onNext(msg);
                                subscriber.onCompleted();
                            }
                        });
                        observable.subscribe(observer);
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                // A muted user gets a toast. Other failure codes only report gift failures to the
                // crash model, and any exception from that report is caught.
                if (code == ResponseCode.RES_CHATROOM_MUTED)
                    Toast.makeText(LivingActivity.this, "用户被禁言", Toast.LENGTH_SHORT).show();
                else {
                    try {
                        if (message.getAttachment() instanceof GiftAttachment) {
                            crashModel.Query("" + MainApplication.detail.getId(), "礼物发送失败", new IDataLoadListener<JSONObject>() {
                                @Override
                                public void onSuccess(JSONObject data) {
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
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onException(Throwable exception) {
                Toast.makeText(LivingActivity.this, "消息发送失败！", Toast.LENGTH_SHORT).show();
            }
        });

        // The result is decided at once from the attachment type and does not reflect the send
        // outcome. Barrages return true; praises return false and are not added to the list panel;
        // everything else, text and gifts included, returns true and goes to the list panel.
        boolean isDanmu = false;
        if (message.getAttachment() instanceof BarrageAttachment) {
            isDanmu = true;
        } else if (message.getAttachment() instanceof PriseAttachment) {
            isDanmu = false;
        } else {
            isDanmu = true;
            if (messageListPanel != null) {
                messageListPanel.onMsgSend(msg);
            }
        }

        return isDanmu;
    }


    @Override
    public void onInputPanelExpand() {
        // Keeps the newest messages in view when the input panel opens.
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    /**
     * Watches swipes and always passes the event on, so child views still receive every touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(mLastMotionX - x) < TOUCH_SLOP) {
                    // Mostly vertical moves beyond the slop fall into empty branches and change
                    // nothing.
                    if (mLastMotionY - y > TOUCH_SLOP) {
                    } else if (mLastMotionY - y < -TOUCH_SLOP) {
                    }
                } else {
                    // horizontal swipe toggles the cleared screen
                    if (Math.abs(mLastMotionY - y) < TOUCH_SLOP) {
                        // With an 810 px slop, a finger going down at x = 900 and moving to x = 50
                        // gives 850 > 810: a leftward swipe calls clearScreen(true), and a
                        // rightward one of the same size calls clearScreen(false).
                        if (mLastMotionX - x > TOUCH_SLOP) {
                            viewBase.clearScreen(true);
                            clearScreen = false;
                        } else if (mLastMotionX - x < -TOUCH_SLOP) {
                            viewBase.clearScreen(false);
                            clearScreen = true;
                        }
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Uploads an error log: the given text with CommonUtil.getMethodName() appended, under the
     * user's id, or an empty id when no profile is loaded. No listener is passed, so the result is
     * ignored.
     */
    private void upLoadErrorLog(String Content) {
        String content = Content + CommonUtil.getMethodName();
        String id = "";
        if (MainApplication.detail != null) {
            id = "" + MainApplication.detail.getId();
        }
        crashModel.Query(id, content, null);
    }


}
