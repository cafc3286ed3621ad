/*
 * Polls the server for a room's status in a background loop and reports the results to the UI
 * through a Handler. Each pass of run calls CheckStatus, which sends one asynchronous request, and
 * then sleeps. The response callback reads the "code" field. A "2" sends a room-closed message and
 * clears isRunning, so the loop exits after its current sleep. A "1" sends the "data" integer in
 * arg1 as a hot-number refresh. The isLive flag chooses the request, the message constants and the
 * sleep interval. Destroy stops the loop the same way a closed room does.
 */
package yuyu.live.thread;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import yuyu.live.common.ProtocolUtil;
import yuyu.live.presenter.LivingActivity;
import yuyu.live.presenter.PreviewActivity;

public class CheckRoomStatusRunnable implements Runnable {
    /**
     * Volatile because Destroy and the response callbacks write it outside run, while run reads it
     * in its loop condition.
     */
    private volatile boolean isRunning = false;
    private boolean isCheck = false;
    private String channelid;
    /**
     * True selects the live-room check, PreviewActivity's message codes and a 30 s interval; false
     * selects the watch-room check, LivingActivity's codes and 60 s.
     */
    private boolean liveOrPreview = false;
    private Handler handler;
    public CheckRoomStatusRunnable(String id, Handler hand, boolean isLive) {
        channelid = id;
        isRunning = true;
        handler = hand;
        liveOrPreview = isLive;
    }


    /**
     * The request is asynchronous, so this returns at once and the response usually arrives during
     * run's sleep. A failure, or any code other than "1" or "2", sends nothing and leaves polling
     * running.
     */
    private void CheckStatus(){
        if (liveOrPreview) {
            ProtocolUtil.check_liveroom_status(channelid, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    JSONObject object = JSON.parseObject(responseInfo.result);
                    if (object != null) {
                        if (object.getString("code").equals("2")) {
                            handler.sendEmptyMessage(PreviewActivity.MSG_ROOM_CLOSED);
                            // Clearing the flag ends run's loop at its next check, after the sleep
                            // in progress.
                            isRunning = false;

                        } else if (object.getString("code").equals("1")){
                            int hotnum = object.getInteger("data");
                            // The count travels in arg1 of a new Message; the receiving Handler
                            // tells it apart from MSG_ROOM_CLOSED by msg.what.
                            Message msg = new Message();
                            msg.what = PreviewActivity.MSG_HOTNUM_REFRESH;
                            msg.arg1 = hotnum;
                            handler.sendMessage(msg);
                        }

                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }else {
            ProtocolUtil.check_watchroom_status(channelid, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    JSONObject object = JSON.parseObject(responseInfo.result);
                    if (object != null) {
                        if (object.getString("code").equals("2")){
                            handler.sendEmptyMessage(LivingActivity.MSG_ROOM_CLOSED);
                            isRunning = false;
                        }else if (object.getString("code").equals("1")){
                            // A missing "data" field is reported as 0 here instead of being
                            // unboxed.
                            int hotnum = 0;
                            if (object.getInteger("data") != null) {
                                hotnum = object.getInteger("data");
                            }
                            Message msg = new Message();
                            msg.what = LivingActivity.MSG_HOTNUM_REFRESH;
                            msg.arg1 = hotnum;
                            handler.sendMessage(msg);

                        }
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }

    }

    /**
     * Only stops the loop at its next check: a sleep in progress still finishes, and a request
     * already sent can still post to the handler.
     */
    public void Destroy(){
        isRunning = false;
    }

    @Override
    public void run() {
        while (isRunning){
            // isCheck stays true through the sleep, so one request goes out per interval: 30 s
            // when live, 60 s otherwise. An interrupted sleep clears it too, so the next pass asks
            // again at once.
            if (!isCheck) {
                try {
                    isCheck = true;
                    CheckStatus();
                    if (liveOrPreview){
                        Thread.sleep(30*1000);
                    }else {
                        Thread.sleep(60*1000);
                    }
                    isCheck = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    isCheck = false;
                }
            }
        }
    }
}
