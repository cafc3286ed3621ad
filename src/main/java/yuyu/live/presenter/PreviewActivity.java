/*
 * Runs the broadcaster's camera preview and live push. It starts a capture preview with SD
 * parameters and asks a room-create model for the push URL, channel id and share info. The start
 * button then updates the room and begins streaming. Capture-library callbacks arrive in
 * handleMessage: a stream start enters the chat room through refreshHandler and starts screenshot
 * uploads, while most errors upload a log and call closeLive. Chat room messages go to an RxJava
 * observer that sends member changes, gifts, barrage and praise to helper runnables and the view.
 * A gallery or camera flow crops an image and uploads it as the live cover.
 */
package yuyu.live.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.netease.livestreamingFilter.view.CameraSurfaceView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import yuyu.live.CustomActivity;
import yuyu.live.R;
import yuyu.live.base.MainApplication;
import yuyu.live.common.ChatRoomUtil;
import yuyu.live.common.CommonUtil;
import yuyu.live.common.L;
import yuyu.live.common.ProtocolUtil;
import yuyu.live.common.RequestUtil;
import yuyu.live.common.T;
import yuyu.live.model.GiftType;
import yuyu.live.model.GiftWindowData;
import yuyu.live.model.NewRoomInfo;
import yuyu.live.model.ShareInfo;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.presenter.ActivityPresenter;
import yuyu.live.mvp.model.CrashErrorModel;
import yuyu.live.mvp.model.LiveRoomCreateModel;
import yuyu.live.mvp.model.LiveRoomUpdateModel;
import yuyu.live.mvp.model.LiveTextModel;
import yuyu.live.mvp.model.LivingRoomDetailModel;
import yuyu.live.mvp.model.QiNiuImageToken;
import yuyu.live.mvp.model.UploadLiveCoverModel;
import yuyu.live.mvp.view.MediaPreviewView;
import yuyu.live.thread.CheckRoomStatusRunnable;
import yuyu.live.thread.GiftShowRunnable;
import yuyu.live.thread.ImageUploadRunnable;
import yuyu.live.thread.LocationRunnable;
import yuyu.live.thread.PraiseRunnable;
import yuyu.live.thridparty.QQ;
import yuyu.live.thridparty.Wechat;
import yuyu.live.thridparty.WeiBo;
import yuyu.live.util.BarrageAttachment;
import yuyu.live.util.ChatRoomMemberCache;
import yuyu.live.util.ChatRoomMsgListPanel;
import yuyu.live.util.Container;
import yuyu.live.util.GiftAttachment;
import yuyu.live.util.ModuleProxy;
import yuyu.live.util.PriseAttachment;
import yuyu.live.videorecord.AlertService;
import yuyu.live.videorecord.LiveSurfaceView;
import yuyu.live.view.GiftShowTestWindow;
import yuyu.live.view.HeadImagePopWindow;
import yuyu.live.view.LiverRecivePopWindow;
import yuyu.live.view.SharePopWindow;

/**
 * Serves as click listener for the view's buttons, as message handler for the capture library's
 * callbacks, and as ModuleProxy for the chat input panel. State is shared between the main thread,
 * two Handlers and several worker runnables.
 */
public class PreviewActivity extends ActivityPresenter<MediaPreviewView> implements View.OnClickListener, lsMessageHandler, ModuleProxy {

    public static final int REQUEST_LOGIN = 11101;

    /**
     * Created in initPreview and set to null by closeLive, so a second close skips the capture
     * teardown. Most later callbacks check it for null before use.
     */
    private lsMediaCapture mLSMediaCapture = null;
    private static final String TAG = "MediaPreviewActivity";
    /**
     * Set by initPreview from mVideoResolution: "SD" gives 640 by 480, "HD" gives 960 by 720, and
     * anything else gives 320 by 240.
     */
    private int mVideoPreviewWidth; //预览宽
    private int mVideoPreviewHeight; //预览高

    /**
     * Taken from the liveRoom image in the room-update response and passed as "cover" to the end
     * screen in showLiveEndView.
     */
    private String CoverUrl;
//  直播url
    private String mliveStreamingURL = "";

    /**
     * Only one of these two views is used; mHardWareEncEnable picks which one initPreview casts
     * the preview to.
     */
    private LiveSurfaceView mVideoView;
    private CameraSurfaceView mCameraSurfaceView;
//  分辨率Resolution
    private String mVideoResolution = "";
//  状态监测间隔
    private int mStaticsInterval = 2;
//  日志等级
    private int mLogLevel = 4;
//  上下文, 管理异步和同步的消息
    private Handler mHandler;
    /**
     * Assigned to this in initPreview. Toasts and share actions that pass mContext depend on
     * initPreview having run through bindEvenListener first.
     */
    private Context mContext;
    /**
     * Broadcast with extra value 2 by closeLive, only on the path where a running stream is
     * stopped.
     */
    private Intent mIntentLiveStreamingStopFinished = new Intent("LiveStreamingStopFinished");
    private int mCheckSendBitrateCount = 0;
    /**
     * Reused for every statistics broadcast in mHandler and for the zeroed broadcast in closeLive.
     * Extras from an earlier broadcast stay on it until they are overwritten.
     */
    private Intent mNetInfoIntent = new Intent("com.netease.netInfo");
    private boolean mAlertServiceOn = false;
//  网络情况监测
    private boolean mNetworkInfoServiceOn = false;
//  不同错误延时
    private long mLastRtmpUrlErrorAlertTime = 0;
    private long mLastQosToStopLivestreamingAlertTime = 0;
    private long mLastSendBitrateErrorAlertTime = 0;
    private long mLastVideoProcessErrorAlertTime = 0;
    private long mLastAudioProcessErrorAlertTime = 0;
    private Intent mAlertServiceIntent;
    private Intent mNetinfoIntent;
    /**
     * Besides choosing the preview view and preview call, this flag is copied into the stream
     * parameters in paraSet.
     */
    private boolean mHardWareEncEnable = false;
//  直播参数
    private lsMediaCapture.LSLiveStreamingParaCtx mLSLiveStreamingParaCtx = null;
//  记录状态
    private lsMediaCapture.Statistics mStatistics = null;
    private boolean mStaticsTimerOn = false;
//  开启直播标志位
    private boolean m_liveStreamingOn = false;
//  暂停直播标志位
    private boolean m_liveStreamingPause = false;
    /**
     * Becomes true once initLiveStream has been attempted, whether or not it succeeded, and is
     * cleared by closeLive. It gates the handling of init and auth errors (codes 0 to 2 and 8) and
     * keeps the start button hidden in case 22.
     */
    private boolean m_liveStreamingInit = false;
    /**
     * True only when initLiveStream returned true. startAV does nothing without it, so a failed
     * init never starts pushing.
     */
    private boolean m_liveStreamingInitFinished = false;
    /**
     * Set by the cancel and back buttons and by the quality-of-service stop (case 35). It blocks
     * the encode resumes in onPause and in cases 25 and 27, so encoding is not restarted during a
     * stop.
     */
    private boolean m_tryToStopLivestreaming = false;
    private boolean m_QoSToStopLivestreaming = false;
    /**
     * Set after the preview has started. closeLive only stops and destroys the capture preview
     * when this is true.
     */
    private boolean m_startVideoCamera = false;
    private List<GiftWindowData> mGiftCacheList = new ArrayList<>();


    /**
     * Local copies of capture-library option codes. paraSet uses HAVE_AV, RTMP,
     * LS_AUDIO_CODEC_AAC, LS_VIDEO_CODEC_AVC, CAMERA_POSITION_FRONT and
     * CAMERA_ORIENTATION_PORTRAIT from these groups.
     */
    public static final int LS_AUDIO_STREAMING_LOW_QUALITY = 0;
    public static final int LS_AUDIO_STREAMING_HIGH_QUALITY = 1;

    public static final int FLV = 0;
    public static final int RTMP = 1 ;

    public static final int HAVE_AUDIO = 0;
    public static final int HAVE_VIDEO = 1;
    public static final int HAVE_AV = 2;

    public static final int LS_AUDIO_CODEC_AAC = 0;
    public static final int LS_AUDIO_CODEC_SPEEX = 1;
    public static final int LS_AUDIO_CODEC_MP3 = 2;
    public static final int LS_AUDIO_CODEC_G711A = 3;
    public static final int LS_AUDIO_CODEC_G711U = 4;

    public static final int LS_VIDEO_CODEC_AVC = 0;
    public static final int LS_VIDEO_CODEC_VP9 = 1;
    public static final int LS_VIDEO_CODEC_H265= 2;

    public static final int CAMERA_ORIENTATION_PORTRAIT = 0;
    public static final int CAMERA_ORIENTATION_LANDSCAPE = 1;

    /**
     * MSG_MASTER_INFO and MESSAGE_REFRESH_MEMBER are handled by refreshHandler, and
     * MSG_ROOM_CLOSED and MSG_HOTNUM_REFRESH by mHandler. The values must stay distinct from the
     * other codes each handler switches on (1 and 111 in refreshHandler, 0 in mHandler).
     */
    public static final int MSG_MASTER_INFO = 3;
    public  static final int MESSAGE_REFRESH_MEMBER = 5;
    public static final int MSG_ROOM_CLOSED = 0x07;
    public static final int MSG_HOTNUM_REFRESH = 0x8;
    public static final int CAMERA_POSITION_BACK = 0;
    public static final int CAMERA_POSITION_FRONT = 1;

    /**
     * Bit-flag log levels. mLogLevel is 4, which equals LS_LOG_INFO, and is passed to
     * setTraceLevel in initPreview.
     */
    public static final int LS_LOG_QUIET = 0x00;
    public static final int LS_LOG_ERROR = 0x01;
    public static final int LS_LOG_WARNING = 0x02;
    public static final int LS_LOG_INFO = 0x04;
    public static final int LS_LOG_DEBUG = 0x08;
    public static final int LS_LOG_DETAIL = 0x10;
    public static final int LS_LOG_RESV = 0x20;
    public static final int LS_LOG_LEVEL_COUNT = 6;
    public static final int LS_LOG_DEFAULT = LS_LOG_WARNING;

    /**
     * Obtained from chatRoomUtil after a successful room entry. sendMessage and onInputPanelExpand
     * dereference it without a check, so they depend on room entry having completed.
     */
    protected ChatRoomMsgListPanel messageListPanel;
    private static final int MESSAGE_COUNT = 0;
    /**
     * Value 1, sent to refreshHandler when the capture library reports that the push has started
     * (case 23). It triggers the room-detail query and the chat room entry.
     */
    private static final int MESSAGE_ENTERROOM = 1;

    private long lastUpdateTime;

    @Override
    protected void getIntentData() {
        super.getIntentData();
    }

    /**
     * Both windows are built in bindEvenListener and anchored on the view's pop position view. The
     * first gets 80 dp converted to pixels, the second gets 0, and both are handed to each new
     * GiftShowRunnable.
     */
    private  GiftShowTestWindow mGiftShowWindow1;
    private GiftShowTestWindow mGiftShowWindow2;


    /**
     * Copies the gift fields of a chat room gift message into a display record. The casts assume a
     * ChatRoomMessage carrying a GiftAttachment, which the observer checks before calling. Sender
     * avatar and nick come from the message extension; when there is no extension they come from
     * the logged-in user's detail in MainApplication.
     */
    private GiftWindowData getGiftData(IMMessage msg) {
        GiftWindowData data = new GiftWindowData();
        ChatRoomMessage RoomMsg = (ChatRoomMessage) msg;
        GiftAttachment attachment = (GiftAttachment) RoomMsg.getAttachment();
        GiftType.GiftData msgdata = attachment.getData();
        String url;
        String name;
        if(RoomMsg.getChatRoomMessageExtension()!=null){
            url = RoomMsg.getChatRoomMessageExtension().getSenderAvatar();
            name = RoomMsg.getChatRoomMessageExtension().getSenderNick();
        }else{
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
     * Created in location(). Until then dispathGiftData drops incoming gifts, because nothing
     * queues them.
     */
    private GiftShowRunnable mGiftRunnable ;
    private void dispathGiftData(GiftWindowData data){
        if(mGiftRunnable!=null){
            mGiftRunnable.addData(data);
        }
    }

    /**
     * Registered on messageListPanel after room entry. It routes each incoming message by
     * attachment type, in this order: room notification, gift, barrage, praise. Messages with any
     * other attachment are ignored.
     */
    Observer<IMMessage> observer = new Observer<IMMessage>() {
        @Override
        public void onNext(IMMessage msg) {
            if (msg.getAttachment() instanceof ChatRoomNotificationAttachment) {
                NotificationType type = ((ChatRoomNotificationAttachment) msg.getAttachment()).getType();
                L.e("zhangsan  type is  " + type.getValue() + "zhangsan :::: " + ((ChatRoomMessage) msg).getFromAccount());
                // A join and an exit both refresh the online count. The head-image update below
                // then gets true for a join and false for an exit.
                if (type == NotificationType.ChatRoomMemberIn || type == NotificationType.ChatRoomMemberExit) {
                    chatRoomUtil.updateOnlineNum();
                    lastUpdateTime = System.currentTimeMillis();
                }
                if (type == NotificationType.ChatRoomMemberIn) {
                    chatRoomUtil.updateHeadImage(msg, true);
                } else if (type == NotificationType.ChatRoomMemberExit) {
                    chatRoomUtil.updateHeadImage(msg, false);
                }
            } else if (msg.getAttachment() instanceof GiftAttachment) {
                // subscribeOn and observeOn each use a new thread, so getGiftData and the hand-off
                // to the gift runnable run off the thread that delivered the message.
                Observable.just(msg).subscribeOn(Schedulers.newThread()).observeOn(Schedulers.newThread()).subscribe(new Action1<IMMessage>() {
                    @Override
                    public void call(IMMessage imMessage) {
                        dispathGiftData(getGiftData(imMessage));
                    }
                });
            } else if(msg.getAttachment() instanceof  BarrageAttachment){
                if(viewBase!=null){
                    viewBase.danmuAddData(msg);
                }
            }else if(msg.getAttachment() instanceof PriseAttachment){
                // praiseRunnable exists only after location() has run with a non-null view. Before
                // that, praise messages are dropped.
                if(praiseRunnable!=null){
                    praiseRunnable.addData(((ChatRoomMessage)msg));
                }
            }
        }

        @Override
        public void onCompleted() {
            Log.d(TAG, "Completed!");
        }

        @Override
        public void onError(Throwable e) {
            Log.d(TAG, "Error!");
        }
    };


    /**
     * Tells the presenter framework which view class to create as viewBase.
     */
    @Override
    protected Class<MediaPreviewView> getBaseClass() {
        return MediaPreviewView.class;
    }

    /**
     * Each window is dismissed only if it exists and is showing, so this is safe to call before
     * bindEvenListener has built them.
     */
    private void giftshowWindowDismiss() {
        if(mGiftShowWindow1!=null && mGiftShowWindow1.isShowing()){
            mGiftShowWindow1.dismiss();
        }
        if(mGiftShowWindow2!=null && mGiftShowWindow2.isShowing()){
            mGiftShowWindow2.dismiss();
        }
    }

    /**
     * Built lazily on the first share click with the shareInfo known at that time. Later clicks
     * reuse the same window.
     */
    private SharePopWindow mPopWindow;
    private ShareInfo shareInfo;

    /**
     * Keeps the screen on while the activity is visible and builds refreshHandler. It handles
     * master info, room entry, member refresh and location results on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        refreshHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                // The base dispatch runs first, so any callback posted with a message still runs
                // before the switch looks at its what code.
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case MSG_MASTER_INFO:
                        if (viewBase != null) {
                            viewBase.updateMaster(msg);
                        }
                        break;
                    case MESSAGE_ENTERROOM:
                        // Uses channelId from the room-create response. If room creation has not
                        // returned yet, the query runs with a null channelId.
                        roomDetailModel.startQuery(channelId, new IDataLoadListener<Object>() {
                            @Override
                            public void onSuccess(Object data) {
                                // The response must be a fastjson object with a "data" object. If
                                // that object is missing, or the view is gone, the chat room is
                                // not entered and no status thread starts.
                                JSONObject jo = ((JSONObject) data).getJSONObject("data");
                                if (jo != null && viewBase != null) {
                                    roomId = jo.getString("roomId");
                                    // Order matters here. Observers are registered before
                                    // enterRoom so early notifications are not missed. The
                                    // observer is attached to the panel, and initThread then
                                    // starts the status checker with channelId and mHandler.
                                    chatRoomUtil = new ChatRoomUtil(PreviewActivity.this, viewBase.getRootView(), roomId, mLiveUniqueId, PreviewActivity.this, refreshHandler);
                                    chatRoomUtil.registerObservers(true);
                                    chatRoomUtil.enterRoom();
                                    messageListPanel = chatRoomUtil.getMessageListPanel();
                                    messageListPanel.setmObserver(observer);
                                    container = chatRoomUtil.getContainer();
                                    initThread();
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                L.e("zhangsan " + msg);
                                T.show(PreviewActivity.this, msg);
                            }

                            @Override
                            public void onNetError(String s) {
                                T.show(PreviewActivity.this, "网络异常，请稍后重试");
                            }

                            @Override
                            public void onLogout(String s) {
                                L.e("zhangsan " + s);
                                RequestUtil.toastLogout(PreviewActivity.this, s);
                            }
                        });
                        break;
                    case MESSAGE_REFRESH_MEMBER:
                        if (viewBase != null) {
                            // The view reads member data through chatRoomUtil, which by now exists
                            // because this message follows room entry.
                            viewBase.updateCustomer(msg, chatRoomUtil);
                        } else {
                            L.e("zhangsan view base is null");
                        }
                        break;
                    case 111:
                        // 定位结果，位置不显示时不用
                        if (viewBase != null && viewBase.getmLoctionBtn().isSelected()) {
                            break;
                        }
                        Bundle b = msg.getData();
                        // lat is later sent with the room-update request. When the location button
                        // is selected the result is discarded and lat keeps the empty value set by
                        // changeLocation.
                        lat = b.getString("lat");
                        String location = b.getString("city");
                        if (viewBase != null) {
                            viewBase.updateCity(location);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Two parallel lists. Index i of names labels index i of filters, and showDialog depends on
     * this to turn a tapped item position into a filter.
     */
    private static class FilterList {
        public List<String> names = new LinkedList<String>();
        public List<FilterType> filters = new LinkedList<FilterType>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    private enum FilterType {
        NORMAL, BLACK_WHITE, NIGHT_MODE, BLUR, FACE_WHITEN, SEPIA,
    }


    private HeadImagePopWindow headImagePopWindow;
    /**
     * Holds the camera output file set in startCapture. saveMyBitmap reassigns it to the directory
     * it writes into, and the upload thread deletes whatever it refers to afterwards.
     */
    private File tempFile;
    /**
     * Flow: camera (1001) or gallery (1002) leads to the crop intent, whose result (1003) is saved
     * and uploaded as the live cover.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1001;
    private static final int PHOTO_REQUEST_GALLERY = 1002;
    private static final int PHOTO_REQUEST_CUT = 1003;// 结果
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";


    /**
     * Stops the worker runnables and dismisses every popup and view dialog. It then unregisters
     * the chat observers so no message reaches a dying activity. closeLive runs last, after
     * super.onDestroy, to release the capture if it is still held.
     */
    @Override
    protected void onDestroy() {
        if (roomStatusRunnable != null) {
            roomStatusRunnable.Destroy();
        }

        if (imageUploadRunnable != null) {
            imageUploadRunnable.Destroy();
        }
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
        if (popWindow != null) {
            popWindow.dismiss();
        }
        if (headImagePopWindow != null) {
            headImagePopWindow.dismiss();
        }
        giftshowWindowDismiss();
        if (viewBase != null) {
            viewBase.hideAllDialog();
        }
        if (chatRoomUtil != null) {
            chatRoomUtil.StopRunnable();
            chatRoomUtil.registerObservers(false);
        }
        if(praiseRunnable!=null){
            praiseRunnable.Destroy();
        }
        if(locationRunnable!=null){
            locationRunnable.Destroy();
        }
        super.onDestroy();
        closeLive();
    }

    @Override
    protected void onPause() {
        // While a stream is live and no stop has been requested, the capture library is told to
        // resume video encoding as the activity pauses.
        if(mLSMediaCapture != null &&!m_tryToStopLivestreaming && m_liveStreamingOn == true) {
            mLSMediaCapture.resumeVideoEncode();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        // Tells the capture library to stop video encoding when the activity restarts. The capture
        // then reports back through handleMessage (cases 25 and 26).
        if(mLSMediaCapture != null) {
            mLSMediaCapture.stopVideoEncode();
        }

        super.onRestart();
    }

    /**
     * Both listeners are passed to HeadImagePopWindow for its gallery and camera items.
     */
    View.OnClickListener galleryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startAlbum();
        }
    };
    View.OnClickListener camareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startCapture();
        }
    };
    /**
     * Created and started when the push begins (case 23). Case 36 feeds it the screenshot bytes
     * from the capture library.
     */
    private ImageUploadRunnable imageUploadRunnable;
    /**
     * Empty when the location label is hidden. Otherwise it is the latitude from the last location
     * result. It is sent to the room-update request on start.
     */
    private String lat;
    private Container container;
    private Handler refreshHandler;
    /**
     * Null until the room-detail query succeeds. The observer uses it unchecked, which holds
     * because the observer is only registered after it is built.
     */
    private ChatRoomUtil chatRoomUtil;
    private String channelId;
    /**
     * From the room-detail response. sendMessage uses it to look up the current user's cached
     * member record.
     */
    private String roomId;
    private LivingRoomDetailModel roomDetailModel;
    private String mLiveUniqueId;
    private PraiseRunnable praiseRunnable;

    /**
     * Cancel and back both mark a requested stop before closeLive. closeLive finishes at once if
     * nothing is streaming; otherwise the end screen appears after the stop-finished callback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_cancel:
                m_tryToStopLivestreaming = true;
                closeLive();
                break;
            case R.id.camare_switch:
                switchCamera();
                break;
            case R.id.person_img:
                viewBase.showDetailDialog(null);
                break;
            // Opens CustomActivity with type "hot" and an empty count.
            case R.id.hot_layout:
                Intent it = new Intent();
                it.putExtra("count", "");
                it.putExtra("type", "hot");
                it.setClass(this, CustomActivity.class);
                startActivity(it);
                break;
            case R.id.title_BackBtn:
                m_tryToStopLivestreaming = true;
                closeLive();
                break;
            case R.id.video_beautiful:
                // The view's flag is flipped first and then read back. Turning it on maps
                // FACE_WHITEN to filter code 16, and turning it off maps NORMAL to 0.
                viewBase.setBeautifull(!viewBase.getBeautifull());
                if (mLSMediaCapture != null) {
                    if (viewBase.getBeautifull()) {
                        mLSMediaCapture.setFilterType(createFilterForType(this, FilterType.FACE_WHITEN));
                    } else {
                        mLSMediaCapture.setFilterType(createFilterForType(this, FilterType.NORMAL));
                    }
                }
                break;
            case R.id.video_gift:
                // The dismiss listener clears popWindow, so the next click builds a fresh window.
                // The bottom bar is hidden while the window is open and shown again on dismiss.
                if (popWindow == null) {
                    popWindow = new LiverRecivePopWindow(this, viewBase.getRootView());
                }
                popWindow.updateData();
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popWindow = null;
                        if (viewBase != null) {
                            viewBase.showBottom();
                        }
                    }
                });
                if (viewBase != null) {
                    viewBase.hideBottom();
                }
                break;
            case R.id.share_video:
                // shareInfo arrives with the room-create response. Until then, or if the response
                // had none, the share popup is not shown.
                if (shareInfo == null) {
                    T.show(this, "分享信息为空");
                } else {
                    if (mPopWindow == null) {
                        mPopWindow = new SharePopWindow(this, viewBase.getRootView(), shareInfo);
                    }
                    mPopWindow.showBotomPopupWindow(CommonUtil.getPaddingBottom(mContext));
                }
                break;
            case R.id.share_qq:
                // The QQ instance is built with mContext before the static share call that uses
                // shareInfo.
                new QQ(mContext);
                QQ.doShareToQQ(shareInfo);
                break;
            case R.id.share_weibo:
                new WeiBo(mContext).sendMultiMessage(shareInfo);
                break;
            case R.id.share_wechat:
                // The chat and circle buttons take the same share path, with the flag false and
                // true respectively.
                new Wechat(shareInfo, this).shareWX(false);
                break;
            case R.id.share_circle:
                new Wechat(shareInfo, this).shareWX(true);
                break;
            case R.id.switchBtn:
                // The cover picker popup is built once with the gallery and camera listeners and
                // shown at the bottom, above the padding CommonUtil computes.
                if (headImagePopWindow == null) {
                    headImagePopWindow = new HeadImagePopWindow(mContext, galleryListener, camareListener);
                }
                headImagePopWindow.disablecamare();
                headImagePopWindow.showAtLocation(viewBase.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtil.getPaddingBottom(mContext));
                break;
            case R.id.location_button:
                changeLocation();
                break;
            case R.id.StartStopAVBtn:
                // The start button is hidden before the request. If the room update fails or the
                // network errors, it is shown again so the user can retry.
                String title = viewBase.getTitle();
                viewBase.hideStart();
                // Sends the title and lat (empty when the location is hidden). The push only
                // starts after this request succeeds.
                roomUpdateModel.startQuery(title, lat, new IDataLoadListener<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject jo = ((JSONObject) data).getJSONObject("data");
                        if(jo!=null){
                            NewRoomInfo liveRoom = jo.getObject("liveRoom",NewRoomInfo.class);
                            if(liveRoom!=null){
                                CoverUrl = liveRoom.getImg();
                            }
                            // initLiveStream uses the push URL from room creation and the
                            // parameters built by paraSet. On failure m_liveStreamingInit is still
                            // set, so later init errors from the capture library close the live.
                            boolean initAVRet = mLSMediaCapture.initLiveStream(mliveStreamingURL, mLSLiveStreamingParaCtx);
                            if ((initAVRet == true)) {
                                m_liveStreamingInit = true;
                                m_liveStreamingInitFinished = true;
                            } else {
                                m_liveStreamingInit = true;
                                m_liveStreamingInitFinished = false;
                            }

                            // Starts pushing only if nothing is running or paused and room
                            // creation supplied a URL. With an empty URL the start button stays
                            // hidden and nothing is pushed.
                            if (m_liveStreamingOn == false && m_liveStreamingPause == false && !mliveStreamingURL.isEmpty()) {
                                startAV();
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        viewBase.showStart();   // the start menu again, to try once more
                        L.e("zhangsan  aa a" + msg);
                        T.show(PreviewActivity.this, msg);
                    }

                    @Override
                    public void onNetError(String s) {
                        viewBase.showStart();
                        L.e("zhangsan  bb a" + s);
                        T.show(PreviewActivity.this, s);
                    }

                    @Override
                    public void onLogout(String s) {
                        RequestUtil.toastLogout(PreviewActivity.this,s);
                    }
                });
                break;
            default:
                break;
        }
    }

    public void changeLocation(){
        Button btn = viewBase.getmLoctionBtn();
        btn.setSelected(!btn.isSelected());
        // A selected button shows the location label and sends no position. Deselecting it starts
        // a new location lookup.
        if(btn.isSelected()){
            btn.setText(R.string.location);
            lat = "";
        }else{
            location();
        }
    }

    /**
     * Called from bindEvenListener. It resets the stream flags, builds the capture object and
     * parameters for a fixed SD size, starts the front-camera preview and sets the trace level. It
     * then calls staticsHandle, which creates mHandler.
     */
    private void initPreview() {
        m_liveStreamingOn = false;
        m_liveStreamingPause = false;

        m_tryToStopLivestreaming = false;

        // Because the resolution is fixed to "SD", only the middle branch runs, giving a 640 by
        // 480 preview. paraSet then reads the same string.
        mVideoResolution = "SD";
        if(mVideoResolution .equals("HD")) {
            mVideoPreviewWidth = 960;
            mVideoPreviewHeight = 720;
        } else if(mVideoResolution.equals("SD")) {
            mVideoPreviewWidth = 640;
            mVideoPreviewHeight = 480;
        }else {
            mVideoPreviewWidth = 320;
            mVideoPreviewHeight = 240;
        }

        mContext = this;

        // The activity is passed as the message handler, so every capture callback lands in
        // handleMessage.
        mLSMediaCapture = new lsMediaCapture(this, mContext, mVideoPreviewWidth, mVideoPreviewHeight);

        // mHardWareEncEnable is never set to true, so the preview view is cast to
        // LiveSurfaceView and started with startVideoPreview.
        if (mHardWareEncEnable) {
            mCameraSurfaceView = (CameraSurfaceView)viewBase.getPreview();
            mCameraSurfaceView.setPreviewSize(mVideoPreviewWidth, mVideoPreviewHeight);
        } else {
            mVideoView = (LiveSurfaceView) viewBase.getPreview();
            mVideoView.setPreviewSize(mVideoPreviewWidth, mVideoPreviewHeight);
        }

        if (mLSMediaCapture != null) {
            paraSet();
            if (mHardWareEncEnable) {
                // The camera position comes from the value paraSet just stored (front), so paraSet
                // must run before either preview call.
                mLSMediaCapture.startVideoPreviewOpenGL(mCameraSurfaceView, mLSLiveStreamingParaCtx.sLSVideoParaCtx.cameraPosition.cameraPosition);
            } else {
                mLSMediaCapture.startVideoPreview(mVideoView, mLSLiveStreamingParaCtx.sLSVideoParaCtx.cameraPosition.cameraPosition);
            }
            m_startVideoCamera = true;

            mLSMediaCapture.setTraceLevel(mLogLevel);
        }

        // mHandler must exist before initThread, which passes it to the room status checker after
        // room entry.
        staticsHandle();
    }

    /**
     * Builds the nested parameter objects through inner-class constructors, so each parent must
     * exist before its children. It then fills in front camera, audio plus video, RTMP output,
     * portrait, and mono 16-bit AAC audio at 44100 Hz and 64000 bps with frame size 2048.
     */
    public void paraSet() {
        mLSLiveStreamingParaCtx = mLSMediaCapture.new LSLiveStreamingParaCtx();
        mLSLiveStreamingParaCtx.eHaraWareEncType = mLSLiveStreamingParaCtx.new HardWareEncEnable();
        mLSLiveStreamingParaCtx.eOutFormatType = mLSLiveStreamingParaCtx.new OutputFormatType();
        mLSLiveStreamingParaCtx.eOutStreamType = mLSLiveStreamingParaCtx.new OutputStreamType();
        mLSLiveStreamingParaCtx.sLSAudioParaCtx = mLSLiveStreamingParaCtx.new LSAudioParaCtx();
        mLSLiveStreamingParaCtx.sLSAudioParaCtx.codec = mLSLiveStreamingParaCtx.sLSAudioParaCtx.new LSAudioCodecType();
        mLSLiveStreamingParaCtx.sLSVideoParaCtx = mLSLiveStreamingParaCtx.new LSVideoParaCtx();
        mLSLiveStreamingParaCtx.sLSVideoParaCtx.codec = mLSLiveStreamingParaCtx.sLSVideoParaCtx.new LSVideoCodecType();
        mLSLiveStreamingParaCtx.sLSVideoParaCtx.cameraPosition = mLSLiveStreamingParaCtx.sLSVideoParaCtx.new CameraPosition();
        mLSLiveStreamingParaCtx.sLSVideoParaCtx.interfaceOrientation = mLSLiveStreamingParaCtx.sLSVideoParaCtx.new CameraOrientation();

        mLSLiveStreamingParaCtx.sLSVideoParaCtx.cameraPosition.cameraPosition = CAMERA_POSITION_FRONT;
        mLSLiveStreamingParaCtx.eOutStreamType.outputStreamType = HAVE_AV;
        mLSLiveStreamingParaCtx.eOutFormatType.outputFormatType = RTMP;
        mLSLiveStreamingParaCtx.sLSVideoParaCtx.interfaceOrientation.interfaceOrientation=CAMERA_ORIENTATION_PORTRAIT;

        mLSLiveStreamingParaCtx.sLSAudioParaCtx.samplerate = 44100;
        mLSLiveStreamingParaCtx.sLSAudioParaCtx.bitrate = 64000;

        mLSLiveStreamingParaCtx.sLSAudioParaCtx.frameSize = 2048;
        mLSLiveStreamingParaCtx.sLSAudioParaCtx.audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        mLSLiveStreamingParaCtx.sLSAudioParaCtx.channelConfig = AudioFormat.CHANNEL_IN_MONO;
        mLSLiveStreamingParaCtx.sLSAudioParaCtx.codec.audioCODECType = LS_AUDIO_CODEC_AAC;
        mLSLiveStreamingParaCtx.eHaraWareEncType.hardWareEncEnable=mHardWareEncEnable;

        // With "SD" the video is 20 fps, 600000 bps AVC at 640 by 480, the same as the preview
        // size. The HD branch encodes 960 by 540, while the HD preview is 960 by 720.
        if(mVideoResolution .equals("HD")) {
            mLSLiveStreamingParaCtx.sLSVideoParaCtx.fps = 20;
            mLSLiveStreamingParaCtx.sLSVideoParaCtx.bitrate = 800000;
            mLSLiveStreamingParaCtx.sLSVideoParaCtx.codec.videoCODECType = LS_VIDEO_CODEC_AVC;
            mLSLiveStreamingParaCtx.sLSVideoParaCtx.width = 960;
            mLSLiveStreamingParaCtx.sLSVideoParaCtx.height = 540;

        } else if(mVideoResolution.equals("SD")) {
            mLSLiveStreamingParaCtx.sLSVideoParaCtx.fps = 20;
            mLSLiveStreamingParaCtx.sLSVideoParaCtx.bitrate = 600000;
            mLSLiveStreamingParaCtx.sLSVideoParaCtx.codec.videoCODECType = LS_VIDEO_CODEC_AVC;
            mLSLiveStreamingParaCtx.sLSVideoParaCtx.width = 640;
            mLSLiveStreamingParaCtx.sLSVideoParaCtx.height = 480;

        } else {
            mLSLiveStreamingParaCtx.sLSVideoParaCtx.fps = 15;
            mLSLiveStreamingParaCtx.sLSVideoParaCtx.bitrate = 250000;
            mLSLiveStreamingParaCtx.sLSVideoParaCtx.codec.videoCODECType = LS_VIDEO_CODEC_AVC;
            mLSLiveStreamingParaCtx.sLSVideoParaCtx.width = 320;
            mLSLiveStreamingParaCtx.sLSVideoParaCtx.height = 240;
        }

    }

    /**
     * Runs after the framework has bound viewBase. It starts the preview, registers every button
     * with this activity, and creates the request models. It then fetches the tip text and
     * requests room creation, and finally builds the two gift windows.
     */
    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        initPreview();
        viewBase.setOnClickListener(this, R.id.video_cancel, R.id.camare_switch,R.id.person_img,R.id.share_qq,
                R.id.share_circle,R.id.share_wechat,R.id.share_weibo,R.id.video_beautiful,R.id.hot_layout,R.id.video_gift,R.id.share_video,R.id.StartStopAVBtn,
                R.id.switchBtn,R.id.title_BackBtn,R.id.location_button);
        roomCreateModel = new LiveRoomCreateModel();
        roomDetailModel = new LivingRoomDetailModel();
        roomUpdateModel = new LiveRoomUpdateModel();
        uploadLiveCoverModel = new UploadLiveCoverModel();
        liveTextModel = new LiveTextModel();
        crashModel = new CrashErrorModel();

        // On success the tips text is stored in the static LivingActivity.notification. Failures
        // are ignored and leave it unchanged.
        liveTextModel.startQuery(new IDataLoadListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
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

        // Room creation supplies the push URL, channelId, live unique id and share info. These
        // must arrive before the start button can push and before the chat room can be entered. An
        // error or a network failure here finishes the activity.
        roomCreateModel.startQuery(new IDataLoadListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                JSONObject jo = ((JSONObject) data).getJSONObject("data");
                if(jo!=null){
                    NewRoomInfo newRoomInfo = jo.getObject("liveRoom",NewRoomInfo.class);
                    shareInfo = jo.getObject("shareInfo",ShareInfo.class);
                    mliveStreamingURL = newRoomInfo.getPushUrl();
                    L.d("mliveStreamingURL :"+mliveStreamingURL);
                    channelId = newRoomInfo.getChannelId();
                    mLiveUniqueId = newRoomInfo.getLiveUniqueId();
                }
            }

            @Override
            public void onError(String msg) {
                T.show(PreviewActivity.this,msg);
                if(viewBase!=null){
                    viewBase.hideLoading();
                }
                finish();
            }

            @Override
            public void onNetError(String s) {
                // A network failure reuses onError with a fixed message, so it also hides the
                // loading view and finishes the activity.
                onError("网络错误，请稍后重试");
            }

            @Override
            public void onLogout(String s) {
                RequestUtil.toastLogout(PreviewActivity.this,s);
            }
        });
        // The gift windows are created after the requests are sent, but before any gift can
        // arrive, since gifts need the chat room entered after streaming starts.
        mGiftShowWindow1 = new GiftShowTestWindow(this, viewBase.getPopPostionView(), CommonUtil.dip2px(this,80));
        mGiftShowWindow2 = new GiftShowTestWindow(this, viewBase.getPopPostionView(), 0);
    }

    private LiverRecivePopWindow popWindow;

    private void switchCamera() {
        if (mLSMediaCapture != null) {
            mLSMediaCapture.switchCamera();
        }
    }

    private LocationRunnable locationRunnable;
    /**
     * Destroys any running lookup so only one location thread posts to refreshHandler (case 111),
     * and shows the "locating" text meanwhile. Each call also starts a new GiftShowRunnable and,
     * when the view exists, a new PraiseRunnable, replacing the references the chat observer
     * feeds.
     */
    private void location(){
        if(locationRunnable!=null){
            locationRunnable.Destroy();
        }
        if(viewBase!=null){
            viewBase.setLocationText("定位中...");
        }
        locationRunnable = new LocationRunnable(this,refreshHandler);
        new Thread(locationRunnable).start();
        mGiftRunnable = new GiftShowRunnable(this, mGiftShowWindow1, mGiftShowWindow2);
        new Thread(mGiftRunnable).start();
        if(viewBase!=null){
            praiseRunnable = new PraiseRunnable(viewBase.getHeartLayout());
            new Thread(praiseRunnable).start();
        }
    }

    private CheckRoomStatusRunnable roomStatusRunnable;
    /**
     * mHandler receives the checker's room-closed and hot-number messages. The thread is kept in
     * statusThread, while roomStatusRunnable is what onDestroy stops.
     */
    private void initThread() {
        roomStatusRunnable = new CheckRoomStatusRunnable(channelId, mHandler, true);
        statusThread = new Thread(roomStatusRunnable);
        statusThread.start();
    }

    /**
     * Does nothing unless initLiveStream succeeded. On success m_liveStreamingOn is set, which
     * later changes closeLive into the stop-and-wait path.
     */
    private void startAV(){
        if(mLSMediaCapture != null && m_liveStreamingInitFinished == true) {
            mLSMediaCapture.startLiveStreaming();
            m_liveStreamingOn = true;
        }
    }

    public interface OnFilterChosenListener {
        void onFilterChosenListener(int filter);
    }

    /**
     * Maps a filter type to the code passed to setFilterType; context is not used. All six enum
     * values have a case, so the throw is only reached if a value is added without a mapping.
     */
    private static int createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            case NORMAL:
                return 0;
            case BLACK_WHITE:
                return 1;
            case NIGHT_MODE:
                return 2;
            case BLUR:
                return 4;
            case FACE_WHITEN:
                return 16;
            case SEPIA:
                return 18;
            default:
                throw new IllegalStateException("No filter of that type!");
        }

    }

    /**
     * Builds a list dialog with the six filter names in order. A tapped position is looked up in
     * the parallel filters list and converted to a code for the listener. For example, position 4
     * is FACE_WHITEN, which gives 16.
     */
    public static void showDialog(final Context context, final OnFilterChosenListener listener) {
        final FilterList filters = new FilterList();
        filters.addFilter("普通", FilterType.NORMAL);
        filters.addFilter("黑白", FilterType.BLACK_WHITE);
        filters.addFilter("夜景", FilterType.NIGHT_MODE);
        filters.addFilter("模糊", FilterType.BLUR);
        filters.addFilter("美白", FilterType.FACE_WHITEN);
        filters.addFilter("黄昏", FilterType.SEPIA);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(filters.names.toArray(new String[filters.names.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int item) {
                listener.onFilterChosenListener(createFilterForType(context, filters.filters.get(item)));
            }
        });
        builder.create().show();
    }

    /**
     * Replaces the default back action, so leaving always goes through closeLive. This means a
     * running stream is stopped before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        closeLive();
    }
    /**
     * May be called more than once: from buttons, back, capture errors, room-closed and onDestroy.
     * Null checks and flag resets make repeat calls skip the capture teardown. It finishes at once
     * only when no stream was running; otherwise finishing waits for callback 24, which opens the
     * end screen.
     */
    public void closeLive(){
        showLoading();
        // Captured before m_liveStreamingOn is cleared below, because that flag decides whether to
        // finish now or wait for the stop-finished callback.
        boolean closeView = m_liveStreamingOn;
        if(m_liveStreamingInit) {
            m_liveStreamingInit = false;
        }
        // 开启了网络信息就关闭
        if(mNetworkInfoServiceOn) {
            // Before the service is stopped, a final broadcast with zero frame rate and bitrate
            // and resolution code 2 is sent.
            mNetInfoIntent.putExtra("frameRate", 0);
            mNetInfoIntent.putExtra("bitRate", 0);
            mNetInfoIntent.putExtra("resolution", 2);
            sendBroadcast(mNetInfoIntent);
            stopService(mNetinfoIntent);
            mNetworkInfoServiceOn = false;
        }
        //开启了警告服务就关闭
        if(mAlertServiceOn) {
            mAlertServiceIntent = new Intent(this, AlertService.class);
            stopService(mAlertServiceIntent);
            mAlertServiceOn = false;
        }

        // live streaming close method
        if (mLSMediaCapture != null && m_startVideoCamera) {
            if (m_liveStreamingOn) {
                L.e("zhangsan ==mLSMediaCapture  release resuce!");
                mLSMediaCapture.stopLiveStreaming();
                mLSMediaCapture.stopVideoPreview();
                mLSMediaCapture.destroyVideoPreview();
                mLSMediaCapture = null;

                mIntentLiveStreamingStopFinished.putExtra("LiveStreamingStopFinished", 2);
                sendBroadcast(mIntentLiveStreamingStopFinished);
            } else {
                mLSMediaCapture.stopVideoPreview();
                mLSMediaCapture.destroyVideoPreview();
                mLSMediaCapture = null;
            }
        }

        if (m_liveStreamingOn) {
            m_liveStreamingOn = false;
        }
        // The chat room is left in every case, even when room entry never happened (then
        // chatRoomUtil is null and this is skipped).
        if(chatRoomUtil!=null){
            chatRoomUtil.logOutChatRoom();
        }
        if(closeView == false) {
            finish();
        }

    }

    // 直播结束界面
    public void showLiveEndView() {
        Intent it = new Intent();
        it.putExtra("cid", channelId);
        it.putExtra("islive", true);
        it.putExtra("cover", CoverUrl);
        it.setClass(this, LiveOverActivity.class);
        startActivity(it);
        finish();
    }

    /**
     * Called by the chat input panel. When the sender is found in the member cache, its member
     * type is attached as remote extension "type". The message goes through NIMClient's
     * ChatRoomService with the resend flag false. It is added to the message panel immediately,
     * whatever the send result, and true is returned.
     */
    @Override
    public boolean sendMessage(final IMMessage msg) {
        ChatRoomMessage chatRoomMessage = (ChatRoomMessage) msg;
        Map<String, Object> remote = new HashMap<>();
        ChatRoomMember member = ChatRoomMemberCache.getInstance().getChatRoomMember(roomId, MainApplication.detail.getId() + "");
        if (member != null && member.getMemberType() != null) {
            remote.put("type", member.getMemberType().getValue());
            chatRoomMessage.setRemoteExtension(remote);
        }
        NIMClient.getService(ChatRoomService.class).sendMessage(chatRoomMessage, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {

            }

            @Override
            public void onFailed(int code) {
                // Only the muted response code gives feedback; other failure codes and exceptions
                // are ignored.
                if (code == ResponseCode.RES_CHATROOM_MUTED) {
                    Toast.makeText(PreviewActivity.this, "用户被禁言", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
        messageListPanel.onMsgSend(msg);
        return true;
    }

    @Override
    public void onInputPanelExpand() {
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
    }

    /**
     * Long clicks on chat messages are turned off for the broadcaster.
     */
    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    private Thread statusThread;
    private boolean isAudioError = false;

    // 直播SDK回调的消息
    @Override
    public void handleMessage(int msgId, Object msg) {
        // msgId values come from the capture library; several cases log their names in their
        // strings. Error cases usually upload a log, toast and call closeLive. Many are gated on
        // m_liveStreamingInit or m_liveStreamingOn, so errors arriving after a close, when both
        // flags are cleared, are ignored.
        switch(msgId) {
            // Codes 0, 1 and 2 share one branch, and the uploaded text ends with the actual code
            // so the three can be told apart.
            case 0:
            case 1:
            case 2:
                // 初始化直播出错
                if(m_liveStreamingInit) {

                    upLoadErrorLog("MSG_INIT_LIVESTREAMING_OUTFILE_ERROR/MSG_INIT_LIVESTREAMING_VIDEO_ERROR/MSG_INIT_LIVESTREAMING_AUDIO_ERROR" + msgId);
                    T.show(mContext, "网络错误！");
                    closeLive();
                }
                break;
            // Code 3 closes without checking any flag.
            case 3:
                upLoadErrorLog("MSG_START_LIVESTREAMING_ERROR");
                T.show(mContext, "网络错误！");
                closeLive();
                break;
            // Code 4 is handled only while streaming.
            case 4:
                if(m_liveStreamingOn) {
                    upLoadErrorLog("MSG_STOP_LIVESTREAMING_ERROR");
                    T.show(mContext, "网络错误！");
                    closeLive();
                }
                break;
            case 5:
                // releaseMessageHandler is called before closeLive in this case only, and only when
                // no stream runs: closeLive then waits for the stop-finished message (24). The
                // branch is skipped once mLSMediaCapture has been set to null by an earlier close.
                if(!isAudioError && mLSMediaCapture != null) {
                    if(!m_liveStreamingOn) {
                        mLSMediaCapture.releaseMessageHandler();
                    }
                    upLoadErrorLog("MSG_AUDIO_PROCESS_ERROR");
                    T.show(mContext, "网络错误！");
                    closeLive();
                }
                break;
            case 6:
                // Code 6 needs a running stream and 10000 ms since
                // mLastVideoProcessErrorAlertTime.
                if(m_liveStreamingOn && System.currentTimeMillis() - mLastVideoProcessErrorAlertTime >= 10000) {
                    T.show(mContext, "网络错误！");
                    upLoadErrorLog("MSG_VIDEO_PROCESS_ERROR");
                    closeLive();
                }
                break;
            // Code 7 uploads a log and closes the live regardless of the current state.
            case 7:
                upLoadErrorLog("MSG_RTMP_URL_ERROR");
                T.show(mContext, "网络错误！");
                closeLive();
                L.e("MediaPreviewActivity", "test: in handleMessage, MSG_RTMP_URL_ERROR");
                break;
            // Code 8 closes only after a stream init has been attempted.
            case 8:
                if(m_liveStreamingInit) {
                    T.show(mContext, "网络错误！");
                    upLoadErrorLog("MSG_URL_NOT_AUTH");
                    closeLive();
                }
                break;
            // Code 17 is handled only while streaming.
            case 17:
                if(m_liveStreamingOn) {
                    T.show(mContext, "网络错误！");
                    upLoadErrorLog("MSG_HW_VIDEO_PACKET_ERROR");
                    closeLive();
                }
                break;
            // Codes 11 to 14 and 9 are only logged; streaming goes on.
            case 14:
                L.i("MediaPreviewActivity", "test: in handleMessage, MSG_AUDIO_START_RECORDING_ERROR");
                break;
            case 13:
                L.i("MediaPreviewActivity", "test: in handleMessage, MSG_NEW_AUDIORECORD_INSTANCE_ERROR");
                break;
            case 12:
                L.i("MediaPreviewActivity", "test: in handleMessage, MSG_AUDIO_PARAMETER_NOT_SUPPORT_BY_HARDWARE_ERROR");
                break;
            case 11:
                L.i("MediaPreviewActivity", "test: in handleMessage, MSG_AUDIO_SAMPLE_RATE_NOT_SUPPORT_ERROR");
                break;
            // Code 15 uploads a log but does not close.
            case 15:
                upLoadErrorLog("MSG_OTHER_AUDIO_PROCESS_ERROR");
                L.i("MediaPreviewActivity", "test: in handleMessage, MSG_OTHER_AUDIO_PROCESS_ERROR");
                break;
            case 9:
                L.i("MediaPreviewActivity", "test: in handleMessage, MSG_SEND_STATICS_LOG_ERROR");
                break;
            // The completion of a stop. On the streaming path of closeLive, this is what shows the
            // end screen and finishes the activity.
            case 24:
                L.e("zhangsan MSG_STOP_LIVESTREAMING_FINISHED");
                showLiveEndView();
                break;
            case 30:
                L.i("MediaPreviewActivity", "test: in handleMessage, MSG_SEND_STATICS_LOG_FINISHED");
                break;
            case 22:
                // 未开始推流时显示开始按钮，并开始定位
                if(viewBase!=null && !m_liveStreamingInit){
                    viewBase.showStart();
                }
                location();
                break;
            case 23:
                // 推流开始后进入聊天室
                if(viewBase!=null){
                    viewBase.showLiving();
                }
                refreshHandler.sendEmptyMessage(MESSAGE_ENTERROOM);
                // 直播中定时截图上传
                imageUploadRunnable = new ImageUploadRunnable(mLSMediaCapture);
                new Thread(imageUploadRunnable).start();
                break;
            // Code 25 resumes video encoding unless a stop was requested or the capture was
            // released.
            case 25:
                L.i("MediaPreviewActivity", "test: in handleMessage: MSG_STOP_VIDEO_CAPTURE_FINISHED");
                if(!m_tryToStopLivestreaming && mLSMediaCapture != null) {
                    mLSMediaCapture.resumeVideoEncode();
                }
                break;
            // Code 26 resumes the preview, marks the stream as on again and restarts the video
            // part of the push.
            case 26:
                if(mLSMediaCapture != null) {
                    mLSMediaCapture.resumeVideoPreview();
                    m_liveStreamingOn = true;

                    mLSMediaCapture.startVideoLiveStream();
                }
                break;
            // Code 27 resumes audio encoding under the same conditions as code 25 for video.
            case 27:
                L.i("MediaPreviewActivity", "test: in handleMessage: MSG_STOP_AUDIO_CAPTURE_FINISHED");
                if(!m_tryToStopLivestreaming && mLSMediaCapture != null) {
                    mLSMediaCapture.resumeAudioEncode();
                }
                break;
            // Code 28 restarts the audio part of the push if the capture still exists.
            case 28:
                L.i("MediaPreviewActivity", "test: in handleMessage: MSG_STOP_RESUME_AUDIO_CAPTURE_FINISHED");

                if(mLSMediaCapture != null) {
                    mLSMediaCapture.startAudioLiveStream();
                }
                break;
            case 29:
                int ntime = (int)msg;
                break;
            case 35:
                // 服务质量原因停止推流
                m_tryToStopLivestreaming = true;
                m_QoSToStopLivestreaming = true;
                if(mLSMediaCapture != null) {
                    mLSMediaCapture.stopLiveStreaming();
                }
                break;
            case 36:
                L.e("zhangsan ImageUploadRunnable MSG_SCREENSHOT_FINISHED ");
                // Delivers the screenshot bytes to the runnable started in case 23.
                imageUploadRunnable.getScreenShotByteBuffer((byte[]) msg);
                break;
            default:
                break;
        }
    }

    /**
     * Creates mHandler on the calling (main) thread. Code 0 carries statistics in a bundle (keys
     * FR, VBR, ABR, TBR); codes 7 and 8 come from the room status checker.
     */
    public  void  staticsHandle(){
        mHandler = new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        Bundle bundle = msg.getData();
                        int videoFrameRate = bundle.getInt("FR");
                        int videoBitrate = bundle.getInt("VBR");
                        int audioBitrate = bundle.getInt("ABR");
                        int totalRealBitrate = bundle.getInt("TBR");
                        // 更新网络信息
                        if(mNetworkInfoServiceOn) {
                            int resolution =0;
                            mNetInfoIntent.putExtra("videoFrameRate", videoFrameRate);
                            mNetInfoIntent.putExtra("videoBitRate", videoBitrate);
                            mNetInfoIntent.putExtra("audioBitRate", audioBitrate);
                            mNetInfoIntent.putExtra("totalRealBitrate", totalRealBitrate);

                            // Maps the encoded size to a resolution code: 800 by 600 gives 1, 640
                            // by 480 gives 2, and 320 by 240 gives 3. With the SD settings this is
                            // 2. For any other size no extra is written, and the value from an
                            // earlier broadcast stays on the reused intent.
                            if(mLSLiveStreamingParaCtx.sLSVideoParaCtx.width == 800 && mLSLiveStreamingParaCtx.sLSVideoParaCtx.height == 600) {
                                resolution = 1;
                                mNetInfoIntent.putExtra("resolution", resolution);
                            }
                            else if(mLSLiveStreamingParaCtx.sLSVideoParaCtx.width == 640 && mLSLiveStreamingParaCtx.sLSVideoParaCtx.height == 480) {
                                resolution = 2;
                                mNetInfoIntent.putExtra("resolution", resolution);
                            }
                            else if(mLSLiveStreamingParaCtx.sLSVideoParaCtx.width == 320 && mLSLiveStreamingParaCtx.sLSVideoParaCtx.height == 240) {
                                resolution = 3;
                                mNetInfoIntent.putExtra("resolution", resolution);
                            }
                            sendBroadcast(mNetInfoIntent);
                        }
                        break;
                    case MSG_ROOM_CLOSED:
                        // The room status checker reports that the room has closed, which goes
                        // through the normal closeLive path.
                        closeLive();
                        break;
                    case MSG_HOTNUM_REFRESH:
                        if(viewBase!=null){
                            // The hot number travels in arg1 and is shown as text.
                            viewBase.updateHotNum(msg.arg1+"");
                        }
                        break;
                    default:
                        break;

                }
            }
        };
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    private boolean hasSdcard() {
        // Only the MEDIA_MOUNTED state counts as usable storage; any other state, such as
        // read-only, returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the system crop action with a 1:1 ratio and a 300 by 300 output. With return-data set,
     * the cropped bitmap comes back in the "data" extra, which the PHOTO_REQUEST_CUT branch reads.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    public String saveMyBitmap(Bitmap bitmap ) throws IOException{
        // Writes the bitmap as PNG to test/1.png under external storage, overwriting the same file
        // each time. mkdir creates only that one directory level. Opening the stream can throw;
        // flush and close errors are only printed, and the path is returned. As a side effect
        // tempFile is set to the directory.
        File sdDir;
        sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        String path =  sdDir+"/test/1.png";
        tempFile = new File(sdDir+"/test/");
        if(!tempFile.exists()){
            tempFile.mkdir();
        }
        File f = new File(path);
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 启动相册获取相片
     */
    private void startAlbum() {
        // Picks any image; the result returns as PHOTO_REQUEST_GALLERY and is passed on to crop.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 启动相机拍照
     */
    private void startCapture() {
        // 调用系统的拍照功能
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // An output file is set only when storage is mounted; the same check in onActivityResult
        // decides whether that file is cropped.
        if (hasSdcard()) {
            // 设置拍照后照片的保存路径
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            Uri uri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick, capture or crop ends the flow with no upload.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {

            case PHOTO_REQUEST_CAREMA:
                if (hasSdcard()) {
                    // Crops the file the camera wrote to tempFile in startCapture.
                    crop(Uri.fromFile(tempFile));
                } else {
                    T.show(this, "未找到存储卡，无法存储照片！");
                }
                break;

            case PHOTO_REQUEST_GALLERY:
                if (data != null)
                    crop(data.getData());
                break;

            // Saving and uploading run on a new thread so file and network work stay off the main
            // thread. A save failure is toasted on the UI thread. tempFile is deleted after the
            // upload call returns.
            case PHOTO_REQUEST_CUT:
                final Intent intent = data;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (intent != null) {
                            Bitmap bitmap = (Bitmap) intent.getParcelableExtra("data");
                            try {
                                ProtocolUtil.user_upload_live_cover(saveMyBitmap(bitmap), new DataCallBack() {
                                    @Override
                                    protected void DataSuccess(JSONObject rootObject) {
                                        T.show(PreviewActivity.this, "上传成功");
                                    }

                                    @Override
                                    protected void DataError(String errorMessage) {
                                        RequestUtil.toastError(mContext,errorMessage);
                                    }

                                    @Override
                                    protected void NetError(HttpException e, String s) {
                                        RequestUtil.toastNetErrorFail(mContext, e);
                                    }

                                    @Override
                                    protected void LogOut(String errorMessage) {
                                        RequestUtil.toastLogout(mContext,errorMessage);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        T.show(PreviewActivity.this, "上传失败");
                                    }
                                });
                            }
                        }
                        try {
                            if (tempFile != null)
                                tempFile.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                // Dismissed on the main thread right away, without waiting for the upload. The
                // window exists because this flow starts from it.
                headImagePopWindow.dismiss();
                break;
        }
    }

    /**
     * Appends CommonUtil's method name to the message and uses the logged-in user's id, or an
     * empty id when there is none. It sends the result through the crash model with no listener.
     */
    private void upLoadErrorLog(String Content) {
        String curContent = Content + CommonUtil.getMethodName();
        String id = "";
        if(MainApplication.detail!=null){
            id = MainApplication.detail.getId()+"";
        }
        crashModel.Query(id, curContent, null);
    }


    /**
     * All five models are created in bindEvenListener, before any click or callback can use them.
     */
    private LiveRoomCreateModel roomCreateModel;
    private LiveRoomUpdateModel roomUpdateModel;
    private UploadLiveCoverModel uploadLiveCoverModel;
    private LiveTextModel liveTextModel;
    private CrashErrorModel crashModel;
    private Timer mt;
    private QiNiuImageToken upLoadImageModel;
}
