/*
 * Fragment form of the host's end-of-live screen. newInstance packs the channel id, live flag and
 * user detail into arguments, and fetchData unpacks them. bindEvenListener starts a worker thread
 * that loads the user's image, blurs it and posts it back to the main thread as the background. In
 * live mode it also queries LiveEndModel for the room's end data. The context saved in onAttach
 * supplies resources and toasts to the worker and the callbacks.
 */
package yuyu.live.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import yuyu.live.R;
import yuyu.live.common.ImageUtil;
import yuyu.live.common.L;
import yuyu.live.common.RequestUtil;
import yuyu.live.common.T;
import yuyu.live.model.RoomEndInfo;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.presenter.FragmentPresenter;
import yuyu.live.mvp.model.LiveEndModel;
import yuyu.live.mvp.view.LiveOverView;

public class LiveOverFragment extends FragmentPresenter<LiveOverView> implements View.OnClickListener {

    private boolean isLiving = false;
    private LiveEndModel model;

    private String ChannelId;

    private Context mContext;

    private UserDetail curDetail;
    private Bitmap personImg;
    private Bitmap blurBitmap;

    /**
     * The detail travels as a fastjson string in the arguments and is parsed back into a
     * UserDetail in fetchData.
     */
    public static LiveOverFragment newInstance(String cid, boolean living, UserDetail detail) {
        Bundle args = new Bundle();
        LiveOverFragment fragment = new LiveOverFragment();
        args.putString("cid", cid);
        args.putBoolean("islive", living);
        args.putString("detail", JSON.toJSONString(detail));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void fetchData() {
        super.fetchData();

        // Reads the same keys newInstance wrote; the live model is built only when the flag is
        // true.
        ChannelId = getArguments().getString("cid");

        isLiving = getArguments().getBoolean("islive");
        if (isLiving) {
            model = new LiveEndModel(ChannelId);
        }
        curDetail = JSON.parseObject(getArguments().getString("detail"), UserDetail.class);
    }

    @Override
    protected Class<LiveOverView> getBaseClass() {
        return LiveOverView.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewBase.setOnClickListener(this, R.id.no_room_person_back);


        // The blur thread needs curDetail and mContext already set, and it runs alongside the
        // end-data query below.
        new Thread(blurrunnable).start();

        if (isLiving) {
            model.startQuery(new IDataLoadListener<RoomEndInfo>() {
                @Override
                public void onSuccess(RoomEndInfo data) {
                    if (viewBase != null) {
                        viewBase.upDatedata(data, curDetail);
                    }
                }

                @Override
                public void onError(String msg) {
                    L.e("alex the message is " + msg);
                    T.show(mContext, msg);
                }

                @Override
                public void onNetError(String s) {
                }

                @Override
                public void onLogout(String s) {
                    RequestUtil.toastLogout(mContext, s);
                }
            });
        }

    }

    // loads and blurs the user's image off the main thread, then sets it as background
    Runnable blurrunnable = new Runnable() {
        @Override
        public void run() {

            // A non-empty image URL is downloaded on this worker thread; a null or empty one falls
            // back to the bundled default image.
            if (curDetail.getImg() != null && !curDetail.getImg().equals("")) {
                personImg = ImageUtil.getImageFromNetwork(curDetail.getImg());
            } else {
                // Through mContext, which stays set should the fragment be detached meanwhile.
                personImg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_default_image);
            }

            // From API 17 on, the blur goes through ImageUtil.blurBitmap with the context; older
            // versions use doBlur with radius 30.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                blurBitmap = ImageUtil.blurBitmap(mContext, personImg);
            } else {
                blurBitmap = ImageUtil.doBlur(personImg, 30, false);
            }
            final Drawable drawable = new BitmapDrawable(blurBitmap);
            // just holds the ready drawable, and observeOn delivers it on the main thread, so the
            // view is touched only there.
            Observable.just(drawable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Drawable>() {
                @Override
                public void call(Drawable background) {
                    if (viewBase != null) {
                        // Uses the captured drawable, which is the same object passed in as
                        // background.
                        viewBase.getNoRoomLayout().setBackgroundDrawable(drawable);
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_room_person_back:
                // Closes the hosting activity, not just this fragment.
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for the blur worker and the query callbacks.
        mContext = context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
