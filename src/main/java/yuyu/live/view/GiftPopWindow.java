/*
 * Gift picker popup for a live room: gifts fill pages of eight with one dot per page, a tap on a
 * gift enables Give, and Give sends it once or, for combo gifts (type 1), starts a fast-tap mode.
 * There each tap grows a pending range [startCount, endCount), sent in batches by a tap at most
 * every 500 ms or when the 1 s SendTimer lapses; the 5 s Timer ends the combo after the last tap.
 * Each charged batch becomes a custom chat room message sent through the hosting LivingActivity
 * and refreshes the balance. upDataIds must set the room and master ids before sending.
 */
package yuyu.live.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import yuyu.live.PayActivity;
import yuyu.live.R;
import yuyu.live.adapter.GIftPopWindAdapter;
import yuyu.live.adapter.GiftViewPagerAdapter;
import yuyu.live.base.BasePopWindow;
import yuyu.live.base.MainApplication;
import yuyu.live.common.L;
import yuyu.live.common.RequestUtil;
import yuyu.live.common.ScreenUtils;
import yuyu.live.model.GiftData;
import yuyu.live.model.GiftType;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.model.SendGIftModel;
import yuyu.live.presenter.LivingActivity;
import yuyu.live.thread.DownTimer;
import yuyu.live.util.CustomAttachmentType;
import yuyu.live.util.GiftAttachment;

public class GiftPopWindow extends BasePopWindow implements
        android.view.View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * One dot per page, indexed like the pages; setImageBackground highlights one of them.
     */
    private ImageView[] imageViews;// 页卡标题标识数组

    private ImageView imageView;// 页卡标识符

    private GridView gv;

    private LinearLayout mGiftLayout;

    private List<GiftData> mGiftList = new ArrayList<GiftData>();

    private List<View> mViewList;
    /**
     * One adapter per page in page order, so a page index captured by a listener picks its own
     * adapter.
     */
    private List<GIftPopWindAdapter> adapterList = new ArrayList<GIftPopWindAdapter>();

    private MyViewPager mGiftPage;

    private LinearLayout mRechargeLayout;

    private TextView mBananaNumTv;

    private int popWidth;

    private Button mGiveBtn;

    /**
     * Gift last tapped in the grid; stays null until a tap, which is why Give starts disabled.
     */
    private GiftData mSelectData;

    private Context mContext;

    private Dialog dialog;

    private RelativeLayout mTimerLayout;

    private TextView mTimerTv;

    private ImageView mFastImageBtn;

    /**
     * Time of the latest batch send in the current combo; 0 after Timer.onFinish, so the first tap
     * after that only stamps the time instead of sending.
     */
    private long mCurTime;

    private ViewGroup mGroup;

    private LayoutInflater inflater;

    /**
     * Taps in the current combo: 1 after Give, plus one per fast tap, back to 1 when the combo
     * ends; sent as the show number.
     */
    private int douubleHitNum = 0;

    private Timer timer;

    private SendTimer sendTimer;

    /**
     * Drawn once per combo on Give and put in every message of that combo, so receivers can tell
     * one combo run from another of the same gift.
     */
    private int mRandomNum = 0;

    boolean isClickOver = false;

    private SendGIftModel sendGIftModel;

    /**
     * With startCount a half-open range: gifts startCount to endCount - 1 were tapped but not sent
     * yet, and equal values mean nothing is pending. Example: start 2, end 5 means three gifts
     * await sending.
     */
    private int endCount;

    private int startCount;

    /**
     * Null until upDataIds is called; used as the chat room id and as the Uid argument of each
     * send request.
     */
    private String roomId, Uid;

    private Handler mHandler = new Handler();

    /**
     * The list is kept as given and split into pages by initPageView; the context must be a
     * LivingActivity because successful sends cast it.
     */
    public GiftPopWindow(Context context, View v, List<GiftData> list) {
        super(v);
        mContext = context;
        mGiftList = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.gift_pop,
                null);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setAnimationStyle(R.style.DownAnimationFade);
        setFocusable(false);// 设置了这个菜单才会起效果
        setTouchable(true);
        setOutsideTouchable(true);
        update();
        // 实例化一个ColorDrawable颜色为半透明
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);// 设置弹出窗体获得点击事件
        ColorDrawable dw = new ColorDrawable(0x7F000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        sendGIftModel = new SendGIftModel();

        initView(view);
        initPageView();

    }

    public void initView(View view) {
        mGiftPage = (MyViewPager) view.findViewById(R.id.gift_page);
        mGroup = (ViewGroup) view.findViewById(R.id.viewGroup);
        mRechargeLayout = (LinearLayout) view
                .findViewById(R.id.pop_recharge_layout);
        mRechargeLayout.setOnClickListener(this);
        mBananaNumTv = (TextView) view.findViewById(R.id.pop_banan_num_tv);
        // Balance shown at construction; afterwards only a successful send updates it, from the
        // server's total.
        mBananaNumTv.setText(MainApplication.detail.getCoins() + "");

        popWidth = ScreenUtils.getScreenWidth(mContext);
        mGiveBtn = (Button) view.findViewById(R.id.gift_give);

        mTimerLayout = (RelativeLayout) view.findViewById(R.id.quick_layout);
        mTimerTv = (TextView) view.findViewById(R.id.counter);
        mFastImageBtn = (ImageView) view.findViewById(R.id.quick_button);
        // Disabled until a gift is selected, since the click handler reads mSelectData.
        mGiveBtn.setEnabled(false);
        mGiveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                douubleHitNum = 1;
                // Type 1 marks a combo gift; any other type is sent once and leaves the fast-tap
                // layout hidden.
                if (mSelectData.getType() == 1) {
                    mRandomNum = new Random().nextInt();
                    mTimerLayout.setVisibility(View.VISIBLE);
                    mGiveBtn.setVisibility(View.GONE);
                    StartTimer();
                    isClickOver = false;
                    // Give itself counts as the first gift: range 1 to 2 sends one, then
                    // startCount moves to 2 so nothing is pending until a fast tap.
                    startCount = 1;
                    endCount = 2;
                    mCurTime = System.currentTimeMillis();
                    sendGift(startCount, endCount, mSelectData);
                    startCount = endCount;
                    StartSendTimer();
                } else {
                    douubleHitNum = 1;
                    startCount = 1;
                    endCount = 2;
                    sendGift(startCount, endCount, mSelectData);
                    mTimerLayout.setVisibility(View.GONE);
                }
            }
        });

        mFastImageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap adds one pending gift and restarts both countdowns, so the combo lasts
                // 5 s past the latest tap and a leftover batch goes out 1 s after it.
                douubleHitNum = douubleHitNum + 1;
                endCount = endCount + 1;
                StartTimer();
                StartSendTimer();
                // Batching, traced: Give at t=0 sends gift 1 (start 2, end 2). Taps at 300 ms and
                // 600 ms make end 3 then 4; the first is under 500 ms and only queues, the second
                // sends start 2 to end 4, a count of two, and sets start to 4.
                if (mCurTime == 0) {
                    mCurTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - mCurTime > 500) {
                    mCurTime = System.currentTimeMillis();
                    // Copies are taken before moving startCount, so the worker thread sends
                    // exactly this range even if more taps change the fields.
                    final int start = startCount;
                    final int endcout = endCount;
                    startCount = endCount;

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendGift(start, endcout, mSelectData);
                        }
                    }).start();

                }
            }
        });

        dialog = new AlertDialog.Builder(mContext).create();
    }

    // 设置定时器
    private void StartTimer() {
        // One Timer is reused: created on the first combo and restarted afterwards; it runs 5 s in
        // 1 s ticks.
        if (timer == null) {
            timer = new Timer(5 * 1000, 1 * 1000);
            timer.start();
        } else {
            timer.Restart();
        }
    }

    private void StartSendTimer() {
        // A running 1 s countdown is cancelled and restarted, so the flush happens one second
        // after the latest call rather than the first.
        if (sendTimer == null) {
            sendTimer = new SendTimer(1 * 1000, 1 * 1000);
            sendTimer.start();
        } else {
            sendTimer.cancel();
            sendTimer.Restart();
        }
    }

    /**
     * 初始化显示的View的数据
     */
    private void initPageView() {
        // Pages of 8, the last one partly filled. For example, 20 gifts give 3 pages, the last
        // with items 16 to 19. An empty list gives no pages and no dots.
        int pageCount = (mGiftList.size() + 7) / 8;
        mViewList = new ArrayList<View>(pageCount);
        // 将点点加入到ViewGroup中

        imageViews = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            imageView = new ImageView(mContext);
            // Size and margins are raw pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    12, 12);
            params.setMargins(0, 10, 30, 10);
            imageView.setLayoutParams(params);
            imageViews[i] = imageView;
            if (i == 0) {
                // 默认选中第一张图片
                imageView.setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageView
                        .setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            mGroup.addView(imageView);
        }
        for (int i = 0; i < pageCount; i++) {
            // Captured so the listener addresses this page's adapter in adapterList.
            final int index = i;
            // Each page gets its own grid and adapter holding up to eight gifts, items i*8 to
            // i*8+7.
            View pageView = inflater.inflate(R.layout.gift_page, null);
            mViewList.add(pageView);
            gv = (GridView) pageView.findViewById(R.id.gridview);
            List<GiftData> mCacheList = new ArrayList<GiftData>();
            for (int j = 0; j < 8; j++) {
                int position = i * 8 + j;
                // Stops at the list end so the last page holds only the remainder.
                if (position > mGiftList.size() - 1) {
                    break;
                }
                mCacheList.add(mGiftList.get(position));
            }
            GIftPopWindAdapter adapter = new GIftPopWindAdapter(mContext,
                    mCacheList, popWidth);
            adapterList.add(adapter);
            gv.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnGiftItemClickListener() {

                @Override
                public void onItemClick(Object data, int postion) {
                    // 设置一个位置标识符，第几个Item
                    adapterList.get(index).setSelection(postion);
                    adapterList.get(index).notifyDataSetChanged();
                    // Give follows the adapter's state after setSelection: enabled only when it
                    // reports a selection other than -1.
                    if (adapterList.get(index).getSelection() != -1) {
                        mGiveBtn.setEnabled(true);
                    } else {
                        mGiveBtn.setEnabled(false);
                    }
                    // Picking a gift ends any running combo first; Timer.onFinish flushes the
                    // pending range with the previous mSelectData before it is replaced below.
                    if (timer != null) {
                        timer.onFinish();
                    }

                    mSelectData = (GiftData) data;
                }
            });
            adapter.notifyDataSetChanged();
            adapterList.get(index).notifyDataSetChanged();

        }

        GiftViewPagerAdapter ad = new GiftViewPagerAdapter(mContext, mViewList);
        mGiftPage.setAdapter(ad);
        mGiftPage.setOnPageChangeListener(this);
        // Page 0 matches the dot focused in the loop above.
        mGiftPage.setCurrentItem(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Recharge closes the popup after starting PayActivity.
            case R.id.pop_recharge_layout:
                Intent it = new Intent();
                it.setClass(mContext, PayActivity.class);
                mContext.startActivity(it);
                dismiss();
                break;
            case R.id.share_cancel:
                dismiss();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // 设置显示的Item
    private void setImageBackground(int selectItems) {
        // Exactly one dot, the selected page's, gets the focused drawable; an out-of-range index
        // leaves all unfocused.
        for (int i = 0; i < imageViews.length; i++) {
            if (i == selectItems) {
                imageViews[i]
                        .setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageViews[i]
                        .setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
    }

    /**
     * Charges the server for gifts start to end - 1 and, on success, announces them to the room;
     * it may run on a worker thread from the fast-tap path.
     */
    private void sendGift(int start, int end, GiftData data) {
        final GiftData curdata = data;
        int mStart = start;
        final int mEnd = end;
        // Example: start 2, end 5 gives count 3.
        final int count = mEnd - mStart;
        L.e("giftlog start is " + start + "end is " + end);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("start", String.valueOf(start));
        map.put("end", String.valueOf(end));
        map.put("giftinfo", JSON.toJSONString(data));
        // A new model per call; the gift id, master id and count go to the request, with start,
        // end and the gift JSON as extra fields.
        new SendGIftModel().Query(map, data.getId(), Uid, count,
                new IDataLoadListener<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject data) {
                        L.e("giftlog ::::::: +" + data.getString("data"));
                        if (data != null) {
                            GiftType type = new GiftType();
                            final GiftType.GiftData da = new GiftType.GiftData();
                            da.setGiftContent(curdata.getDesc());
                            da.setGiftNumber(1);
                            da.setGiftImage(curdata.getImgUrl());
                            da.setGiftType(curdata.getId());
                            da.setGiftName(curdata.getName());
                            // douubleHitNum is read when the reply arrives, so later taps may
                            // already have raised it; start and end are this batch's own.
                            da.setGiftShowNumber(douubleHitNum);
                            da.setGiftEndNumber(mEnd);
                            da.setGiftStartNumber(mStart);
                            da.setGiftCombo(curdata.getType());
                            da.setGiftRandom(mRandomNum);
                            da.setAvatarUrl(MainApplication.detail.getImg());
                            type.setType(CustomAttachmentType.gift);
                            type.setData(da);
                            GiftAttachment attachment = new GiftAttachment(type);
                            IMMessage message = ChatRoomMessageBuilder
                                    .createChatRoomCustomMessage(roomId,
                                            attachment);
                            ((LivingActivity) mContext)
                                    .sendMessage(message);
                            L.e("giftlog ::::::: + send over !!!!!!");
                            // The server's total becomes the shown balance.
                            final int value = data.getIntValue("total");

                            // The TextView is updated on the main thread, as sendGift may run on a
                            // worker thread.
                            Observable.just(String.valueOf(value)).subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<String>() {

                                        @Override
                                        public void call(String o) {

                                            mBananaNumTv.setText(value + "");
                                        }
                                    });
                        }


                    }

                    @Override
                    public void onError(String msg) {
                        // Only this exact insufficient-balance message closes the popup and offers
                        // recharge; other errors are toasted.
                        if (msg.equals("余额不足请充值")) {
                            dismiss();
                            initDialog();
                        } else {
                            RequestUtil.toastError(mContext, msg);
                        }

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
    }

    /**
     * Must run before the first send: sets the chat room id and the master id passed to each
     * request.
     */
    public void upDataIds(String roomid, String masterid) {
        roomId = roomid;
        Uid = masterid;
    }


    private void initDialog() {
        // 先得到构造器
        RelativeLayout layout = (RelativeLayout) (LayoutInflater.from(mContext)
                .inflate(R.layout.recharge_dialog, null));
        TextView tv = (TextView) layout.findViewById(R.id.title_tv);
        tv.setText("充值才能继续送礼，是否去充值？");
        Button confirm = (Button) layout.findViewById(R.id.confirm);
        Button cancel = (Button) layout.findViewById(R.id.cancel);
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
        // The custom layout is set on the window after show(), replacing the content AlertDialog
        // installs when shown.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(layout);
    }

    @Override
    public void dismiss() {
        if (timer != null) {
            timer.onFinish();
            // Both countdowns stop with the window; the next Give starts them again.
            timer.cancel();
            sendTimer.cancel();
        }
        // Clears the selection on every page and disables Give, so reopening needs a fresh pick.
        for (int i = 0; i < adapterList.size(); i++) {
            adapterList.get(i).setSelection(-1);
            adapterList.get(i).notifyDataSetChanged();
        }
        mGiveBtn.setEnabled(false);
        super.dismiss();
    }

    class Timer extends DownTimer {

        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 4300 ms shows 4s.
            mTimerTv.setText((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            // Ends the combo: restores Give, flushes what is pending, and resets the counters.
            mTimerLayout.setVisibility(View.GONE);
            mGiveBtn.setVisibility(View.VISIBLE);
            isClickOver = true;
            // Flushes before the reset below; afterwards endCount equals startCount, so nothing
            // from this combo stays pending.
            sendTimer.onFinish();
            douubleHitNum = 1;
            endCount = 1;
            startCount = 1;
            mCurTime = 0;
        }
    }


    class SendTimer extends DownTimer {

        public SendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Sends only when taps are pending, then marks them sent and stamps mCurTime so a tap
            // within 500 ms only queues.
            if (startCount < endCount) {
                L.e("giftlog timer onfinish :::::");
                sendGift(startCount, endCount, mSelectData);
                startCount = endCount;
                mCurTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Same pending-range flush as SendTimer.onFinish, without stamping mCurTime.
     */
    class GiftSendRunnable implements Runnable {

        public GiftSendRunnable() {
        }

        @Override
        public void run() {
            L.e("giftlog1111111 start count " + startCount + "end count "
                    + endCount);
            if (startCount < endCount) {
                L.e("giftlog start count " + startCount + "end count "
                        + endCount);
                sendGift(startCount, endCount, mSelectData);
                startCount = endCount;
            }
        }

    }

}
