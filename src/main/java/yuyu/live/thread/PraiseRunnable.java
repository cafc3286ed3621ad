/*
 * Queues like events from chat-room messages and replays them as heart animations on a
 * PeriscopeLayout, at most one heart per 100 ms. addData is called by the message side and appends
 * entries to a list that the run loop also reads. run takes entries from the head and turns each
 * into a color index. showPrise hands each index to the Android main thread, where addHeartView is
 * called. The constructor sets the running flag, so run must be started on its own thread after
 * construction, and it keeps looping until Destroy clears that flag.
 */
package yuyu.live.thread;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import yuyu.live.Periscope.PeriscopeLayout;
import yuyu.live.model.PriseType;
import yuyu.live.util.PriseAttachment;

/**
 * 点赞的线程
 */
public class PraiseRunnable implements Runnable {
    private volatile boolean startShow = false;

    /**
     * Shared by the addData caller and the run thread; the synchronized wrapper makes each single
     * list call atomic, but a size check and a later add or remove can still interleave.
     */
    private List< PriseType.BarData > items = Collections.synchronizedList(new  LinkedList< PriseType.BarData >());
    private  Random random = new Random();

    private  PeriscopeLayout mPeriscopeLayout;

    public PraiseRunnable( PeriscopeLayout layout )
    {
        startShow = true;
        mPeriscopeLayout = layout;
    }

    public void addData( ChatRoomMessage message )
    {
        // The cast expects a PriseAttachment; any other attachment type throws ClassCastException
        // here.
        PriseType.BarData curData =  ((PriseAttachment)message.getAttachment()).getData();
        if (  curData != null )
        {
            // The same BarData object is queued once per bubble, and adding stops as soon as the
            // list passes 200: on an empty list a bubbleNumber of 500 queues 201 entries.
            for ( int i = 0; i <   curData.getBubbleNumber() ; i++ )
            {
                items.add(curData);
               if (items.size() > 200)
               {
                   break;
               }
            }
        }else {
            // A message with no data still queues one entry, unless more than 200 are already
            // waiting.
            curData = new PriseType.BarData();
            curData.setBubbleNumber(3);
            if (items.size() > 200)
            {
                return;
            }
            items.add(curData);
        }
    }

    @Override
    public void run() {
        while (startShow)
        {
            // Below 180 queued entries, each heart uses its own color, with 0 treated as 1; the
            // value is then shifted to zero-based, so color 1 becomes index 0 and color 6 becomes
            // index 5.
            if ( items.size() > 0 && items.size() < 180 )
            {
                PriseType.BarData curdata = items.get(0);
                int color = curdata.getBubbleColor() == 0 ?1 : curdata.getBubbleColor();
                showPrise( color - 1 );
                items.remove( 0 );
            }else if ( items.size() >= 180 )
            {
                int color =  random.nextInt(6);
                showPrise( color );
                items.remove( 0 );
            }
            try {
                // Pacing: at most ten hearts per second whatever the queue length, and the loop
                // also sleeps while the queue is empty.
                Thread.sleep( 100 );
            } catch (InterruptedException e) {
                // An interrupt only cuts the sleep short; only Destroy ends the loop.
                e.printStackTrace();
            }
        }
    }

    private void showPrise( final int color )
    {
        // The value is emitted on a new thread and delivered on the main thread, where
        // addHeartView runs.
        Observable.just( color ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1< Integer >() {
                    @Override
                    public void call(final Integer heartColor) {
                        mPeriscopeLayout.addHeartView( heartColor );
                    }
                });
    }

    public void Destroy()
    {
        // The loop stops only when it next checks the flag, which is after the current sleep.
        startShow = false;
    }
}
