/*
 * Entry screen that goes straight to `MainActivity`. When started with the "iscash" extra set, it
 * also sends the "content" extra to the server through `CrashErrorModel`, with an empty first
 * argument, and ignores the reply.
 */
package yuyu.live.presenter;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.presenter.ActivityPresenter;
import yuyu.live.mvp.model.CrashErrorModel;
import yuyu.live.mvp.view.WelcomView;

public class WelcomActivity extends ActivityPresenter<WelcomView> {

    @Override
    protected Class<WelcomView> getBaseClass() {
        return WelcomView.class;
    }

    @Override
    protected void bindEvenListener() {
        // The redirect and finish happen before the base setup runs, so this screen is left at
        // once.
        CheckToWhichActivity();
        super.bindEvenListener();
    }

    private CrashErrorModel model;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent it = getIntent();
        boolean iscash = it.getBooleanExtra("iscash", false);
        String content = it.getStringExtra("content");
        // The report is sent only when the caller marks the launch as a crash restart. All four
        // callbacks are empty, so nothing on screen depends on the outcome.
        if (iscash) {
            model = new CrashErrorModel();
            model.Query("", content, new IDataLoadListener<JSONObject>() {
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
    }

    /**
     * Starts the main screen and finishes this one, so back from main does not return here.
     */
    private void CheckToWhichActivity() {
        Intent it = new Intent();
        it.setClass(WelcomActivity.this, MainActivity.class);
        startActivity(it);
        finish();

    }
}
