/*
 * Shows the end-of-live screen in one of two modes chosen by the "islive" extra. For the host,
 * getIntentData builds a LiveEndModel, and bindEvenListener fills the view with the room's end
 * data and the user detail held in MainApplication. For a viewer, it builds WatchOverModel and
 * UserAttentModel, shows total views and follow state, and lets the follow button toggle that
 * state. In both modes, Glide loads a blurred background from the cover image, or from the person
 * image when no cover was passed. Only the models of the chosen mode are non-null for
 * bindEvenListener and onClick.
 */
package yuyu.live.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import yuyu.live.R;
import yuyu.live.base.MainApplication;
import yuyu.live.common.BlurTransformation;
import yuyu.live.common.RequestUtil;
import yuyu.live.common.ScreenUtils;
import yuyu.live.common.T;
import yuyu.live.model.RoomEndInfo;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.presenter.ActivityPresenter;
import yuyu.live.mvp.model.LiveEndModel;
import yuyu.live.mvp.model.UserAttentModel;
import yuyu.live.mvp.model.WatchOverModel;
import yuyu.live.mvp.view.LiveOverView;

public class LiveOverActivity extends ActivityPresenter<LiveOverView> implements View.OnClickListener {

    /**
     * Set from the "islive" extra; true selects host mode.
     */
    private boolean isLiving = false;
    private LiveEndModel model;

    private WatchOverModel watchModel;
    private String ChannelId;
    /**
     * Follow state: 0 until the watch query sets the server's value. onClick sends isFollow == 0
     * as the follow flag and flips the state on success.
     */
    private int isFollow = 0;
    /**
     * The "count" extra, passed unchanged to the follow request.
     */
    private String count = "";
    private String name = "";
    private UserAttentModel addAtentModel;


    /**
     * In host mode this comes from MainApplication.detail, in viewer mode from the "img" extra; it
     * stays null in host mode when no detail is held.
     */
    private String personImgUrl;
    private String coverImgUrl;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent it = getIntent();
        name = it.getStringExtra("name");
        ChannelId = it.getStringExtra("cid");
        count = it.getStringExtra("count");
        coverImgUrl = it.getStringExtra("cover");


        isLiving = it.getBooleanExtra("islive", false);
        if (isLiving) {
            model = new LiveEndModel(ChannelId);

            if (MainApplication.detail != null) {
                personImgUrl = MainApplication.detail.getImg();
            }
        } else {
            personImgUrl = it.getStringExtra("img");
            watchModel = new WatchOverModel(ChannelId);
            addAtentModel = new UserAttentModel();
        }

    }

    @Override
    protected Class<LiveOverView> getBaseClass() {
        return LiveOverView.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewBase.setOnClickListener(this, R.id.no_room_person_back, R.id.person_attent);
        if (isLiving) {
            model.startQuery(new IDataLoadListener<RoomEndInfo>() {
                @Override
                public void onSuccess(RoomEndInfo data) {
                    // The view is filled only when a user detail is held, since upDatedata takes
                    // it alongside the room data.
                    if (viewBase != null && MainApplication.detail != null) {
                        viewBase.upDatedata(data, MainApplication.detail);
                    }
                }

                @Override
                public void onError(String msg) {
                    T.show(LiveOverActivity.this, msg);
                }

                @Override
                public void onNetError(String s) {
                }

                @Override
                public void onLogout(String s) {
                    RequestUtil.toastLogout(LiveOverActivity.this, s);
                }
            });
        } else {

            watchModel.startQuery(new IDataLoadListener<Object>() {
                @Override
                public void onSuccess(Object data) {

                    // Reads data.totalView and data.isfollow from the response; getInteger gives
                    // Integer values that are unboxed into the int variables.
                    JSONObject object = ((JSONObject) data).getJSONObject("data");
                    int total = object.getInteger("totalView");

                    isFollow = object.getInteger("isfollow");
                    if (viewBase != null) {
                        // Viewer mode hands the person image, follow state, name and total view
                        // count to the view.
                        viewBase.HideLiveInfo(personImgUrl, isFollow, name, total);
                    }

                }

                // Viewer-mode failures show nothing and leave the view as it is.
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

        if (viewBase != null) {
            // blurred background: cover image if given, else the person's image
            String url;
            // Only null falls back. An empty cover string is still chosen over the person image
            // and then skipped by the emptiness check, which leaves no background.
            if (coverImgUrl != null) {
                url = coverImgUrl;
            } else {
                url = personImgUrl;
            }
            if (!TextUtils.isEmpty(url)) {
                // The image is sized to the full screen and blurred with radius 25 before being
                // set on the background view.
                Glide.with(this).load(url)
                        .override(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this))
                        .bitmapTransform(new BlurTransformation(this, 25))
                        .into(viewBase.getmBgImage());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_room_person_back:
                finish();
                break;

            case R.id.person_attent:
                // The request carries count plus true when not currently followed, so isFollow 0
                // asks to follow and 1 asks to unfollow.
                addAtentModel.startQuery(new IDataLoadListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        if (viewBase != null) {
                            // On success the state flips, with 0 becoming 1 and any other value
                            // becoming 0; the button is then updated.
                            if (isFollow == 0) {
                                isFollow = 1;
                            } else {
                                isFollow = 0;
                            }
                            viewBase.upDateAttent(isFollow);
                        }
                    }

                    // Failures leave isFollow and the button unchanged.
                    @Override
                    public void onError(String msg) {

                    }

                    @Override
                    public void onNetError(String s) {

                    }

                    @Override
                    public void onLogout(String s) {

                    }
                }, count, isFollow == 0);
                break;
            default:
                break;
        }
    }

}
