/*
 * A plain ListView subclass for chat messages that adds only the layout-inflation constructor.
 */
package yuyu.live.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 聊天室消息列表
 */
public class MessageListView extends ListView {

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
