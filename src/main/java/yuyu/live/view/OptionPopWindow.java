/*
 * Popup of management actions for one chat-room member, the entry at position in the items list,
 * with each action delegated to ChatRoomUtil. The constructor wires all five buttons to this
 * window's onClick. onClick reads the member from items at click time, so the list and index must
 * still match then. The normal and admin buttons toggle: a member already of that type is passed
 * false, and any other member true. The popup closes after every click.
 */
package yuyu.live.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.List;

import yuyu.live.R;
import yuyu.live.base.BasePopWindow;
import yuyu.live.common.ChatRoomUtil;
import yuyu.live.presenter.PreviewActivity;

public class OptionPopWindow extends BasePopWindow implements View.OnClickListener {

    private Context mContext;
    private Button mNomal;
    private Button mAdmin;
    private Button mMuteBtn;
    private Button mKickoutBtn;
    private Button mBlakListBtn;
    private ChatRoomUtil util;
    private List<ChatRoomMember> items;
    private int postion;
    private ChatRoomMember mDetail;

    public OptionPopWindow(Context mContext, View view, List<ChatRoomMember> items, int position, ChatRoomUtil util) {
        super(view);
        this.mContext = mContext;
        this.postion = position;
        this.items = items;
        this.util = util;
        final View shareView = LayoutInflater.from(mContext).inflate(R.layout.option_pop, null);
        setContentView(shareView);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.DownAnimationFade);

        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(true);
        update();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Overrides the earlier setFocusable(false), so the window ends up focusable.
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        initView(shareView);
    }

    public void initView(View view) {
        mNomal = (Button) view.findViewById(R.id.nomarl);
        mAdmin = (Button) view.findViewById(R.id.admin);
        mMuteBtn = (Button) view.findViewById(R.id.mute);
        mKickoutBtn = (Button) view.findViewById(R.id.kickout);
        mBlakListBtn = (Button) view.findViewById(R.id.blacklist);
        mNomal.setOnClickListener(this);
        mAdmin.setOnClickListener(this);
        mMuteBtn.setOnClickListener(this);
        mKickoutBtn.setOnClickListener(this);
        mBlakListBtn.setOnClickListener(this);

        // The admin button is enabled only in PreviewActivity. Elsewhere it keeps its state
        // from the layout.
        if(mContext instanceof PreviewActivity){
            mNomal.setEnabled(true);
            mAdmin.setEnabled(true);
            mMuteBtn.setEnabled(true);
            mKickoutBtn.setEnabled(true);
            mBlakListBtn.setEnabled(true);
        }else {
            mNomal.setEnabled(true);
            mMuteBtn.setEnabled(true);
            mKickoutBtn.setEnabled(true);
            mBlakListBtn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nomarl:
                // Example: an ADMIN member clicked here gets setNormalMember(member, true), and a
                // NORMAL member gets false.
                if (items.get(postion).getMemberType() == MemberType.NORMAL) {
                    util.setNormalMember(items.get(postion), false);
                } else {
                    //普通用户
                    util.setNormalMember(items.get(postion), true);
                }
                break;
            case R.id.admin:
                if (items.get(postion).getMemberType() == MemberType.ADMIN) {
                    util.setAdmin(items.get(postion), false);
                } else {
                    util.setAdmin(items.get(postion), true);
                }
                break;
            case R.id.mute:
                util.setMuted(items.get(postion));
                break;
            case R.id.kickout:
                // Kickout also receives the whole items list along with the member.
                util.kickMember(items.get(postion), items);
                break;
        }
        // Runs for every button, after that button's action when it has one.
        dismiss();
    }
}
