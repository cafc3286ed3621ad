/*
 * Queues gift events and passes them one at a time to two gift display windows from a background
 * loop. addData expands a ranged event into one queue item per number. run polls every 10 ms and
 * looks only at the head item. It adds the item to a window whose isDobuleHit accepts it, starts
 * it on a window whose getShowStatus is false, or leaves it queued. Window calls are posted to the
 * main thread through RxJava and are skipped while the LivingActivity is in clear-screen mode, but
 * the item is still dequeued.
 */
package yuyu.live.thread;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import yuyu.live.common.L;
import yuyu.live.model.GiftWindowData;
import yuyu.live.presenter.LivingActivity;
import yuyu.live.view.GiftShowTestWindow;

public class GiftShowRunnable implements Runnable {
    private volatile boolean isRunning = false;
    private GiftShowTestWindow mGiftShowWindow1;
    private GiftShowTestWindow mGiftShowWindow2;
    /**
     * Synchronized because addData appends from other threads while run reads and removes the
     * head; only run removes.
     */
    private List<GiftWindowData> mGiftCacheList;
    private Activity activity;

    public GiftShowRunnable(Activity activity,GiftShowTestWindow window1, GiftShowTestWindow window2) {
        isRunning = true;
        mGiftCacheList = Collections.synchronizedList(new ArrayList<GiftWindowData>());
        comp =new DataComparator();
        mGiftShowWindow1 = window1;
        mGiftShowWindow2 = window2;
        this.activity = activity;
    }

    /**
     * When the end number exceeds the start, one item is queued for each i in [start, end) with
     * show number i. For example, start 3 and end 6 queue items numbered 3, 4 and 5. Otherwise a
     * single item keeps the incoming show number. Each item is a new GiftWindowData copied field
     * by field.
     */
    public void addData(GiftWindowData data) {
        L.e("mpeng add data ShowNumber:::" + data.getGiftEndNumber());
        if (data.getGiftEndNumber() > data.getGiftStartNumber()) {
            for (int i = data.getGiftStartNumber(); i < data.getGiftEndNumber(); i++) {
                GiftWindowData curdata = new GiftWindowData();
                curdata.setGiftContent(data.getGiftContent());
                curdata.setGiftStartNumber(data.getGiftStartNumber());
                curdata.setGiftEndNumber(data.getGiftEndNumber());
                curdata.setGiftCombo(data.getGiftCombo());
                curdata.setGiftRandom(data.getGiftRandom());
                curdata.setSenderName(data.getSenderName());
                curdata.setSenderImg(data.getSenderImg());
                curdata.setGiftType(data.getGiftType());
                curdata.setGiftImage(data.getGiftImage());
                curdata.setGiftNumber(data.getGiftNumber());
                curdata.setGiftName(data.getGiftName());
                curdata.setGiftShowNumber(i);
                mGiftCacheList.add(curdata);
                L.e("mpeng aaaaaa  ShowNumber:::" + curdata.getGiftShowNumber());
            }
        }else {
            GiftWindowData curdata = new GiftWindowData();
            curdata.setGiftContent(data.getGiftContent());
            curdata.setGiftStartNumber(data.getGiftStartNumber());
            curdata.setGiftEndNumber(data.getGiftEndNumber());
            curdata.setGiftCombo(data.getGiftCombo());
            curdata.setGiftRandom(data.getGiftRandom());
            curdata.setSenderName(data.getSenderName());
            curdata.setSenderImg(data.getSenderImg());
            curdata.setGiftType(data.getGiftType());
            curdata.setGiftImage(data.getGiftImage());
            curdata.setGiftNumber(data.getGiftNumber());
            curdata.setGiftName(data.getGiftName());
            curdata.setGiftShowNumber(data.getGiftShowNumber());
            mGiftCacheList.add(curdata);
            L.e("mpeng aaaaaa ShowNumber:::" + curdata.getGiftShowNumber());
        }
    }

    @Override
    public void run() {
        while (isRunning){
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // show is false only when the activity is a LivingActivity in clear-screen mode; any
            // other activity always shows.
            boolean show = true;
            if (activity instanceof LivingActivity) {
                if (!((LivingActivity) activity).getclearScreen()) {
                    show = true;
                }else {
                    show = false;
                }
            }
            // Only the head is considered, so gifts are displayed in arrival order, and a head no
            // window can take holds back everything behind it.
            if (mGiftCacheList.size() >0){

                try {
                    GiftWindowData data = mGiftCacheList.get(0);
                    L.e("mpeng  data ShowNumber  "+data.getGiftShowNumber());
                    // Both windows busy: the item can only join a window whose isDobuleHit accepts
                    // it.
                    if ((mGiftShowWindow1.getShowStatus()) && (mGiftShowWindow2.getShowStatus())){
                        if (mGiftShowWindow1.isDobuleHit(data)){
                            windowAdd(mGiftShowWindow1,data,show);
                            L.e("mpeng  data mGiftShowWindow1  add "+ data.getGiftShowNumber());
                        }else if(mGiftShowWindow2.isDobuleHit(data)){
                            windowAdd(mGiftShowWindow2, data,show);
                        }else {
                            // both windows busy with other gifts: keep the item queued
                            continue;
                        }
                    }else if ((mGiftShowWindow1.getShowStatus()) && !(mGiftShowWindow2.getShowStatus())){
                        if (mGiftShowWindow1.isDobuleHit(data)){
                            windowAdd(mGiftShowWindow1, data,show);
                        }else if(mGiftShowWindow2 == null){
                            continue;
                        }else {
                            windowShow(mGiftShowWindow2, data,show);

                        }
                    }else if (!(mGiftShowWindow1.getShowStatus()) && (mGiftShowWindow2.getShowStatus())){
                        if (mGiftShowWindow2.isDobuleHit(data)){
                            windowAdd(mGiftShowWindow2, data,show);
                        }else if(mGiftShowWindow1 == null){
                            continue;
                        }else {
                            windowShow(mGiftShowWindow1, data,show);

                        }
                    }else {
                        windowShow(mGiftShowWindow1,data,show);
                    }
                    // Reached after every branch that did not continue, including when show is
                    // false, so hidden gifts are dropped rather than kept.
                    mGiftCacheList.remove(0);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Starts a fresh display on the window. Only the emission of the constant runs on the new
     * thread; the window itself is touched only on the Android main thread.
     */
    private void windowShow(final GiftShowTestWindow window,GiftWindowData data,boolean show){
        if (show) {
            Observable.just(data).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GiftWindowData>() {
                        @Override
                        public void call(GiftWindowData giftData) {
                            if (window != null) {
                                window.show(giftData);
                            }
                        }
                    });

        }
    }
    /**
     * Same hand-off as windowShow, but calls addData(giftData, true) to add the item to the
     * window's current display.
     */
    private void windowAdd(final GiftShowTestWindow window,GiftWindowData data,boolean show){
        if (show) {
            Observable.just(data).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GiftWindowData>() {
                        @Override
                        public void call(GiftWindowData giftData) {
                            if (window != null) {
                                window.addData(giftData,true);
                            }
                        }
                    });

        }
    }
    public void Destroy(){
        isRunning = false;
    }
    /**
     * Returns 1 only when both items share getGiftRandom and lhs has the larger show number, and
     * -1 in every other case, including equal items.
     */
    class DataComparator implements Comparator<GiftWindowData>{

        @Override
        public int compare(GiftWindowData lhs, GiftWindowData rhs) {
            return (lhs.getGiftRandom() == rhs.getGiftRandom()) && (lhs.getGiftShowNumber() > rhs.getGiftShowNumber() )? 1 : -1;
        }
    }
    DataComparator comp;

}
