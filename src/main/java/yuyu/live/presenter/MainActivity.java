/*
 * Runs the app's main screen, which holds a home fragment and a personal-detail fragment in one
 * container and switches between them with the bottom tabs. On setup it asks the server whether an
 * update is required, and if `MainApplication.auth` is non-empty it loads the user's details. On
 * success it logs into the NIM SDK and pushes the user's name, avatar and signature there. The
 * publish tab reads the shared `MainApplication` state (`auth`, `detail`, `mLoginStatus`) to
 * choose between the login screen, a fresh query, a NIM login, or the preview screen. Back needs
 * two presses within two seconds to leave.
 */
package yuyu.live.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

import yuyu.live.HomeFragment;
import yuyu.live.PersonDetailFragment;
import yuyu.live.R;
import yuyu.live.base.BackHandledFragment;
import yuyu.live.base.MainApplication;
import yuyu.live.common.BackHandledInterface;
import yuyu.live.common.L;
import yuyu.live.common.RequestUtil;
import yuyu.live.common.T;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.framework.presenter.ActivityPresenter;
import yuyu.live.mvp.model.UserDetailModel;
import yuyu.live.mvp.model.VersionNumModel;
import yuyu.live.mvp.view.MainView;
import yuyu.live.util.DialogMaker;
import yuyu.live.util.Preferences;
import yuyu.live.util.UserPreferences;

public class MainActivity extends ActivityPresenter<MainView> implements View.OnClickListener, BackHandledInterface {
    /**
     * Tab-ordered fragments: index 0 is the home fragment and index 1 the detail fragment,
     * matching the values `onTabClicked` assigns to `index`.
     */
    private Fragment[] fragments;
    private HomeFragment mFragment;
    private int index;
    private int currentTabIndex;
    private FragmentManager fManager;
    private UserDetailModel model = new UserDetailModel("");
    private AlertDialog dialog;
    private VersionNumModel versionNumModel;
    private PersonDetailFragment fragment_detail;
    /**
     * Returns true for the first back-key event, so the dialog consumes it. Together with
     * `setCancelable(false)` in `initDialog`, this stops back from dismissing the update dialog.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog,
                             int keyCode, KeyEvent event) {

            return keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0;
        }
    };
    private BackHandledFragment mBackHandedFragment;

    @Override
    protected Class<MainView> getBaseClass() {
        return MainView.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // The fragment manager must be set before `initFragment` runs, because that method uses it
        // straight away.
        fManager = getSupportFragmentManager();
        viewBase.setOnClickListener(this, R.id.tab_publish);
        initFragment();
        // `queryData` also creates `dialog`, which the version-check callback later needs in
        // `initDialog`.
        queryData();
        logPermissions();
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        getIntent().getBooleanExtra("iscash", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Creates both fragments on first use and adds them to the same container, with home shown and
     * detail hidden. This means later tab switches only hide and show them.
     */
    private void initFragment() {
        if (fragment_detail == null) {
            fragment_detail = PersonDetailFragment.newInstance();
        } else {
            fManager.beginTransaction().remove(fragment_detail);
        }

        if (mFragment == null) {
            mFragment = HomeFragment.newInstance();
        } else {
            fManager.beginTransaction().remove(mFragment);
        }

        // The array order here fixes the tab index meaning that `onTabClicked` relies on.
        fragments = new Fragment[]{mFragment, fragment_detail};
        fManager.beginTransaction().add(R.id.fragment_container, fragment_detail).add(R.id.fragment_container, mFragment).hide(fragment_detail).
                show(mFragment).commitAllowingStateLoss();
        // Resets the tab state to home so the view's highlighted tab and `currentTabIndex` agree.
        currentTabIndex = 0;
        viewBase.updateView(0);


    }

    private AbortableFuture<LoginInfo> loginRequest;

    /**
     * Fills the custom update layout with the server message and wires its confirm button to open
     * the update URL with a VIEW intent.
     */
    private void initDialog(String message, final String updateurl) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        TextView view = (TextView) layout.findViewById(R.id.title);
        TextView content = (TextView) layout.findViewById(R.id.content);
        Button confirm = (Button) layout.findViewById(R.id.confirm);
        content.setText(message);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri url;
                // If parsing the server URL throws, the intent falls back to a fixed address so
                // the button still starts an activity.
                try {
                    url = Uri.parse(updateurl);
                } catch (Exception e) {
                    e.printStackTrace();
                    url = Uri.parse("http://update.example/");
                }
                intent.setData(url);
                startActivity(intent);
            }
        });
        // The dialog is shown first and its window content is then replaced with the inflated
        // layout. Cancel-on-touch, cancelable and the key listener together leave the confirm
        // button as the only way to act on it.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(keylistener);
        dialog.setCancelable(false);
        dialog.getWindow().setContentView(layout);
    }


    /**
     * Starts two independent requests: the version check, which always runs, and the user-detail
     * load, which runs only when an auth token is present.
     */
    private void queryData() {
        dialog = new AlertDialog.Builder(this).create();
        versionNumModel = new VersionNumModel();
        versionNumModel.startQuery(new IDataLoadListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data) {
                // If the response has no "data" object, `needUpdate` stays 0 and no dialog
                // appears. Only an "update" value of exactly 1 shows the dialog.
                JSONObject dataobject = data.getJSONObject("data");
                int needUpdate = 0;
                String lastVersion = "";
                String requireVersion = "";
                String content = null;
                String updateurl = "";
                if (dataobject != null) {
                    lastVersion = dataobject.getString("lastVersion");
                    requireVersion = dataobject.getString("requireVersion");
                    needUpdate = dataobject.getInteger("update");
                    content = dataobject.getString("message");
                    updateurl = dataobject.getString("url");
                }
                if (needUpdate == 1) {
                    initDialog(content, updateurl);
                }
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

        // An empty auth string means not logged in, so the detail load is skipped and the publish
        // tab will send the user to the login screen.
        if (!MainApplication.auth.equals("")) {
            if (viewBase != null) {
                viewBase.showLoading();
            }
            model.startQuery((new IDataLoadListener<UserDetail>() {
                @Override
                public void onSuccess(UserDetail data) {
                    if (viewBase != null) {
                        viewBase.hideLoading();
                        viewBase.upDatedata(data);
                    }
                    // After the details load, the NIM login runs with `goPreview` false, so it
                    // does not open the preview, and the profile fields are pushed to NIM.
                    login(false);
                    updateInfoToNe();
                }

                @Override
                public void onError(String msg) {
                    if (viewBase != null) {
                        viewBase.hideLoading();
                    }
                    // On any failure the token is cleared, so the next publish tap treats the user
                    // as logged out.
                    MainApplication.auth = "";
                    T.show(MainActivity.this, msg);
                }

                @Override
                public void onNetError(String s) {
                    if (viewBase != null) {
                        viewBase.hideLoading();
                    }
                    MainApplication.auth = "";
                    RequestUtil.toastNetErrorFail(MainActivity.this, "网络故障请重试");

                }

                @Override
                public void onLogout(String s) {
                    MainApplication.auth = "";
                    if (viewBase != null) {
                        viewBase.hideLoading();
                    }
                }
            }));
        }
    }


    /**
     * The publish tab is handled in order. With no auth it opens login and finishes this activity.
     * With no cached detail it re-runs `queryData`. With no avatar it shows a notice and resets to
     * the home tab. With NIM logged out it logs in and then previews. Otherwise it opens the
     * preview directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_publish:
                if (MainApplication.auth.equals("")) {
                    Intent it = new Intent();
                    it.setClass(MainActivity.this, LoginActivity.class);
                    startActivity(it);
                    finish();
                } else {
                    if (MainApplication.detail == null) {
                        queryData();
                    } else {
                        if (MainApplication.detail.getImg() != null && !MainApplication.detail.getImg().equals("")) {
                            if (MainApplication.mLoginStatus == false) {
                                login(true);
                            } else {
                                // `hardcode` is false below API 19. From API 19 it is true unless
                                // the device is blacklisted; for example a model "N1" on API 22
                                // matches and gets false.
                                boolean ishardCode;
                                if (Build.VERSION.SDK_INT < 19) {
                                    ishardCode = false;
                                } else {
                                    ishardCode = !checkCurrentDeviceInBlacklist();
                                }
                                Intent intent = new Intent();
                                intent.putExtra("hardcode", ishardCode);
                                intent.setClass(MainActivity.this, PreviewActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            new AlertDialog.Builder(MainActivity.this).setTitle("提示").setMessage("当前用户未上传头像").
                                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            viewBase.updateView(0);
                                        }
                                    }).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * One blacklist entry: a device model name and the single API level at which that model is
     * listed.
     */
    public class Blacklist {
        private String mModel;
        private int mApi;

        public Blacklist(String model, int api) {
            mModel = model;
            mApi = api;
        }

        public String getModel() {
            return mModel;
        }

        public int getApi() {
            return mApi;
        }
    }

    /**
     * Both the model and the API level must match. "L39h" on API 19 matches, but "L39h" on API 21
     * does not.
     */
    Blacklist[] g_blacklist = {
            new Blacklist("L39h", 19),
            new Blacklist("N1", 22)
    };

    /**
     * Scans every entry without stopping early. It returns true if any entry equals both
     * `Build.MODEL` and `Build.VERSION.SDK_INT`.
     */
    public boolean checkCurrentDeviceInBlacklist() {
        boolean bInBlacklist = false;
        String model = Build.MODEL;
        int api = Build.VERSION.SDK_INT;
        for (int i = 0, listsize = g_blacklist.length; i < listsize; i++) {
            if (model.equals(g_blacklist[i].getModel()) && api == g_blacklist[i].getApi()) {
                bInBlacklist = true;
            }
        }
        return bInBlacklist;
    }

    /**
     * Switches between the two tabs. Starting from home (0), tapping the mine tab sets `index` to
     * 1, hides `fragments[0]` and shows `fragments[1]`. The add step is skipped because
     * `initFragment` already added it. An unknown view id leaves `index` at its last value.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_layout_live:
                index = 0;
                break;
            case R.id.iv_layout_mine:
                index = 1;
                break;
        }
        // Tapping the tab that is already current skips the transaction, but the view and
        // `currentTabIndex` are still updated.
        if (currentTabIndex != index) {
            FragmentTransaction trx = fManager.beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        viewBase.updateView(index);
        currentTabIndex = index;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        L.e("onSaveInstanceState");
    }

    /**
     * Logs into NIM with the cached detail's id (as a string) and token. The callback records the
     * result in `MainApplication.mLoginStatus`, which the publish tab checks.
     */
    public void login(final boolean goPreview) {
        loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo("" + MainApplication.detail.getId(), MainApplication.detail.getToken()));
        loginRequest.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                MainApplication.mLoginStatus = true;
                // On success the account and token are saved to preferences, and NIM's
                // notification toggle and status-bar config are applied from user preferences.
                onLoginDone();

                // 构建缓存
                saveLoginInfo("" + MainApplication.detail.getId(), MainApplication.detail.getToken());
                // 初始化消息提醒
                NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
                // 初始化免打扰
                NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());
                // Only the publish-tab path passes true, so the post-detail login in `queryData`
                // never opens the preview. This preview intent carries no `hardcode` extra.
                if (goPreview) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, PreviewActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailed(int code) {
                onLoginDone();
                MainApplication.mLoginStatus = false;
                // Failure and exception are handled alike. The status goes to false, and a toast
                // appears only when the user explicitly tried to publish.
                if (goPreview) {
                    T.show(MainActivity.this, "登录帐号存在异常，请先尝试重新登陆");
                }
            }

            @Override
            public void onException(Throwable exception) {
                MainApplication.mLoginStatus = false;
                if (goPreview) {
                    T.show(MainActivity.this, "登录帐号存在异常，请先尝试重新登陆");
                }

                onLoginDone();
            }
        });

    }

    /**
     * Clears the pending request and dismisses any progress dialog, whatever the login outcome.
     */
    private void onLoginDone() {
        loginRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }


    /**
     * Sends the cached name, avatar and signature as one NIM user-info update. The callback
     * ignores the result.
     */
    private void updateInfoToNe() {
        final Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        fields.put(UserInfoFieldEnum.Name, MainApplication.detail.getName());
        fields.put(UserInfoFieldEnum.AVATAR, MainApplication.detail.getImg());
        fields.put(UserInfoFieldEnum.SIGNATURE, MainApplication.detail.getNice());
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
            }
        });
    }


    /**
     * Logs whether record-audio, camera and fine-location permissions are granted for package
     * "yuyu.live". A `checkPermission` result of 0 equals `PERMISSION_GRANTED`. It then logs the
     * same three checks through `checkPermission` for comparison.
     */
    void logPermissions() {
        PackageManager pkm = getPackageManager();
        boolean audio_permission = false;
        boolean camera_permission = false;
        boolean location_permission = false;
        if (pkm.checkPermission("android.permission.RECORD_AUDIO", "yuyu.live") == 0) {
            audio_permission = true;
        }
        if (pkm.checkPermission("android.permission.CAMERA", "yuyu.live") == 0) {
            camera_permission = true;
        }
        if (pkm.checkPermission("android.permission.ACCESS_FINE_LOCATION", "yuyu.live") == 0) {
            location_permission = true;
        }
        L.e("dev :::  photo :" + audio_permission + " location " + camera_permission + "voice :" + location_permission);
        L.e("dev ::::::  permisssion :" + checkPermission(this, "android.permission.RECORD_AUDIO") + "cam ::::: " + checkPermission(this, "android.permission.CAMERA") + "location :::::: " + checkPermission(this, "android.permission.ACCESS_FINE_LOCATION"));
    }

    @SuppressLint("NewApi")
    private boolean checkPermission(Context context, String permission) {
        boolean result = false;
        int perm = context.checkCallingOrSelfPermission(permission);
        int callingPerm = context.checkCallingPermission(permission);
        L.e("dev index " + permission + "index :" + callingPerm);
        result = perm == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // When a back-handled fragment is registered, the detail fragment's `onBackPressed` gets
        // the first chance to consume the press. If nothing consumes it, the two-press exit logic
        // runs.
        if (mBackHandedFragment == null || !fragment_detail.onBackPressed()) {

            // The exit check works like this. A press at 10000 ms with `exitTime` at 0 differs by
            // more than 2000, so it shows the hint and stores 10000. A second press at 11500
            // differs by 1500, so the task moves to the back and the activity finishes.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {

                moveTaskToBack(false);
                finish();

            }
        }
    }
}
