/*
 * Renders chat room messages as ListView rows with a sender name and content. getView passes each
 * row's message to parseMsg, which sorts it into one of five categories by attachment class. For
 * member-in notifications and for gift, share and prise attachments, parseMsg also replaces the
 * content with text from a helper. getView then colors the text by category, shows a colored heart
 * for prise messages, and forwards taps on the sender name, with the message as JSON, to the
 * listener from setClickListener.
 */
package yuyu.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

import yuyu.live.R;
import yuyu.live.base.MainApplication;
import yuyu.live.presenter.LivingActivity;
import yuyu.live.util.ChatRoomCustomMsgHelper;
import yuyu.live.util.ChatRoomNotificationHelper;
import yuyu.live.util.CustomAttachment;
import yuyu.live.util.GiftAttachment;
import yuyu.live.util.PriseAttachment;
import yuyu.live.util.ShareAttachment;
import yuyu.live.view.OnClickListener;
import yuyu.live.view.OnItemClickListener;

public class ChatRoomMsgAdapter extends BaseAdapter {
	private Context context;
	private List<IMMessage> items;
	/**
	 * Category of the message most recently passed to parseMsg; each call overwrites it.
	 */
	private int curtype=0;
	private String notification = "";
	private OnItemClickListener mListener;

	//聊天室消息类别
	private static final int other = 0;
	private static final int system = 1;
	private static final int gift = 2;
	private static final int prise = 3;
	private static final int share = 4;

	public ChatRoomMsgAdapter(Context context, List<IMMessage> items)
	{
		this.context = context;
		this.items = items;

	}
	public void setClickListener(OnItemClickListener listener)
	{
		mListener=listener;
	}

	/**
	 * Maps a prise bubble color code to a heart drawable: 1 red, 2 orange, 3 yellow, 4 green, 5
	 * pink, 6 blue, 7 violet. Any other code returns 0.
	 */
	private int getLoveImageId(int type)
	{
		int cuimage=0;
		switch (type)
		{
			case 1:
				cuimage= R.drawable.love_red;
				break;
			case 2:
				cuimage=R.drawable.love_orange;
				break;
			case 3:
				cuimage=R.drawable.love_yellow;
				break;
			case 4:
				cuimage=R.drawable.love_green;
				break;
			case 5:
				cuimage=R.drawable.love_pink;
				break;
			case 6:
				cuimage=R.drawable.love_blue;
				break;
			case 7:
				cuimage=R.drawable.love_violet;
				break;
		}
		return cuimage;
	}
	/**
	 * 判断消息的类型 以及做出相应处理
	 */
	public int parseMsg(IMMessage message)
	{
		// Notification attachments are checked before custom ones, and a message with no
		// attachment falls through to the last else as other.
		if (message.getAttachment() instanceof ChatRoomNotificationAttachment)
		{
			NotificationType type = ((ChatRoomNotificationAttachment) message
					.getAttachment()).getType();
			// Only the member-in notification (301) is shown as a system message; any other
			// type is a plain line.
			if (type == NotificationType.ChatRoomMemberIn) {

				curtype=system;
				message.setContent(ChatRoomNotificationHelper.getNotificationText((ChatRoomNotificationAttachment)message.getAttachment()));
			} else
				curtype=other;
		} else if (message.getAttachment() instanceof CustomAttachment)
		{
			// Gift, share and prise are tested in that order. Any other custom attachment is
			// classed as other and keeps its content.
			if ((message.getAttachment() instanceof GiftAttachment)) {
				curtype=gift;
				message.setContent(ChatRoomCustomMsgHelper.getNotificationText(message));
			}else if  (message.getAttachment() instanceof ShareAttachment)
			{
				curtype=share;
				message.setContent(ChatRoomCustomMsgHelper.getNotificationText(message));
			}else if  (message.getAttachment() instanceof PriseAttachment)
			{
				curtype=prise;
				message.setContent(ChatRoomCustomMsgHelper.getNotificationText(message));
			}else{
				curtype=other;
			}
		} else
			curtype=other;
		return curtype;
	}


	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{

		// Returns the position rather than the message, so callers must index items themselves.
		return position;
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_room_msg_item, null);
			holder = new ViewHolder();
			holder.memberName = (TextView) convertView.findViewById(R.id.chat_room_msg_item_name);
			holder.contentValue = (TextView) convertView.findViewById(R.id.chat_room_msg_item_content);
			holder.loveImg = (ImageView)convertView.findViewById(R.id.prise_img);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still show a heart from a prise message, so the heart is hidden
		// before each bind.
		holder.loveImg.setVisibility(View.GONE);
		ChatRoomMessage message = (ChatRoomMessage) items.get(position);
		// A message without an extension takes the local user's name from MainApplication.detail;
		// an extension with no sender nick is labeled as a system notice.
		if (message.getChatRoomMessageExtension() != null) {

			if (message.getChatRoomMessageExtension().getSenderNick() == null){
				holder.memberName.setText("系统通知" + ":");
			}else{
				holder.memberName.setText(message.getChatRoomMessageExtension().getSenderNick() + ":");
			}
		} else
			holder.memberName.setText(MainApplication.detail.getName() + ":");
		// parseMsg must run before setText because it can rewrite the content that is shown.
		int type=parseMsg(message);
		holder.contentValue.setText(message.getContent());
		switch (type)
		{
			case other:
				holder.contentValue.setTextColor(context.getResources().getColor(R.color.white));
				break;
			case system:
				{
					// A system message whose text equals LivingActivity.notification is shown in
					// violet; other member-in messages are dark yellow.
					if(message.getContent().equals(LivingActivity.notification))
						holder.contentValue.setTextColor(context.getResources().getColor(R.color.violet));
					else
						holder.contentValue.setTextColor(context.getResources().getColor(R.color.dark_yellow));
					break;
				}
			case gift:
				holder.contentValue.setTextColor(context.getResources().getColor(R.color.red));
				break;
			case share:
				//代言信息显示为白色
				holder.contentValue.setTextColor(context.getResources().getColor(R.color.white));
				break;
			case prise:
				holder.loveImg.setVisibility(View.VISIBLE);
				// The attachment's bubble color chooses the heart image; for example, 5 shows
				// love_pink.
				int color = (((PriseAttachment)message.getAttachment()).getData().getBubbleColor());
				holder.loveImg.setImageResource(getLoveImageId(color));
				holder.contentValue.setTextColor(context.getResources().getColor(R.color.dark_yellow));
				break;
		}

		String jsonstr= JSON.toJSONString(message);

		// Without a listener, no name click handler is set during this bind.
		if(mListener != null)
		{
			holder.memberName.setOnClickListener(new OnClickListener(position, jsonstr, mListener,"name"));
		}
		return convertView;
	}

	class ViewHolder
	{
		// 成员名字
		public TextView memberName;
		// 成员发言
		public TextView contentValue;

		public ImageView loveImg;

	}

}
