/*
 * A RelativeLayout that shows one barrage entry from a chat-room message: avatar, sender nick and
 * barrage text. Sender details come from the message's chat-room extension, or from
 * MainApplication.detail when there is none. lineIndex is only stored here for callers to set and
 * read.
 */
package yuyu.live.barrage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import yuyu.live.R;
import yuyu.live.base.MainApplication;
import yuyu.live.common.ImageUtil;
import yuyu.live.util.BarrageAttachment;

public class BarrageView extends RelativeLayout {
    private Context mContext;
    private View rootView;
    private ImageView barHeadImage;
    private TextView barNameTv;
    private TextView barContentTV;
    private int lineIndex;
    /**
     * Holds the last message passed to setData, so callers can read it back from the view.
     */
    public IMMessage message;

    public void setLines(int line) {
        this.lineIndex = line;
    }

    public int getLines() {
        return this.lineIndex;
    }


    public BarrageView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // With attachToRoot set to true, inflate returns this view, so the lookups search the
        // inflated children.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.barrage_layout, this, true);
        barHeadImage = (ImageView) rootView.findViewById(R.id.person_img);
        barNameTv = (TextView) rootView.findViewById(R.id.barrage_name);
        barContentTV = (TextView) rootView.findViewById(R.id.barrage_content);
    }

    /**
     * The message is cast to ChatRoomMessage without a check, so any other IMMessage type throws
     * ClassCastException.
     */
    public void setData(IMMessage bean) {
        message = bean;
        String url, name;
        ChatRoomMessage msg = (ChatRoomMessage) message;
        if (msg.getChatRoomMessageExtension() != null) {
            url = msg.getChatRoomMessageExtension().getSenderAvatar();
            name = msg.getChatRoomMessageExtension().getSenderNick();
        } else {
            url = MainApplication.detail.getImg();
            name = MainApplication.detail.getName();
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String content = "";
        // A null attachment, a different attachment type or a null getData() all throw here and
        // are swallowed.
        try {
            BarrageAttachment barrageAttachment = (BarrageAttachment) message.getAttachment();
            content = barrageAttachment.getData().getBarrageContent();
        } catch (Exception e) {
            // content stays empty when the attachment is missing or not a barrage
        }
        ImageUtil.HeadImagedisplay(mContext, barHeadImage, url);
        barNameTv.setText(name);
        barContentTV.setText(content);
    }

}
