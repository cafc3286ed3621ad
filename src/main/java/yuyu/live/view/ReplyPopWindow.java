/*
 * Shows a reply bar as a popup with a text field, a send button and a danmu button that has no
 * action. Construction inflates the layout, configures the popup window, then focuses the field
 * and raises the soft keyboard, telling the container's proxy when a container was given. Pressing
 * send builds a chat room or session text message from the container's session type and account
 * and hands it to the proxy. The popup is then dismissed, which hides the keyboard again.
 */
package yuyu.live.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import yuyu.live.R;
import yuyu.live.base.BasePopWindow;
import yuyu.live.util.Container;

public class ReplyPopWindow extends BasePopWindow implements View.OnClickListener {

    private View popView;
    private Button danmuBtn;
    private Button sendBtn;
    private EditText contentText;
    private boolean isKeyBoardShow = false;
    private Context mContext;
    /**
     * Supplies the session type, account and proxy used for sending; null with the two-argument
     * constructor.
     */
    private Container container;

    public ReplyPopWindow(Context context, View v) {
        super(v);
        mContext = context;
        init();
    }

    public ReplyPopWindow(Context context, View v, Container container) {
        super(v);
        mContext = context;
        this.container = container;
        init();
    }

    public void init() {
        popView = LayoutInflater.from(mContext).inflate(R.layout.reply_pop, null);

        //设置弹出窗体的View
        this.setContentView(popView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.DownAnimationFade);
        // Focusable is set false here and true again below; the later true is what stays in effect
        // and lets the text field take key input.
        this.setFocusable(false);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        //刷新状态
        this.update();
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // ADJUST_RESIZE lets the window resize when the keyboard opens, so the bar stays above it.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Translucent black: an alpha of 0xB0 is 176 of 255, about 69% opaque.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        initView(popView);
    }

    public void initView(View view) {
        danmuBtn = (Button) view.findViewById(R.id.danmu_btn);
        sendBtn = (Button) view.findViewById(R.id.send_btn);
        danmuBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        contentText = (EditText) view.findViewById(R.id.content_text);
        // Runs during construction, before the popup is shown; without a container (the
        // two-argument constructor) no proxy is told.
        showInputMethod(contentText);
    }


    /**
     * An outside touch dismisses the popup too; the forced keyboard is hidden while the popup's
     * window still holds it.
     */
    @Override
    public void dismiss() {
        hideInputMethod();
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.danmu_btn:
                // The danmu button does nothing.
                break;
            case R.id.send_btn:
                onTextMessageSendButtonPressed();
                break;
        }
    }

    /**
     * 点击事件响应函数
     */

    private void onTextMessageSendButtonPressed() {
        String text = contentText.getText().toString();
        IMMessage textMessage = null;
        // Only an exactly empty string is rejected; text made of spaces, such as "  ", is still
        // sent.
        if ("".equals(text)) {
            Toast.makeText(mContext, "输入的消息不能为空", Toast.LENGTH_SHORT).show();
        } else {

            // Sending reads container without a null check, so it needs the three-argument
            // constructor. Chat rooms use the chat room builder; every other session type uses the
            // generic builder with the same account.
            if (container.sessionType == SessionTypeEnum.ChatRoom) {
                textMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(container.account, text);
            } else {
                textMessage = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
            }
            // The input is cleared only when the proxy accepts the message. The popup is dismissed,
            // hiding the keyboard, either way.
            if (container.proxy.sendMessage(textMessage)) {
                restoreText(true);
            }

            dismiss();
        }
    }

    /**
     * 消息发送后的UI处理，清除输入框
     */
    private void restoreText(boolean clearText) {
        // Every call in this class passes true.
        if (clearText) {
            contentText.setText("");
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentText.getWindowToken(), 0);
        contentText.clearFocus();
    }

    /**
     * 弹开键盘
     */
    private void showInputMethod(final EditText editTextMessage) {
        editTextMessage.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which hideInputMethod
        // does whenever the popup is dismissed.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        if (container != null) {
            container.proxy.onInputPanelExpand();
        }
    }




}
