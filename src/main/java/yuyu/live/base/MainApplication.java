/*
 * Process-wide application object that, on creation, installs a crash handler, derives the private
 * data directories, loads the saved auth and id, and sets up MiPush, its logger and the NIM
 * messaging client. Its static fields are shared across the app: auth, id and mLoginStatus feed
 * getLoginStatus, and detail and member are read and written by the chat room member list. The
 * activity registry lets removeActivity finish every added screen at once. Instance fields hold
 * sign-in data that loadLocalSignin, saveLocalSignin and logout move to and from the "_signin"
 * preferences. Some setup runs only in the main process, which is checked in two ways.
 */
package yuyu.live.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.kymjs.crash.CustomActivityOnCrash;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import yuyu.live.R;
import yuyu.live.model.UserDetail;
import yuyu.live.presenter.MainActivity;
import yuyu.live.util.CustomAttachParser;
import yuyu.live.util.ExtraOptions;
import yuyu.live.util.Preferences;
import yuyu.live.util.SystemUtil;
import yuyu.live.util.UserPreferences;

public class MainApplication extends Application {

    public static final String TAG ="yuyu.live";
    public static final String LOG_TAG ="yuyu_live_log";
    /**
     * Current user's detail; ChatRoomMembers reads its id for every member it adds, so it must be
     * set before a member list is built.
     */
    public static UserDetail detail;
    /**
     * The three directory paths stay empty until onCreate sets them under the internal files
     * directory, for example filesDir plus "/tempDir".
     */
    public static String TEMPDIR = "";
    public static String TEMPLATESDIR = "";
    public static String LOCALDATADIR = "";
    public static int size = 10;
    /**
     * Set to this application in onCreate; getAppContext returns null before that.
     */
    private static Context mcontext = null;
    // 用户信息
    public static String auth = "";
    public static String id = "";
    /**
     * Login is reported only when this flag is set and auth, loaded from the "system" preferences,
     * is non-empty.
     */
    public static boolean mLoginStatus = false;
    /**
     * Registry for removeActivity; it is null until onCreate creates it, so addActivity cannot be
     * used before then.
     */
    private static List<Activity> mRunList;

    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";

    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    /**
     * Own chat room entry, set by ChatRoomMembers.addMembers when a member's account matches
     * detail's id.
     */
    public static ChatRoomMember member;

    public String loginTime = ""; // 服务器登录认证返回时间
    public String loginname = ""; // 向服务器登录认证帐号
    public String loginpwd = ""; // 向服务器登录认证密码
    public String loginkey = ""; // 向服务器登录认证返回key
    /**
     * Cleared by logout and persisted by saveLocalSignin together with loginTime and loginkey.
     */
    public String userGUID = "";


    @Override
    public void onCreate() {
        super.onCreate();
        // Installed first so the crash handler is in place before any later setup step runs.
        CustomActivityOnCrash.install(this);
        // Stored early so getAppContext returns this application for the rest of startup.
        mcontext = this;
        in.srain.cube.util.LocalDisplay.init(this);
        String path = getFilesDir().getAbsolutePath();
        TEMPDIR = path + File.separator + "tempDir";
        TEMPLATESDIR = path + File.separator + "templatesDir";
        LOCALDATADIR = path + File.separator + "localdataDir";
        // Loads auth and id from the "system" preferences into the static fields.
        getSharePreference();
        mRunList = new ArrayList<Activity>();

        // Registers for push only when this pid belongs to the process named after the package, so
        // other processes skip it.
        if (shouldInit()) {
            MiPushClient.registerPush(this, APP_ID, APP_KEY);
        }

        // Routes MiPush logging to Logcat at debug level; setTag is ignored, so every message uses
        // TAG.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };

        Logger.setLogger(this, newLogger);

        // Runs in every process, unlike the block below; getLoginInfo yields null when no account
        // and token are saved.
        NIMClient.init(this, getLoginInfo(), getOptions());

        ExtraOptions.provide();

        // The custom attachment parser and the notification toggle are set up only in the main UI
        // process.
        if (inMainProcess()) {
            initUIKit();
            // 初始化消息提醒
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        }

    }
    public void getSharePreference(){
        // Missing keys give empty strings, so a first launch leaves auth and id empty.
        SharedPreferences pref = getSharedPreferences("system", Context.MODE_PRIVATE);
        auth = pref.getString("auth","");
        id = pref.getString("id", "");
    }

    public boolean shouldInit() {
        // Scans the running processes for one with this pid whose name equals the package name; if
        // none matches, it returns false.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void logout() {
        // Clears the session fields but keeps loginname in memory; saveLocalSignin then writes the
        // cleared values.
        loginTime = "";
        loginpwd = "";
        loginkey = "";
        userGUID = "";
        saveLocalSignin();
    }

    /**
     * 获取Context
     */
    public static Context getAppContext() {
        return mcontext;
    }

    /**
     * 保存本地登陆设置
     */
    public void saveLocalSignin() {
        SharedPreferences pref = getSharedPreferences("_signin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("loginTime", loginTime);
        // loginname and loginpwd are always stored as empty strings, whatever the fields hold, so
        // loadLocalSignin restores them as empty.
        editor.putString("loginname", "");
        editor.putString("loginpwd", "");
        editor.putString("loginkey", loginkey);
        editor.putString("userGUID", userGUID);
        editor.apply();
    }

    /**
     * 载入本地登陆设置
     */
    public void loadLocalSignin() {
        SharedPreferences pref = getSharedPreferences("_signin", Context.MODE_PRIVATE);
        // Missing keys load as empty strings, the same state logout leaves behind.
        loginTime = pref.getString("loginTime", "");
        loginname = pref.getString("loginname", "");
        loginpwd = pref.getString("loginpwd", "");
        loginkey = pref.getString("loginkey", "");
        userGUID = pref.getString("userGUID", "");
    }

    /**
     * 检测是否第一次运行
     */
    public boolean checkFirstRun() {
        SharedPreferences pref = getSharedPreferences("_yuyu_firstrun", Context.MODE_PRIVATE);
        String firstrun = pref.getString("firstrun", "");
        // True while "firstrun" is absent or empty; after saveFirstRun writes "yes", this returns
        // false.
        if (firstrun.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 记录首次运行
     */
    public void saveFirstRun() {
        SharedPreferences pref = getSharedPreferences("_yuyu_firstrun", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("firstrun", "yes");
        editor.apply();
    }

    /**
     * 检测templatesDir下的表文件夹是否已保存全部依赖文件
     */
    public boolean checkDependsSaved(String tableName, int deplength) {
        boolean isfinish = false;
        String savePath = TEMPLATESDIR + File.separator + tableName;
        File folder = new File(savePath);
        // A missing TEMPLATESDIR/tableName folder leaves isfinish false.
        if (folder.exists()) {
            File[] files = folder.listFiles();
            // Counts the folder's entries minus one: with 4 entries saved is 3, so deplength 3
            // passes and deplength 4 fails.
            int saved = files.length - 1;
            if (deplength <= saved) {
                isfinish = true;
            } else {
                isfinish = false;
            }
        }
        return isfinish;
    }

    /**
     * 添加Activity
     */
    public static void addActivity(Activity act) {
        // An added activity stays referenced until removeActivity clears the list.
        mRunList.add(act);
    }

    /**
     * 移除Activity
     */
    public static void removeActivity() {
        // Finishes every registered activity in list order, then empties the registry; with none
        // registered it only clears.
        for (int val = 0; val < mRunList.size(); val++) {
            mRunList.get(val).finish();
        }
        mRunList.clear();
    }

    private SDKOptions getOptions() {
        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给 SDK 完成，需要添加以下配置。否则无需设置。
        StatusBarNotificationConfig config = UserPreferences.getStatusConfig();
        // With no saved status bar config, a new default is used, so the overrides below always
        // have an object to set.
        if (config == null) {
            config = new StatusBarNotificationConfig();
        }
        // 点击通知需要跳转到的界面
        config.notificationEntrance = MainActivity.class;
        config.notificationSmallIconId = R.drawable.user_default;

        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        options.statusBarNotificationConfig = config;

        // Writes the overridden config back, so UserPreferences holds what the SDK receives.
        UserPreferences.setStatusConfig(config);

        // 配置保存图片，文件，log等数据的目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        // SDK files go on external storage in a folder named after the package, inside a nim
        // subfolder.
        options.sdkStorageRootPath = sdkPath;

        // 配置数据库加密秘钥
        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 用户信息提供者
        options.userInfoProvider = infoProvider;

        // Both notifier text hooks return null, which leaves the SDK's default texts in place.
        options.messageNotifierCustomization = messageNotifierCustomization;

        return options;
    }

    private LoginInfo getLoginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();

        // Both account and token must be non-empty; otherwise null goes to NIMClient.init.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * Supplies the SDK with user data: no per-account info, the default avatar resource, and that
     * same image as every team icon.
     */
    private UserInfoProvider infoProvider = new UserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String account) {
            // No lookup is made, so the SDK gets no user info for any account.
            return null;
        }

        @Override
        public int getDefaultIconResId() {
            return R.drawable.user_default;
        }

        @Override
        public Bitmap getTeamIcon(String teamId) {
            Drawable drawable = getResources().getDrawable(R.drawable.user_default);
            // Only a BitmapDrawable can be returned as a Bitmap here; any other drawable type
            // yields null.
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            return null;
        }

        @Override
        public Bitmap getAvatarForMessageNotifier(String account) {
            // The getUserInfo result is discarded and null is returned, so notifications get no
            // custom avatar.
            getUserInfo(account);
            return null;
        }

        @Override
        public String getDisplayNameForMessageNotifier(String account, String sessionId,
                                                       SessionTypeEnum sessionType) {
            // nick is never assigned, so this method always returns null.
            String nick = null;
            // 返回null，交给sdk处理。如果对方有设置nick，sdk会显示nick
            if (TextUtils.isEmpty(nick)) {
                return null;
            }

            return nick;
        }
    };

    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }
    };

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        // 低内存的时候执行
        super.onLowMemory();
    }

    /**
     * 判断是不是UI主进程，因为有些事情只需要在主进程初始化一次，
     * 有的事情需要每个进程都初始化
     *
     * @return 是否位于主进程
     */
    public boolean inMainProcess() {
        // Compares the package name with the name SystemUtil reports for this process; a match
        // means the main UI process.
        String packageName = getPackageName();
        String processName = SystemUtil.getProcessName(this);
        return packageName.equals(processName);
    }

    public static boolean getLoginStatus() {
        // A restored auth with the flag still false gives false, as does a set flag with an empty
        // auth.
        return mLoginStatus && !TextUtils.equals(auth, "");
    }

    /**
     * Called from onCreate after NIMClient.init, so MsgService is fetched from an initialized SDK.
     */
    private void initUIKit() {
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }

}
