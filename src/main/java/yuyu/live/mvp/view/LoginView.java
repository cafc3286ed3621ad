/*
 * Drives a login screen with six panels inside one root layout: a main chooser, phone login, two
 * registration steps, password recovery and a second account login. initWidget binds the views,
 * and initToolbar must run after setToolbar so the title and toolbar buttons exist before any show
 * method touches them. Each show method hides every panel, switches the toolbar and records the
 * new panel in currLayout. backLayout reads currLayout to pick the previous panel, and startTime
 * reads it to pick which code button counts down. Getters copy the typed text into LoginData,
 * RegisterData or FindPwdData objects, and a pop-up window starts the gallery or camera for a head
 * image.
 */
package yuyu.live.mvp.view;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import yuyu.live.R;
import yuyu.live.common.CommonUtil;
import yuyu.live.common.ImageUtil;
import yuyu.live.mvp.dataObj.FindPwdData;
import yuyu.live.mvp.dataObj.LoginData;
import yuyu.live.mvp.dataObj.RegisterData;
import yuyu.live.mvp.framework.view.AppViewBase;
import yuyu.live.view.HeadImagePopWindow;

public class LoginView extends AppViewBase {

    //0 main, 1 login , 2 register , 3 register two ,4 forget pwd, 5 juju
    private int currLayout=0;
    /**
     * These are the values stored in currLayout. backLayout maps 1, 2, 4 and 5 back to 0 and maps
     * 3 back to 2. Value 0 has no case, so going back from the main panel changes nothing.
     */
    static final int CONST_MAIN=0;
    static final int CONST_LOGIN=1;
    static final int CONST_REG1=2;
    static final int CONST_REG2=3;
    static final int CONST_FORGET=4;
    static final int CONST_JUJU=5;

    private RelativeLayout mLayout_login;
    private LinearLayout mLayout_login_reg;
    private LinearLayout mLayout_login_phone;
    private EditText mLogPhoneNumEtxt;
    private EditText mLogPwdEtxt;
    private Button mLoginBtn;
    //register1
    private Button mRegNextBtn;
    private EditText mRegPhoneEdt;
    private EditText mRegPwdEdt;
    private EditText mRegCodeEdt;
    private Button mRegCodeBtn;
    //register two
    private LinearLayout mLayout_reg_two;
    private RadioGroup mSexGroup;
    private EditText mNameEdt;
    private Button mRegBtn;
    private TextView mForgetPwdTxt;
    private LinearLayout mFindPwdLayout;
    private EditText mFindCodeEdt;
    private EditText mFindMobileEdt;
    private EditText mFindPwdEdt;
    private Button mFindPwdBtn;

    private Toolbar mToolbar;
    private TextView mTitle;
    private ImageButton mCloseBtn;
    private ImageButton mBackBtn;
    private ImageView mUploadImg;
    private TextView mUploadText;
    private Button mGetCodeBtn;
    private Button mButtonReg;
    private Button mButtonLogin;

    /**
     * Countdown for a code button. Each startTime call replaces it, and hideAllView stops it on
     * every panel switch.
     */
    private TimeCount time;

    private RelativeLayout mWechatloginLayout,mQQloginLayout,mWebologinLayout;

    private LinearLayout mJUJULayout;
    private EditText mJujuPhone;
    private EditText mJujuPwd;
    private TextView mUserProtile;

    public int getCurrLayout() {
        return currLayout;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void setToolbar(Toolbar bar) {
        this.mToolbar = bar;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Starts at the main panel value, but the main panel only becomes visible when initToolbar
        // calls showMain.
        currLayout=0;
        //main
        mLayout_login = get(R.id.layout_login);
        //login
        mLayout_login_reg = get(R.id.layout_regiester_1);
        mLayout_login_phone = get(R.id.layout_login_1);
        mLogPhoneNumEtxt = get(R.id.edtloginphone);
        mLogPwdEtxt = get(R.id.edtloginpwd);
        mLoginBtn = get(R.id.btnlogin);
        //register
        mRegNextBtn = get(R.id.btnregnext);
        mRegPhoneEdt = get(R.id.edtregphone);
        mRegCodeEdt = get(R.id.edtregcode);
        mRegPwdEdt = get(R.id.edtregpwd);
        mRegCodeBtn = get(R.id.btnreg_getcode);
        mLayout_reg_two = get(R.id.layout_regiester_2);
        mSexGroup = get(R.id.sex_group);
        mNameEdt = get(R.id.edtname);
        mRegBtn = get(R.id.btnreg);
        mUploadImg = get(R.id.reg_upload_image);
        mUploadText = get(R.id.upload_text);
        //find pwd
        mForgetPwdTxt = get(R.id.forgetpwd);
        mFindPwdLayout = get(R.id.layout_findpwd);
        mFindCodeEdt = get(R.id.edtfindcode);
        mFindMobileEdt = get(R.id.edtfindphone);
        mFindPwdEdt = get(R.id.edtfindpwd);
        mFindPwdBtn = get(R.id.btnfindnext);
        mGetCodeBtn = get(R.id.btnfind_getcode);
        // Other way
        mWechatloginLayout=get(R.id.iv_layout_wechat);
        mQQloginLayout=get(R.id.iv_layout_qq);
        mWebologinLayout=get(R.id.iv_layout_weibo);
        //juju
        mJUJULayout=get(R.id.layout_juju);
        mJujuPhone=get(R.id.juju_phone);
        mJujuPwd=get(R.id.juju_pwd);
        //protile
        mUserProtile=get(R.id.user_procotl);
    }

    public ImageButton getmCloseBtn(){
        return mCloseBtn;
    }

    public ImageButton getmBackBtn(){
        return mBackBtn;
    }

    /**
     * Needs setToolbar first, because mToolbar is used directly. This method turns the close
     * button on and the back button off, but the final showMain call reverses both, so afterwards
     * the back button shows and the close button is hidden.
     */
    public void initToolbar(){
        mToolbar.setVisibility(View.VISIBLE);

        mCloseBtn=(ImageButton)mToolbar.findViewById(R.id.title_right_imagebutton);
        mCloseBtn.setVisibility(View.VISIBLE);

        mBackBtn=(ImageButton)mToolbar.findViewById(R.id.title_left_imagebutton);
        mBackBtn.setVisibility(View.GONE);

        mTitle=(TextView)mToolbar.findViewById(R.id.title_text);
        mTitle.setText(R.string.login_reg);
        showMain();
    }

    /**
     * Every show method calls this first. The countdown is stopped and onFinish puts the code
     * button back to its label and makes it clickable before the panel changes.
     */
    private void hideAllView(){
        if(time!=null){
            time.cancel();
            time.onFinish();
        }
        mLayout_login.setVisibility(View.GONE);
        mLayout_login_reg.setVisibility(View.GONE);
        mLayout_login_phone.setVisibility(View.GONE);
        mLayout_reg_two.setVisibility(View.GONE);
        mFindPwdLayout.setVisibility(View.GONE);
        mJUJULayout.setVisibility(View.GONE);
    }

    public void showRegister(){
        hideAllView();
        mLayout_login_reg.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.VISIBLE);
        mTitle.setText("注册");
        currLayout=CONST_REG1;
    }

    public void showLogin(){
        hideAllView();
        mLayout_login_phone.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.VISIBLE);
        mTitle.setText("登录");
        currLayout=CONST_LOGIN;
    }

    /**
     * Second registration step. Going back from it through backLayout returns to the first step,
     * whose fields keep their text because panels are only hidden.
     */
    public void registerNext(){
        hideAllView();
        currLayout=CONST_REG2;
        mTitle.setText("设置个人资料");
        mBackBtn.setVisibility(View.VISIBLE);
        mLayout_reg_two.setVisibility(View.VISIBLE);
    }

    /**
     * currLayout is set before hideAllView here, unlike the other show methods; hideAllView does
     * not read it, so the order has no effect. The back button keeps whatever visibility the
     * previous panel left.
     */
    public void showForgetPwd(){
        currLayout=CONST_FORGET;
        hideAllView();
        mTitle.setText("忘记密码");
        mFindPwdLayout.setVisibility(View.VISIBLE);
    }

    public void showMain(){
        hideAllView();
        currLayout=CONST_MAIN;
        mBackBtn.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.GONE);
        mTitle.setText(R.string.login_reg);
        mLayout_login.setVisibility(View.VISIBLE);
    }

    public void showjuju(){
        hideAllView();
        currLayout=CONST_JUJU;
        mBackBtn.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.GONE);
        mTitle.setText(R.string.jujulog);
        mJUJULayout.setVisibility(View.VISIBLE);
    }

    /**
     * The main panel and any unknown value fall through the switch with no change.
     */
    public void backLayout(){
        switch (currLayout){
            case CONST_LOGIN:
                showMain();
                break;
            case CONST_REG1:
                showMain();
                break;
            case CONST_REG2:
                showRegister();
                break;
            case CONST_FORGET:
                showMain();
                break;
            case CONST_JUJU:
                showMain();
                break;
        }
    }

    /**
     * Returns a new LoginData on each call, holding the raw untrimmed text; an empty field gives
     * an empty string.
     */
    public LoginData getLoginInfo(){
        LoginData data=new LoginData();
        data.number=mLogPhoneNumEtxt.getText().toString();
        data.Pwd=mLogPwdEtxt.getText().toString();
        return data;
    }

    /**
     * Same shape as getLoginInfo, but reads the second account panel's fields.
     */
    public LoginData getJujuLoginInfo(){
        LoginData data=new LoginData();
        data.number=mJujuPhone.getText().toString();
        data.Pwd=mJujuPwd.getText().toString();
        return data;
    }

    public FindPwdData getFindPwdInfo(){
        FindPwdData data=new FindPwdData();
        data.num=mFindMobileEdt.getText().toString();
        data.pwd=mFindPwdEdt.getText().toString();
        data.code=mFindCodeEdt.getText().toString();
        return data;
    }

    public String getForgetPwdPhoneNum(){
        return mFindMobileEdt.getText().toString();
    }

    public String getRegisterPhoneNum(){
        return mRegPhoneEdt.getText().toString();
    }

    /**
     * Combines fields from both registration steps, which stay filled while hidden. sex is "1"
     * only when the male button is checked; female or no choice at all (checked id -1) gives "2".
     */
    public RegisterData getRegisterInfo(){
        RegisterData data=new RegisterData();
        data.num=mRegPhoneEdt.getText().toString();
        data.code=mRegCodeEdt.getText().toString();
        data.name=mNameEdt.getText().toString();
        data.pwd=mRegPwdEdt.getText().toString();
        if(mSexGroup.getCheckedRadioButtonId()==R.id.btnmale){
            data.sex="1";
        }else{
            data.sex="2";
        }
        return data;
    }

    /**
     * Hides the upload hint text so the loaded image shows alone; no show method makes the hint
     * visible again.
     */
    public void updateHeadImage(String url){
        mUploadText.setVisibility(View.GONE);
        ImageUtil.HeadImagedisplay(getActivity(),mUploadImg,url);
    }

    private String headUrl="";

    private final int START_ALBUM_REQUESTCODE=1;
    private final int CAMERA_WITH_DATA=2;
    private final int CROP_RESULT_CODE=3;
    private static final String PHOTO_FILE_NAME="temp_photo.jpg";
    private static final int PHOTO_REQUEST_CAREMA=1001;
    private static final int PHOTO_REQUEST_GALLERY=1002;
    public File tempFile;
    private HeadImagePopWindow mMenuWidnow;

    /**
     * Storage counts as available only when its state is exactly MEDIA_MOUNTED, so a read-only
     * mount returns false.
     */
    private boolean hasSdcard(){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    private void startAlbum(){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The result comes back to the hosting activity under request code 1002; the camera path
        // uses 1001.
        getActivity().startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * When storage is available, the camera is told to write its photo to temp_photo.jpg in the
     * external storage root, and tempFile points there. Otherwise no output location is passed,
     * and tempFile keeps its earlier value, which may be null.
     */
    private void startCapture(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            Uri uri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        getActivity().startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }


    /**
     * Handed to HeadImagePopWindow as its gallery action; camareListener below is its camera
     * action.
     */
    View.OnClickListener galleryListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startAlbum();
        }
    };
    View.OnClickListener camareListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startCapture();
        }
    };

    /**
     * Builds a new window on every call and replaces the reference. The window is anchored to the
     * upload image at the bottom centre and lifted by CommonUtil.getPaddingBottom.
     */
    public void showPopwindow(){
        mMenuWidnow=new HeadImagePopWindow(getActivity(),galleryListener,camareListener);
        mMenuWidnow.showAtLocation(mUploadImg, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, CommonUtil.getPaddingBottom(getActivity()));
    }
    /**
     * Dismisses only the most recent window. showPopwindow must have run first, because
     * mMenuWidnow starts null.
     */
    public void dismissPopwindow(){
        mMenuWidnow.dismiss();
    }

    /**
     * currLayout decides which code button gets the countdown; with neither panel showing there is
     * none. It runs 60000 ms with 1000 ms ticks, so the label counts down from about 59s.
     */
    public void startTime(){
        time = new TimeCount(60000, 1000);
        if(currLayout==CONST_REG1) {
            time.setmView(mRegCodeBtn);
        }else if(currLayout==CONST_FORGET){
            time.setmView(mGetCodeBtn);
        }else{
            return;   // the code panel was left before the answer came: no countdown
        }
        time.start();
    }

    /**
     * Inner class, so it can reach the buttons. setmView must be called before start, because
     * onTick writes to the button without a null check.
     */
    class TimeCount extends CountDownTimer {

        private Button mView;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        public void setmView(View v){
            mView=(Button)v;
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            if(mView!=null){
                mView.setText("获取验证码");
                mView.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mView.setClickable(false);
            mView.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
