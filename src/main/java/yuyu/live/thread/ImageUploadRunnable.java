/*
 * Repeatedly fetches an upload token and captures one screenshot from the live capture to upload
 * with it. When no upload is pending, run requests a token. On success the callback stores the
 * token and enables a screenshot on the capture object. getScreenShotByteBuffer, fed the
 * screenshot bytes from outside, uploads them with that token and clears the pending flag. A token
 * error of any kind also clears the flag, and run sleeps 10 s after each request.
 */
package yuyu.live.thread;

import com.alibaba.fastjson.JSONObject;
import com.netease.LSMediaCapture.lsMediaCapture;

import yuyu.live.common.L;
import yuyu.live.common.QiniuUtil;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.model.QiNiuImageToken;

public class ImageUploadRunnable implements Runnable {
    private volatile boolean isRunning = false;
    private lsMediaCapture mLSMediaCapture = null;
    private QiNiuImageToken upLoadImageModel;
    /**
     * Volatile because run sets it while the token callbacks and getScreenShotByteBuffer clear it
     * from outside run.
     */
    private volatile boolean isUpload = false;
    /**
     * Written in the token callback and read in getScreenShotByteBuffer.
     */
    private String mToken;
    public ImageUploadRunnable(lsMediaCapture capture) {
        isRunning = true;
        isUpload = false;
        upLoadImageModel = new QiNiuImageToken();
        mLSMediaCapture = capture;
    }

    public void Destroy(){
        isRunning = false;
    }
    @Override
    public void run() {
        while (isRunning){
            // isUpload stays true until a screenshot has been uploaded or the token request has
            // failed, so only one token request and screenshot are pending at a time.
            if (!isUpload) {
                try {
                    L.e("mpeng ImageUploadRunnable isUpload");
                    isUpload = true;
                    upLoadImageModel.startQuery(new IDataLoadListener<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            JSONObject object = (JSONObject) data;
                            mToken = object.getString("data");
                            // The screenshot is enabled only after mToken is stored, so the bytes
                            // that later reach getScreenShotByteBuffer are uploaded with this
                            // pass's token.
                            mLSMediaCapture.enableScreenShot();
                            L.e("mpeng ImageUploadRunnable get token ");
                        }

                        @Override
                        public void onError(String msg) {
                            isUpload = false;
                        }

                        @Override
                        public void onNetError(String s) {
                            isUpload = false;
                        }

                        @Override
                        public void onLogout(String s) {
                            isUpload = false;
                        }
                    });
                    Thread.sleep(10*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the captured screenshot bytes. Clearing isUpload once upload returns lets run
     * request a fresh token on its next pass.
     */
    public void getScreenShotByteBuffer(byte[] screenShotByteBuffer) {
        L.e("mpeng getScreenShotByteBuffer 11111  ");
        QiniuUtil.getInstance().upload(mToken, screenShotByteBuffer);
        L.e("mpeng getScreenShotByteBuffer 2222222  ");
        isUpload = false;
        L.e("mpeng getScreenShotByteBuffer 3333333  ");
    }

}
