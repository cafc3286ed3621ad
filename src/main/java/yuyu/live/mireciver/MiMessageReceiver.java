/*
 * Handles callbacks from the push SDK's PushMessageReceiver. Successful register and set-alias
 * commands store their first argument in fields. Pass-through messages are passed to the
 * superclass and logged. A tapped notification whose JSON content has "t" equal to "1" opens
 * LivingActivity on the channel named by "v". Before that launch it makes sure
 * MainApplication.detail is filled, loading it through UserDetailModel when it is null, so the
 * activity starts either at once or from the load's success callback.
 */
package yuyu.live.mireciver;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import yuyu.live.base.MainApplication;
import yuyu.live.common.L;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.Interface.IDataLoadListener;
import yuyu.live.mvp.model.UserDetailModel;
import yuyu.live.presenter.LivingActivity;

public class MiMessageReceiver extends PushMessageReceiver {
    /**
     * Set only by onCommandResult after a register command with result code 0; it stays null until
     * then and keeps its last value if a later registration fails.
     */
    private String mRegId;
    private String mAlias;

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Null when the argument list is null or empty, so a successful command with no arguments
        // stores null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        super.onReceivePassThroughMessage(context, message);
        L.e("mpeng mipushmessage   ::::" + message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        L.e("mpeng ::::::  " + message.toString() + "mpeng  push click :::" + MainApplication.auth);
        // "v" holds the channel id; the live room is opened only when "t" is "1"
        JSONObject jsonObject = JSON.parseObject(message.getContent());
        String channelId = jsonObject.getString("v");
        String type = jsonObject.getString("t");
        if ( type.equals("1")){
            final Context app = context.getApplicationContext();
            final Intent intent = new Intent(context.getApplicationContext() , LivingActivity.class);
            intent.putExtra("channelId" , channelId);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-activity context, and the application context is one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The room reads the viewer's own profile; on a cold start it is loaded first, as the
            // hot list's row tap does.
            if (MainApplication.detail == null) {
                new UserDetailModel("").startQuery(new IDataLoadListener<UserDetail>() {
                    @Override
                    public void onSuccess(UserDetail data) {
                        // Stored before the launch so LivingActivity finds a non-null detail; only
                        // onSuccess starts the activity, so on a net error, error or logout the
                        // tap opens nothing.
                        MainApplication.detail = data;
                        app.startActivity(intent);
                    }

                    @Override
                    public void onNetError(String msg) {
                    }

                    @Override
                    public void onError(String msg) {
                    }

                    @Override
                    public void onLogout(String msg) {
                    }
                });
            } else {
                app.startActivity(intent);
            }
        }
    }


    //是否进行初始化
    public boolean shouldInit(Context context)
    {
        // True only in the app's main process: the application's own check of this process's pid
        // and name.
        return ((MainApplication) context.getApplicationContext()).shouldInit();
    }
}
