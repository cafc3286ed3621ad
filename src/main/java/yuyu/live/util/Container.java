/*
 * An immutable holder: all four fields are final and set once by the constructor, so changing any
 * of them needs a new Container.
 */
package yuyu.live.util;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 会话上下文：消息面板所在的 Activity、会话 id（聊天室 id）、会话类型和发送消息的模块。
 */
public class Container {
    public final Activity activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final ModuleProxy proxy;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }
}
