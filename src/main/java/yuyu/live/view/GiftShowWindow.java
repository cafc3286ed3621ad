/*
 * Shows incoming chat-room gift messages one at a time in a popup anchored at the top, queuing
 * them in MessageList. addData only queues. show() opens the popup when it is closed and calls
 * updateView, which takes the head message, fills the sender and gift views, and then schedules
 * either a combo step after 100 ms or a close after 3 s. The combo step (fastHit) consumes the
 * next message and pulses the count. The close step dismisses the popup and reopens it if more
 * messages wait. curUserName and curGiftType carry the last shown sender and gift type between
 * these steps for combo detection.
 */
package yuyu.live.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import yuyu.live.R;
import yuyu.live.base.BasePopWindow;
import yuyu.live.base.MainApplication;
import yuyu.live.common.ImageUtil;
import yuyu.live.common.L;
import yuyu.live.model.GiftType;
import yuyu.live.util.GiftAttachment;

public class GiftShowWindow extends BasePopWindow {
    private View rootview;
    /**
     * FIFO of pending gift messages, with index 0 the next one to show. Every element is cast to
     * ChatRoomMessage carrying a GiftAttachment, so only such messages may be added.
     */
    private List<IMMessage> MessageList = new ArrayList<>();
    private ImageView mGiftTypeImg;
    private TextView mGiftNumTv;
    private ImageView mUserImage;
    private TextView mUserName;
    private TextView mGiftName;
    private Context mContext;
    /**
     * Created without a Looper argument, so it posts to the thread that constructs the window, and
     * both runnables touch the views on that thread.
     */
    private Handler mHander = new Handler();
    private int curGiftType;//显示的Gift 类型，主要用于连击判断
    private String curUserName;

    /**
     * Only appends and does not open the window, so callers follow it with show() to start
     * draining the queue.
     */
    public void addData(IMMessage data) {
        MessageList.add(data);
    }

    public GiftShowWindow(Context mContext, View view) {
        super(view);
        this.rootview = view;
        this.mContext = mContext;
        final View shareView = LayoutInflater.from(mContext).inflate(R.layout.show_gift_pop, null);
        setContentView(shareView);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.DownAnimationFade);

        // Not focusable, so key input stays with the screen underneath while the gift banner is
        // visible.
        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(true);
        update();
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        initView(shareView);
    }

    public void initView(View view) {
        mGiftTypeImg = (ImageView) view.findViewById(R.id.gift_type);
        mGiftNumTv = (TextView) view.findViewById(R.id.gift_num);
        mUserImage = (ImageView) view.findViewById(R.id.gift_show_headimg);
        mUserName = (TextView) view.findViewById(R.id.gift_user_name);
        mGiftName = (TextView) view.findViewById(R.id.gift_name);
    }

    /**
     * Requires a non-empty queue. Uses the avatar and name of MainApplication.detail when the
     * message has no chat-room extension. Exactly one of the two runnables is posted at the end,
     * so the display either continues as a combo or closes.
     */
    public void updateView() {
        L.e("tester  list size is : " + MessageList.size());
        ChatRoomMessage message = (ChatRoomMessage) MessageList.get(0);
        GiftType.GiftData data = ((GiftAttachment) message.getAttachment()).getData();
        MessageList.remove(0);//获取当前用户以及礼物消息后，便在列表中移除

        String useredImageUrl;
        if (message.getChatRoomMessageExtension() != null) {
            useredImageUrl = message.getChatRoomMessageExtension().getSenderAvatar();
            curUserName = message.getChatRoomMessageExtension().getSenderNick();
        } else {
            useredImageUrl = MainApplication.detail.getImg();
            curUserName = MainApplication.detail.getName();
        }
        L.e("tester : " + ((GiftAttachment) message.getAttachment()).getData().toString());
        ImageUtil.HeadImagedisplay(mContext.getApplicationContext(), mUserImage, useredImageUrl);
        ImageUtil.display(mContext.getApplicationContext(), mGiftTypeImg, data.getGiftImage());
        // Recorded before isDobuleHit runs, because that check compares the next queued message
        // against this sender and this gift type.
        curGiftType = data.getGiftType();
        mGiftNumTv.setText("X" + data.getGiftNumber());
        mGiftName.setText(data.getGiftName());
        mUserName.setText(curUserName);
        // Example: the head was user A's gift type 3 and the next queued message is A's type 3
        // with show number 5, so the combo step runs in 100 ms. Otherwise the banner stays up for
        // 3000 ms.
        if (isDobuleHit()) {
            mHander.postDelayed(dobuleHitRunnable, 100);
        } else {
            mHander.postDelayed(viewRefreshRunnable, 3000);
        }
        L.e("tester  list size is 222 :" + MessageList.size());
    }

    /**
     * Does nothing while already showing, so a message added during display waits for the combo or
     * close step. The y offset of 400 is in pixels from the top.
     */
    public void show() {
        if (!this.isShowing()) {
            this.showAtLocation(rootview, Gravity.TOP, 0, 400);
            updateView();//pop显示出来的时候，更新界面
        }
    }

    private Runnable viewRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            L.e("tester viewRefreshRunnable");
            // Dismisses first because show() acts only on a closed window, and dismiss also
            // cancels pending callbacks before show posts fresh ones.
            dismiss();
            if (MessageList.size() > 0) {
                // show() updates the view itself
                show();
            }
        }
    };

    private Runnable dobuleHitRunnable = new Runnable() {
        @Override
        public void run() {

            // Rechecks the queue because fastHit reads index 0 without checking.
            if (MessageList.size() > 0) {
                fastHit();
            }
        }
    };//礼物连击判断


    /**
     * Peeks at the head without removing it. Returns true only when the head has the same sender
     * nickname as curUserName (with the same fallback as updateView), the same type as curGiftType
     * and a show number above 1. curUserName must already have been set by updateView.
     */
    private boolean isDobuleHit() {
        if (MessageList.size() > 0) {
            String title;
            ChatRoomMessage message = (ChatRoomMessage) MessageList.get(0);
            GiftType.GiftData data = ((GiftAttachment) message.getAttachment()).getData();
            if (message.getChatRoomMessageExtension() != null) {
                title = message.getChatRoomMessageExtension().getSenderNick();
            } else {
                title = MainApplication.detail.getName();
            }

            int giftType = data.getGiftType();
            int gifNum = data.getGiftShowNumber();
            //1、当前ID与之前显示的用户状态相同
            //2、礼物种类相同
            //3、礼物数量>1
            if (curUserName.equals(title) && curGiftType == giftType && gifNum > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the avatar, gift image and names of the current banner and replaces only the count,
     * since a combo message matches the shown sender and gift type.
     */
    public void fastHit() {
        ChatRoomMessage message = (ChatRoomMessage) MessageList.get(0);
        GiftType.GiftData data = ((GiftAttachment) message.getAttachment()).getData();
        MessageList.remove(0);//获取当前用户以及礼物消息后，便在列表中移除
        mGiftNumTv.setText("X" + data.getGiftNumber());

        // Both axes shrink from 1.5x to 0.5x over 100 ms, the same length as the combo step
        // interval.
        ObjectAnimator animX = ObjectAnimator.ofFloat(mGiftNumTv, View.SCALE_X, 1.5f, 0.5f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(mGiftNumTv, View.SCALE_Y, 1.5f, 0.5f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(100);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(animX, animY);
        animSet.setTarget(mGiftNumTv);
        animSet.start();
        // Chains another combo step while matching messages keep arriving. The first head that
        // does not match ends the chain with a 3 s close.
        if (isDobuleHit()) {
            mHander.postDelayed(dobuleHitRunnable, 100);
        } else {
            mHander.postDelayed(viewRefreshRunnable, 3000);
        }
    }

    /**
     * Also drops the pending refresh or combo step, so none shows the window again after it is
     * closed; queued gifts wait for the next show().
     */
    @Override
    public void dismiss() {
        //释放Pop窗口
        mHander.removeCallbacks(viewRefreshRunnable);
        mHander.removeCallbacks(dobuleHitRunnable);
        super.dismiss();
    }
}
