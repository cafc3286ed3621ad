/*
 * Shows a share sheet popup for one ShareInfo, with WeChat chat, WeChat moments, QQ, Weibo and
 * cancel entries. The constructor inflates and configures the popup, then initView routes the
 * click of each entry to onClick. Each share tap hands the stored ShareInfo to a new helper from
 * the third-party package. Within onClick only the cancel button dismisses the popup, so after a
 * share the sheet stays open.
 */
package yuyu.live.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import yuyu.live.R;
import yuyu.live.base.BasePopWindow;
import yuyu.live.common.L;
import yuyu.live.model.ShareInfo;
import yuyu.live.thridparty.QQ;
import yuyu.live.thridparty.Wechat;
import yuyu.live.thridparty.WeiBo;

public class SharePopWindow extends BasePopWindow implements View.OnClickListener {

    private LinearLayout wechat;
    private LinearLayout friendCircle;
    private LinearLayout weibo;
    private LinearLayout tencent;
    private Button cancle;
    /**
     * Passed unchanged to every share helper; the same object is reused across taps.
     */
    private ShareInfo shareinfo;
    private Context mContext;


    public SharePopWindow(Context mContext, View v, ShareInfo info) {
        super(v);
        this.mContext = mContext;
        this.shareinfo = info;
        View shareView = LayoutInflater.from(mContext).inflate(R.layout.share_pop, null);

        //设置弹出窗体的View
        this.setContentView(shareView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.DownAnimationFade);
        // Focusable is set false here and true again below; true is what remains in effect.
        this.setFocusable(false);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.update();
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // Translucent black background, the same value as the reply popup.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        initView(shareView);
    }

    public void initView(View view) {
        friendCircle = (LinearLayout) view.findViewById(R.id.friend_circle);
        weibo = (LinearLayout) view.findViewById(R.id.weibo);
        tencent = (LinearLayout) view.findViewById(R.id.tencent);
        wechat = (LinearLayout) view.findViewById(R.id.wechat);
        cancle = (Button) view.findViewById(R.id.share_cancel);
        friendCircle.setOnClickListener(this);
        weibo.setOnClickListener(this);
        tencent.setOnClickListener(this);
        wechat.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wechat:
                L.e("mpeng wechatwechatwechatwechatwechat");

                Wechat wex = new Wechat(shareinfo, mContext);
                // The wechat entry passes false and the friend_circle entry below passes true to
                // the same shareWX call.
                wex.shareWX(false);
                break;
            case R.id.friend_circle:
                L.e("mpeng friend_circlefriend_circle");

                Wechat wx = new Wechat(shareinfo, mContext);
                wx.shareWX(true);
                break;
            case R.id.tencent:
                // A QQ instance is constructed and discarded before the static doShareToQQ call,
                // which receives only the ShareInfo.
                new QQ(mContext);
                QQ.doShareToQQ(shareinfo);
                break;
            case R.id.weibo:
                WeiBo wb = new WeiBo(mContext);
                wb.sendMultiMessage(shareinfo);
                break;
            case R.id.share_cancel:
                // Share taps leave the popup open; this is the one entry that closes it.
                this.dismiss();
                break;
        }
    }
}
