package yuyu.live.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;

import rx.Observer;

import yuyu.live.R;
import yuyu.live.base.MainApplication;
import yuyu.live.common.RequestUtil;
import yuyu.live.common.T;
import yuyu.live.model.ShareInfo;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.Interface.IThridListener;
import yuyu.live.mvp.dataObj.RegisterData;
import yuyu.live.mvp.framework.presenter.ActivityPresenter;
import yuyu.live.mvp.model.LoginUserModel;
import yuyu.live.mvp.view.LoginView;
import yuyu.live.thridparty.QQ;
import yuyu.live.thridparty.Wechat;
import yuyu.live.thridparty.WeiBo;

/**
 * Login, registration, password reset and third-party sign-in. The view swaps the panels; this
 * class handles every click and sends LoginUserModel's requests (type 0-9). A login opens
 * MainActivity with the user and closes this screen.
 */
public class LoginActivity extends ActivityPresenter<LoginView> implements View.OnClickListener {

    /**
     * WXEntryActivity hands the WeChat auth code here; it is set while this screen is alive.
     */
    public static Observer<String> obsever;

    private static final int PHOTO_REQUEST_CAREMA = 1001;
    private static final int PHOTO_REQUEST_GALLERY = 1002;
    private static final int PHOTO_REQUEST_CUT = 1003;

    private QQ mQQ;
    private WeiBo mWeiBo;
    /**
     * URL of the uploaded avatar, sent with the registration.
     */
    private String mImgUrl;

    @Override
    protected Class<LoginView> getBaseClass() {
        return LoginView.class;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        viewBase.initToolbar();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewBase.setOnClickListener(this, R.id.btn_to_login, R.id.btn_to_register, R.id.btn_to_juju,
                R.id.btnlogin, R.id.forgetpwd, R.id.btnreg_getcode, R.id.btnregnext, R.id.reg_upload_image,
                R.id.btnreg, R.id.btnfind_getcode, R.id.btnfindnext, R.id.btn_juju_login,
                R.id.iv_layout_wechat, R.id.iv_layout_qq, R.id.iv_layout_weibo);
        viewBase.getmBackBtn().setOnClickListener(this);
        viewBase.getmCloseBtn().setOnClickListener(this);
        obsever = new Observer<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String code) {
                startLogin(1, code);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_imagebutton:
                onBackPressed();
                break;
            case R.id.title_right_imagebutton:
                toMain();
                break;
            case R.id.btn_to_login:
                viewBase.showLogin();
                break;
            case R.id.btn_to_register:
                viewBase.showRegister();
                break;
            case R.id.btn_to_juju:
                viewBase.showjuju();
                break;
            case R.id.forgetpwd:
                viewBase.showForgetPwd();
                break;
            case R.id.btnlogin:
                startLogin(0, viewBase.getLoginInfo());
                break;
            case R.id.btn_juju_login:
                startLogin(9, viewBase.getJujuLoginInfo());
                break;
            case R.id.btnreg_getcode:
                new LoginUserModel(this).startQuery(codeListener, 2, viewBase.getRegisterPhoneNum());
                break;
            case R.id.btnregnext:
                viewBase.registerNext();
                break;
            case R.id.reg_upload_image:
                viewBase.showPopwindow();
                break;
            case R.id.btnreg:
                RegisterData data = viewBase.getRegisterInfo();
                data.imgurl = mImgUrl;
                startLogin(3, data);
                break;
            case R.id.btnfind_getcode:
                new LoginUserModel(this).startQuery(codeListener, 4, viewBase.getForgetPwdPhoneNum());
                break;
            case R.id.btnfindnext:
                startLogin(5, viewBase.getFindPwdInfo());
                break;
            case R.id.iv_layout_wechat:
                new Wechat(new ShareInfo(), this).loginWx();
                break;
            case R.id.iv_layout_qq:
                mQQ = new QQ(this);
                mQQ.login(thridListener(7));
                break;
            case R.id.iv_layout_weibo:
                mWeiBo = new WeiBo(this);
                mWeiBo.WBlogin(thridListener(8));
                break;
            default:
                break;
        }
    }

    /**
     * Back steps through the panels; on the main panel (0) it leaves for the main screen, since
     * the screen that opened this one has finished.
     */
    @Override
    public void onBackPressed() {
        if (viewBase.getCurrLayout() == 0) {
            toMain();
        } else {
            viewBase.backLayout();
        }
    }

    private void toMain() {
        Intent it = new Intent();
        it.setClass(this, MainActivity.class);
        startActivity(it);
        finish();
    }

    private void startLogin(int type, Object data) {
        showLoading();
        new LoginUserModel(this).startQuery(loginListener, type, data);
    }

    private IThridListener thridListener(final int type) {
        return new IThridListener() {
            @Override
            public void onSucess(Object data) {
                startLogin(type, data);
            }

            @Override
            public void onFail() {
                T.show(LoginActivity.this, "授权失败");
            }
        };
    }

    /**
     * A refusal, a network error or an expired session ends the request's spinner and is told to
     * the user; each listener below handles its own success.
     */
    private abstract class Answer implements IDataLoadListener<Object> {
        @Override
        public void onError(String msg) {
            hideLoading();
            RequestUtil.toastError(LoginActivity.this, msg);
        }

        @Override
        public void onNetError(String s) {
            hideLoading();
            RequestUtil.toastNetErrorFail(LoginActivity.this, s);
        }

        @Override
        public void onLogout(String s) {
            hideLoading();
            RequestUtil.toastLogout(LoginActivity.this, s);
        }
    }

    /**
     * Every login, registration and reset answers with the user; the model has already stored
     * the token.
     */
    private IDataLoadListener<Object> loginListener = new Answer() {
        @Override
        public void onSuccess(Object data) {
            hideLoading();
            MainApplication.detail = (UserDetail) data;
            toMain();
        }
    };

    /**
     * A sent code starts the countdown on the panel's code button.
     */
    private IDataLoadListener<Object> codeListener = new Answer() {
        @Override
        public void onSuccess(Object data) {
            if (viewBase != null) {
                viewBase.startTime();
            }
        }
    };

    private IDataLoadListener<Object> uploadListener = new Answer() {
        @Override
        public void onSuccess(Object data) {
            hideLoading();
            mImgUrl = (String) data;
            if (viewBase != null) {
                viewBase.updateHeadImage(mImgUrl);
            }
        }
    };

    /**
     * Hands sign-in answers to the QQ and Weibo SDKs, then runs the avatar steps: camera or
     * gallery, crop, upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mQQ != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQ.loginListener);
        }
        if (mWeiBo != null && mWeiBo.getHandler() != null) {
            mWeiBo.getHandler().authorizeCallBack(requestCode, resultCode, data);
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST_CAREMA:
                // The view sets tempFile only when storage was mounted.
                if (viewBase.tempFile != null) {
                    crop(Uri.fromFile(viewBase.tempFile));
                } else {
                    T.show(this, "未找到存储卡，无法存储照片！");
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                    crop(data.getData());
                }
                break;
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    Bitmap bitmap = data.getParcelableExtra("data");
                    String path = saveBitmap(bitmap);
                    if (path != null) {
                        showLoading();
                        new LoginUserModel(this).startQuery(uploadListener, 6, path);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void crop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        // The cropped bitmap comes back in the result extra "data".
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    private String saveBitmap(Bitmap bitmap) {
        File file = new File(getCacheDir(), "head_image.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        obsever = null;
        super.onDestroy();
    }
}
