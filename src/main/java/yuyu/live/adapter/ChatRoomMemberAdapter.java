/*
 * Binds chat room members to avatar cells in a RecyclerView and leaves out the room creator. A tap
 * on an avatar passes its position and the member list, serialized as JSON, to the
 * OnItemClickListener. A long press opens an OptionPopWindow built with the shared ChatRoomUtil.
 */
package yuyu.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.List;

import yuyu.live.R;
import yuyu.live.common.ChatRoomUtil;
import yuyu.live.common.ImageUtil;
import yuyu.live.view.OnClickListener;
import yuyu.live.view.OnItemClickListener;
import yuyu.live.view.OptionPopWindow;

public class ChatRoomMemberAdapter extends RecyclerView.Adapter<ChatRoomMemberAdapter.MemberViewHolder> {
	private Context context;
	private List<ChatRoomMember> items;
	private ChatRoomUtil mChatUtil;
	private OnItemClickListener onItemClickListener;
	private OptionPopWindow mPopWindow;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/**
	 * Removes the creator from the list that is passed in, then refreshes; the constructor keeps
	 * its list as given.
	 */
	public void setItems(List<ChatRoomMember> items)
	{
		this.items = items;
		delMaster();
		notifyDataSetChanged();
	}

	/**
	 * 房间主讲不显示在成员列表
	 */
	private void delMaster()
	{
		// Only the first member whose type prints as CREATOR is removed, and the break ends the
		// loop right after the removal shifts the indices. An empty list is left unchanged.
		for(int i=0;i<items.size();i++)
		{
			if(items.get(i).getMemberType().toString().equals("CREATOR"))
			{
				items.remove(i);
				break;
			}
		}
	}

	public ChatRoomMemberAdapter(Context context, List<ChatRoomMember> items,ChatRoomUtil cu)
	{
		this.context = context;
		this.items = items;
		this.mChatUtil = cu;
	}

	@Override
	public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.member_item, parent, false);
		return new MemberViewHolder(view);
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	@Override
	public void onBindViewHolder(MemberViewHolder holder, int position)
	{
		ImageUtil.HeadImagedisplay(context,holder.memberImg, items.get(position).getAvatar());
		ImageUtil.HeadImagedisplay(context,holder.memberImg,items.get(position).getAvatar());
		// The listener receives the whole member list as pretty-printed JSON, not just this
		// member, plus the position needed to pick this member out.
		holder.memberImg.setOnClickListener(new OnClickListener(position, JSON.toJSONString(items, true),
				onItemClickListener, ""));
		// A long press opens the member actions (OptionPopWindow) for this member.
		holder.memberImg.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Each long press builds a new popup over the same items list, so its actions see
				// the current list and this position.
				mPopWindow = new OptionPopWindow(context, v, items, position, mChatUtil);
				mPopWindow.showBotomPopupWindow(0);
				// Returning true consumes the long press.
				return true;
			}
		});
	}

	public class MemberViewHolder extends RecyclerView.ViewHolder {

		// 成员头像
		private ImageView memberImg;

		public MemberViewHolder(View itemView)
		{
			super(itemView);
			memberImg = (ImageView) itemView.findViewById(R.id.menber_item_img);
		}
	}
}
