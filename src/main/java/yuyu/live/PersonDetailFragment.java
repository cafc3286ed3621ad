/*
 * Shows the signed-in user's profile tab and switches among several sub-layouts (main, settings,
 * edit-profile and others) inside one inflated view. CurLayout records which layout is showing, so
 * a back press or the title back button can return to the main one. Profile data comes from
 * ProtocolUtil.fetch_self_detail, is parsed into UserDetail and stored in the static
 * MainApplication.detail. The views and the NIM user info are then filled from that static.
 * Changing the head image runs pop-up, then camera or gallery, then system crop, then a bitmap
 * saved to external storage, then the upload and a fresh fetch. Log-out clears the MainApplication
 * login fields, the saved preferences and the push alias, then resets the main layout.
 */
package yuyu.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yuyu.live.adapter.HotAdapter;
import yuyu.live.base.BackHandledFragment;
import yuyu.live.base.MainApplication;
import yuyu.live.common.CommonUtil;
import yuyu.live.common.ImageUtil;
import yuyu.live.common.L;
import yuyu.live.common.ProtocolUtil;
import yuyu.live.common.RequestUtil;
import yuyu.live.common.T;
import yuyu.live.model.UserDetail;
import yuyu.live.model.UserHot;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.presenter.LoginActivity;
import yuyu.live.presenter.MasterInfoActivity;
import yuyu.live.presenter.MessageActivity;
import yuyu.live.util.Preferences;
import yuyu.live.view.HeadImagePopWindow;

import zhaibo.imageclip.ClipImageActivity;

/*
* 这里有几层布局结构
* 1、自己的主界面
* 2、关注粉丝界面
* 3、设置界面
* */

public class PersonDetailFragment extends BackHandledFragment implements View.OnClickListener {

    private static final int REFRESH_HEADIMAGE = 1;
    private View view;
    private Context mContext;
    /**
     * Belongs to this fragment instance. A new instance starts with it set again, so the push
     * alias is set once more on that instance's first successful fetch.
     */
    private boolean aliasPending;

    private ImageView mHeadImage;
    private TextView mPersonName;
    private TextView mPersonSign;
    private TextView mFunsInti;
    private TextView mAttentCount;
    private TextView mFunsCount;
    private LinearLayout mItemFans;
    private RelativeLayout mItemIncome;
    private RelativeLayout mItemCoin;
    private RelativeLayout mItemSetting;
    private RelativeLayout mItemUserData;
    private LinearLayout mItemAttention;
    private LinearLayout mItemHot;

    private TextView mTitleTxt;
    private ImageButton mBack;
    private ImageButton mClose;

    private LinearLayout mUserDataLayout;

    private LinearLayout mMineLayout;
    private LinearLayout mSettingLayout;
    private LinearLayout mFansLayout;
    private LinearLayout mUserHotLayout;
    private LinearLayout mEmptyGift;

    //用来判断来该返回哪个layout
    private int CurLayout = -1;
    /**
     * Codes stored in CurLayout. In this class only CONST_MINE, CONST_SETTING and CONST_USERDATA
     * are assigned, while backToMine checks CONST_FANS and CONST_ATTENTION. The codes are static
     * but not final, so nothing stops them from being reassigned.
     */
    private static int CONST_MINE = 0;
    private static int CONST_SETTING = 1;
    private static int CONST_INCOME = 2;
    private static int CONST_FANS = 3;
    private static int CONST_ATTENTION = 6;
    private static int CONST_USERDATA = 4;
    private static int CONST_HOT = 5;

    //个人信息界面
    private RelativeLayout mHeadIvLayout;
    private RelativeLayout mNickLayout;
    private TextView mNickTv;
    private RelativeLayout mSignLayout;
    private TextView mSignTv;
    private ImageView mChangeHeadImageIv;
    //个人中心设置界面列表
    private RelativeLayout mSettingMsgLayout;
    private RelativeLayout mSettingHelpLayout;
    private RelativeLayout mSettingReportLayout;
    private RelativeLayout mSettingAboutLayout;
    //用户排行界面
    private ImageView mHotHeadImg;
    private TextView mHotNickTv;
    private TextView mHotNumTv;
    private ListView mHotList;
    private List<UserHot> hotSourceList;
    private HotAdapter mHotadapter;
    private int hotNum;

    //退出按钮
    private RelativeLayout mSettingEixt;

    private Button mProfit;

    //修改头像的
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Set by startCapture only when external storage is mounted. It is read when the camera result
     * arrives and deleted by the crop-upload thread; it stays null if no capture has set it.
     */
    private File tempFile;
    private final int START_ALBUM_REQUESTCODE = 1;
    private final int CAMERA_WITH_DATA = 2;
    private final int CROP_RESULT_CODE = 3;
    /**
     * Request codes for onActivityResult's switch. The six values 1001 to 1006 differ from one
     * another, so each result reaches exactly one case.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1001;            //拍照
    private static final int PHOTO_REQUEST_GALLERY = 1002;        //从相册中选择
    private static final int PHOTO_REQUEST_CUT = 1003;            // 结果
    private static final int MODIFY_NAME = 1004;
    private static final int MODIFY_SIGN = 1005;
    private static final int MODIFY_HOBBY = 1006;

    /**
     * Read only in backToMine, which empties their lists when leaving the fans or attention
     * layout. The null checks cover an instance that never created them.
     */
    private FansAttentFragment fansFragment;
    private FansAttentFragment attentFragment;

    /**
     * Replaced by a new pop-up on each head-image click. It is dismissed when the crop result
     * arrives.
     */
    private HeadImagePopWindow mMenuWidnow;

    @Override
    public boolean onBackPressed() {
        boolean flag = false;
        if(CurLayout != CONST_MINE){
            flag = true;
            backToMine();
        }
        return flag;
    }

    /**
     * The bundle holds no entries; 2 is only its initial capacity.
     */
    public static final PersonDetailFragment newInstance() {
        PersonDetailFragment fragment = new PersonDetailFragment();
        Bundle bundle = new Bundle(2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_person_detail,null);
        if(mContext == null){
            mContext = getActivity();
        }
        initView(view);
        bindData();
        return view;
    }

    public PersonDetailFragment() {
        // The constructor runs before the fragment is attached, so getActivity() returns null
        // here. onAttach or createView sets mContext later.
        mContext = getActivity();
        aliasPending = true;
    }

    /**
     * Public entry for a re-fetch; onResume calls it each time the fragment resumes.
     */
    public void refreshView(){
        bindData();
    }

    /**
     * A non-empty MainApplication.auth counts as logged in and triggers a network fetch. An empty
     * one resets the main layout to the logged-out placeholders.
     */
    private void bindData() {
        if(!MainApplication.auth.equals("")){
            getUserDetail();
        }else{
            initViewData();
        }
    }

    /**
     * Resets the main layout's header to the logged-out state: the login/register label, zero
     * counts, an empty signature and the default avatar. The overload with a View parameter binds
     * views instead.
     */
    private void initViewData() {
        mPersonName.setText("登录/注册");
        mFunsCount.setText("0");
        mAttentCount.setText("0");
        mFunsInti.setText("0");
        mPersonSign.setText("");
        mHeadImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.user_default_image));
    }

    /**
     * Looks up the main layout's views and wires each item's click to this fragment's onClick. The
     * title back button goes straight to backToMine.
     */
    private void initView(View view) {
        mHeadImage = (ImageView) view.findViewById(R.id.person_headimage);
        mPersonName = (TextView) view.findViewById(R.id.person_name);
        mPersonSign = (TextView) view.findViewById(R.id.person_sign);
        mFunsInti = (TextView) view.findViewById(R.id.funs_inti);
        mAttentCount = (TextView) view.findViewById(R.id.attention_count);
        mFunsCount = (TextView) view.findViewById(R.id.funs_count);

        mItemCoin = (RelativeLayout) view.findViewById(R.id.person_coin);
        mItemCoin.setOnClickListener(this);
        mItemIncome = (RelativeLayout) view.findViewById(R.id.income_layout);
        mItemIncome.setOnClickListener(this);
        mItemSetting = (RelativeLayout) view.findViewById(R.id.person_setting_layout);
        mItemSetting.setOnClickListener(this);
        mItemUserData = (RelativeLayout) view.findViewById(R.id.user_layout);
        mItemUserData.setOnClickListener(this);
        mItemHot = (LinearLayout) view.findViewById(R.id.hot_layout);
        mItemHot.setOnClickListener(this);
        mItemFans = (LinearLayout) view.findViewById(R.id.fans_num_layout);
        mItemFans.setOnClickListener(this);
        mItemAttention = (LinearLayout) view.findViewById(R.id.attention_layout);
        mItemAttention.setOnClickListener(this);

        mTitleTxt = (TextView) view.findViewById(R.id.title_text);
        mBack = (ImageButton) view.findViewById(R.id.title_left_imagebutton);
        mBack.setVisibility(View.GONE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToMine();
            }
        });

        mMineLayout = (LinearLayout) view.findViewById(R.id.layout_mine);
        mSettingLayout = (LinearLayout) view.findViewById(R.id.layout_setting);
        mUserDataLayout = (LinearLayout) view.findViewById(R.id.layout_user_detail);
        mFansLayout = (LinearLayout) view.findViewById(R.id.layout_fans_attent_layout);
        mUserHotLayout = (LinearLayout) view.findViewById(R.id.layout_user_hot_layout);
        mEmptyGift = (LinearLayout) view.findViewById(R.id.empty_layout);

        // Must follow the layout and title lookups, because hideAll and backToMine touch those
        // views. It also moves CurLayout from -1 to CONST_MINE; -1 is neither fans nor attention,
        // so no list is cleared on this first call.
        backToMine();
        initViewData(view);
    }

    /**
     * Binds the views of the hidden sub-layouts: edit-profile, settings and ranking. Their clicks
     * also go to onClick.
     */
    private void initViewData(View view) {
        //个人信息界面
        mChangeHeadImageIv = (ImageView) view.findViewById(R.id.user_head_imge);
        mNickTv = (TextView) view.findViewById(R.id.edit_person_nick_tv);
        mSignTv = (TextView) view.findViewById(R.id.edit_person_sign_tv);
        mHeadIvLayout = (RelativeLayout) view.findViewById(R.id.person_head_layout);
        mHeadIvLayout.setOnClickListener(this);
        mNickLayout = (RelativeLayout) view.findViewById(R.id.person_nick_layout);
        mNickLayout.setOnClickListener(this);
        mSignLayout = (RelativeLayout) view.findViewById(R.id.person_sign_layout);
        mSignLayout.setOnClickListener(this);
        //设置界面列表
        mSettingMsgLayout = (RelativeLayout) view.findViewById(R.id.setting_msg_layout);
        mSettingMsgLayout.setOnClickListener(this);
        mSettingHelpLayout = (RelativeLayout) view.findViewById(R.id.setting_help_layout);
        mSettingHelpLayout.setOnClickListener(this);
        mSettingReportLayout = (RelativeLayout) view.findViewById(R.id.setting_report_layout);
        mSettingReportLayout.setOnClickListener(this);
        mSettingAboutLayout = (RelativeLayout) view.findViewById(R.id.setting_about_layout);
        mSettingAboutLayout.setOnClickListener(this);
        mSettingEixt = (RelativeLayout) view.findViewById(R.id.person_exit_layout);
        mSettingEixt.setOnClickListener(this);
        //用户排行
        mHotHeadImg = (ImageView) view.findViewById(R.id.hot_headimage);
        mHotNickTv = (TextView) view.findViewById(R.id.hot_nick);
        mHotNumTv = (TextView) view.findViewById(R.id.hot_num);
        mHotList = (ListView) view.findViewById(R.id.hot_list);
    }

    //更新个人信息
    private void updateDetail() {
        // Reads MainApplication.detail, so it must be non-null here. showUserData is reachable
        // from onClick only after that check, and the fetch callback sets detail just before
        // calling this.
        ImageUtil.HeadImagedisplay(mContext, mChangeHeadImageIv, MainApplication.detail.getImg());
        mNickTv.setText(MainApplication.detail.getName());
        mSignTv.setText(MainApplication.detail.getAbout());
    }

    /**
     * Hides the five container layouts. Each show method calls this first, so only the layout it
     * makes visible stays shown.
     */
    private void hideAll() {
        mMineLayout.setVisibility(View.GONE);
        mSettingLayout.setVisibility(View.GONE);
        mFansLayout.setVisibility(View.GONE);
        mUserDataLayout.setVisibility(View.GONE);
        mUserHotLayout.setVisibility(View.GONE);
    }

    //回到个人界面
    public void backToMine(){
        // Lists are cleared before CurLayout is overwritten, since the check needs the layout
        // being left.
        hideAll();
        if(CurLayout == CONST_ATTENTION || CurLayout == CONST_FANS){
            if(fansFragment != null){
                fansFragment.clearList();
            }
            if(attentFragment != null){
                attentFragment.clearList();
            }
        }
        mTitleTxt.setText("我");
        mBack.setVisibility(View.GONE);
        mMineLayout.setVisibility(View.VISIBLE);
        CurLayout = CONST_MINE;
    }

    //展示个人
    private void showUserData() {
        // Fills the edit-profile layout from MainApplication.detail before showing it, so it
        // matches the last fetched data.
        hideAll();
        mTitleTxt.setText(R.string.edit_user_data);
        mBack.setVisibility(View.VISIBLE);
        mUserDataLayout.setVisibility(View.VISIBLE);
        updateDetail();
        CurLayout = CONST_USERDATA;
    }

    //展示设置界面
    private void showSetting() {
        // Switches to the settings list with the back button shown. Reaching it does not require a
        // login.
        hideAll();
        mTitleTxt.setText(R.string.setting);
        mBack.setVisibility(View.VISIBLE);
        mSettingLayout.setVisibility(View.VISIBLE);
        CurLayout = CONST_SETTING;
    }

    /**
     * Without a logged-in detail it only returns to the main layout. Otherwise the push alias is
     * unset using detail.getId() before detail is nulled, so that step must stay ahead of the
     * clearing lines.
     */
    private void exit() {
        if(MainApplication.detail == null){
            backToMine();
        }else{
            saveLoginInfo();
            NIMClient.getService(AuthService.class).logout();
            MiPushClient.unsetAlias(getActivity(),""+MainApplication.detail.getId(),null);
            MainApplication.auth = "";
            MainApplication.id = "";
            MainApplication.detail = null;
            MainApplication.mLoginStatus = false;
            //保存到配置文件里面
            SharedPreferences preferences = mContext.getSharedPreferences("system", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("auth", "");
            editor.putString("id", "");
            editor.commit();
            backToMine();
            initViewData();
        }
    }

    private void saveLoginInfo() {
        // Stores empty strings rather than removing the keys, so later reads find empty values
        // instead of absent ones.
        Preferences.saveUserAccount("");
        Preferences.saveUserToken("");
    }

    @Override
    public void onClick(View v) {
        // Items that need profile data (user data, fans, attention, ranking, income, coin) send a
        // logged-out user to LoginActivity. The settings entries open without that check.
        switch (v.getId()){
            case R.id.user_layout:
                if(MainApplication.detail == null){
                    StartLoginActivity();
                }else{
                    showUserData();
                }
                break;

            case R.id.fans_num_layout:
                if(MainApplication.detail == null){
                    StartLoginActivity();
                }else{
                    StartMasterInfo("Fans");
                }
                break;
            case R.id.attention_layout:
                if(MainApplication.detail == null){
                    StartLoginActivity();
                }else{
                    StartMasterInfo("Attention");
                }
                break;
            case R.id.hot_layout:
                if(MainApplication.detail == null){
                    StartLoginActivity();
                }else{
                    StartMasterInfo("Hot");
                }
                break;

            case R.id.income_layout:
                if(MainApplication.detail == null){
                    StartLoginActivity();
                }else{
                    Intent i = new Intent();
                    i.setClass(mContext, IncomeActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.person_coin:
                if(MainApplication.detail == null){
                    StartLoginActivity();
                }else{
                    Intent it = new Intent();
                    it.setClass(mContext, PayActivity.class);
                    startActivity(it);
                }
                break;
            case R.id.person_setting_layout:
                showSetting();
                break;
            case R.id.setting_msg_layout:
                Intent messageIntent = new Intent();
                messageIntent.setClass(mContext, MessageActivity.class);
                startActivity(messageIntent);
                break;
            case R.id.setting_help_layout:
                String url = "http://activity.example/appweb/help";
                Intent intent = new Intent();
                intent.putExtra("title", "帮助");
                intent.putExtra("url", url);
                intent.setClass(mContext, WebViewActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.setting_report_layout:
                Intent reportIntent = new Intent();
                reportIntent.putExtra("key", "report");
                reportIntent.setClass(mContext, SettingMessageActivity.class);
                startActivity(reportIntent);
                break;
            case R.id.setting_about_layout:
                Intent aboutIntent = new Intent();
                aboutIntent.putExtra("key", "about");
                aboutIntent.setClass(mContext, SettingMessageActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.person_exit_layout:
                exit();
                break;
            case R.id.person_head_layout:
                // Offers gallery or camera through the two listeners. showAtLocation uses
                // mHeadImage only for its window, placing the pop-up at the bottom centre with a y
                // offset from CommonUtil.getPaddingBottom.
                mMenuWidnow = new HeadImagePopWindow(mContext, galleryListener, camareListener);
                mMenuWidnow.showAtLocation(mHeadImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtil.getPaddingBottom(mContext));
                break;
            case R.id.person_nick_layout:
                Intent nickIntent = new Intent();
                nickIntent.putExtra("type","name");
                nickIntent.setClass(mContext,PersonDataEditActivity.class);
                // The edit screen's OK result arrives under MODIFY_NAME, and onActivityResult
                // re-fetches the profile.
                startActivityForResult(nickIntent,MODIFY_NAME);
                break;
            case R.id.person_sign_layout:
                Intent signIntent = new Intent();
                signIntent.putExtra("type","sign");
                signIntent.setClass(mContext,PersonDataEditActivity.class);
                startActivityForResult(signIntent,MODIFY_SIGN);
                break;
            default:
                break;
        }
    }

    /**
     * type is one of "Fans", "Attention" or "Hot", as passed by onClick; MasterInfoActivity reads
     * it from the "type" extra.
     */
    private void StartMasterInfo(String type) {
        Intent it = new Intent();
        it.setClass(mContext, MasterInfoActivity.class);
        it.putExtra("type", type);
        startActivity(it);
    }

    /**
     * Fetches the signed-in user's profile and, on success, refreshes every place that shows it:
     * the main header, the edit-profile layout and the NIM user info. Each failure kind only shows
     * a toast through RequestUtil.
     */
    private void getUserDetail() {
        ProtocolUtil.fetch_self_detail(new DataCallBack() {
            @Override
            protected void DataSuccess(JSONObject object) {

                JSONObject dataObject = object.getJSONObject("data");
                // Turns the "data" object back into text and lets fastjson map it onto
                // UserDetail's fields.
                String jsonStr = JSON.toJSONString(dataObject);
                UserDetail detail = JSONObject.parseObject(jsonStr, UserDetail.class);
                // aliasPending starts true in the constructor, so the push alias is set only on the
                // first successful fetch of this instance, not on every refresh.
                if(aliasPending){
                    aliasPending = false;
                    MiPushClient.setAlias(mContext,""+detail.getId(),null);
                }
                // Stored in the shared static before any view is filled, because the lines below
                // and updateInfoToNe and updateDetail all read MainApplication.detail.
                MainApplication.detail = detail;

                ImageUtil.HeadImagedisplay(mContext.getApplicationContext(), mHeadImage, MainApplication.detail.getImg());
                mPersonName.setText(MainApplication.detail.getName());
                // An empty signature shows a placeholder line, roughly "this person is lazy and
                // wrote nothing", instead of a blank field.
                if (MainApplication.detail.getAbout().equals("")) {
                    mPersonSign.setText("这家伙很懒，什么也没写");
                } else {
                    mPersonSign.setText(MainApplication.detail.getAbout());
                }
                // Appending "" turns each count into text, so 12 fans shows as "12".
                mFunsCount.setText(MainApplication.detail.getFansCount() + "");
                mAttentCount.setText(MainApplication.detail.getFollowCount() + "");
                mFunsInti.setText(MainApplication.detail.getHeat() + "");

                // Also refreshes the edit-profile layout while it is hidden, so it is current
                // whenever showUserData reveals it.
                updateInfoToNe();
                updateDetail();
            }

            @Override
            protected void DataError(String msg) {
                RequestUtil.toastError(mContext, msg);
            }

            @Override
            protected void NetError(HttpException e, String s) {
                RequestUtil.toastNetErrorFail(mContext, e);
            }

            @Override
            protected void LogOut(String msg) {
                RequestUtil.toastLogout(mContext, msg);
            }
        });

    }

    /**
     * Copies name, avatar and signature to the NIM user profile; the signature comes from
     * getNice(). The callback ignores its result, so a failed update is not reported.
     */
    private void updateInfoToNe() {
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        fields.put(UserInfoFieldEnum.Name, MainApplication.detail.getName());
        fields.put(UserInfoFieldEnum.AVATAR, MainApplication.detail.getImg());
        fields.put(UserInfoFieldEnum.SIGNATURE, MainApplication.detail.getNice());
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int i, Void aVoid, Throwable throwable) {
            }
        });
    }


    //相册选择和拍照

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

    private boolean hasSdcard() {
        // MEDIA_MOUNTED means mounted read-write; a read-only mount reports a different state and
        // yields false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks the system crop activity for a 1:1 crop scaled to 300 by 300. With return-data set, the
     * cropped bitmap comes back in the result's "data" extra, which the PHOTO_REQUEST_CUT case
     * reads.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    public String saveMyBitmap(Bitmap mBitmap)
            throws IOException {
        // Each call writes the same path under external storage, so a new head image overwrites
        // the previous file.
        File sdDir = Environment.getExternalStorageDirectory();
        String myJpgPath = sdDir + "/test/" + "1.png";
        // The folder has its own variable: tempFile keeps naming the camera photo, which the caller
        // deletes after the upload starts.
        File dir = new File(sdDir + "/test/");
        if (!dir.exists())
            dir.mkdir();
        File f = new File(myJpgPath);
        // Returns false when the file already exists, and the FileOutputStream below truncates it
        // anyway.
        f.createNewFile();

        FileOutputStream fOut = null;

        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Nothing can be written, so the caller gets the failure and uploads nothing.
            throw e;
        }
        // PNG is lossless, so the quality value 100 has no effect on it. The stream is closed even
        // when compress or flush throws.
        try {
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            fOut.close();
        }
        return myJpgPath;
    }

    /**
     * The picker returns the chosen image's Uri through data.getData(), which the
     * PHOTO_REQUEST_GALLERY case passes to crop.
     */
    private void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    private void startCapture() {
        // With storage mounted, the camera writes the full photo to tempFile. Otherwise no output
        // file is set, and onActivityResult shows a no-storage toast instead of cropping.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            // 从文件中创建uri
            Uri uri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CAREMA
        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_CAREMA:      // 拍照
                    // Storage is checked again when the result arrives, since tempFile is only set
                    // when it was mounted at capture time.
                    if (hasSdcard()) {
                        crop(Uri.fromFile(tempFile));
                    } else {
                        T.show(mContext, "未找到存储卡，无法存储照片！");
                    }
                    break;
                case PHOTO_REQUEST_GALLERY:     // 相册选择
                    if (data != null) {
                        Uri uri = data.getData();
                        crop(uri);
                    }
                    break;
                case PHOTO_REQUEST_CUT:         // 结果
                    // Saving the bitmap to a file and starting the upload run on a new thread,
                    // away from the UI thread. A successful upload re-fetches the profile, which
                    // shows the new head image.
                    final Intent intent = data;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (intent != null) {
                                Bitmap bitmap = intent.getParcelableExtra("data");
                                try {
                                    ProtocolUtil.send_user_headimage(saveMyBitmap(bitmap), new DataCallBack() {
                                        @Override
                                        protected void DataSuccess(JSONObject object) {
                                            getUserDetail();
                                        }

                                        @Override
                                        protected void DataError(String msg) {
                                            RequestUtil.toastError(mContext, msg);
                                        }

                                        @Override
                                        protected void NetError(HttpException e, String s) {
                                            RequestUtil.toastNetErrorFail(mContext, e);
                                        }

                                        @Override
                                        protected void LogOut(String msg) {
                                            RequestUtil.toastLogout(mContext, msg);
                                        }
                                    });//上传图像
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Deleted once send_user_headimage returns or throws. After a gallery
                            // pick, tempFile may still name an earlier capture or be null.
                            try {
                                if (tempFile != null)
                                    tempFile.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // Runs on the UI thread as soon as the thread is started, without waiting for
                    // the upload.
                    mMenuWidnow.dismiss();
                    break;
                case MODIFY_NAME:
                    // Both edit results re-fetch the whole profile rather than patching a single
                    // field.
                    getUserDetail();
                    break;
                case MODIFY_SIGN:
                    getUserDetail();
                    break;
            }
        }
    }


    /**
     * Finishes the host activity after starting the login screen, so going back from login does
     * not return to this fragment.
     */
    private void StartLoginActivity() {
        Intent it = new Intent();
        it.setClass(getActivity(), LoginActivity.class);
        startActivity(it);
        getActivity().finish();
    }

    ///////////////////////////////////////////////////////////////图片裁剪控制

    private void startCropImageActivity(String path) {
        // Hands the image path to ClipImageActivity under request code CROP_RESULT_CODE.
        Intent intent = new Intent(getActivity(), ClipImageActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, CROP_RESULT_CODE);
    }

    @Override
    public void onResume() {
        // Re-fetches on every resume, so returning from the pay, income or edit screens shows
        // current counts and profile.
        super.onResume();
        refreshView();
        L.e("mpeng detail on resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        L.e("mpeng onpause !!");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The earliest point where the activity is available; createView then has a non-null
        // mContext.
        this.mContext = activity;
    }

    @Override
    public void onDetach() {
        // Uses reflection to set the support Fragment's private mChildFragmentManager to null
        // after detach, so a later attach builds a new child manager instead of reusing the one
        // tied to the old activity. If the field cannot be found or set, the detach fails with a
        // RuntimeException.
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
