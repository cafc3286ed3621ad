/*
 * Builds the audience list for one live chat room and sends it to a Handler as a pretty-printed
 * JSON string under "item", in messages with what set to 5. fetchData resets state and chains
 * queries through ChatRoomMemberCache: first online normal members, then guest pages, then robot
 * members from the server plus the given uid's own entry. items holds the displayed members sorted
 * by role, and memberCache maps accounts to their entries. updateTime and enterTime are the paging
 * cursors, and isNormalEmpty marks the switch from the normal phase to the guest phase. Later,
 * getMemberByAccount adds a joining account or removes a leaving one.
 */
package yuyu.live.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import yuyu.live.base.MainApplication;
import yuyu.live.model.RobotInfo;
import yuyu.live.model.UserDetail;
import yuyu.live.mvp.Interface.DataCallBack;
import yuyu.live.util.ChatRoomMemberCache;
import yuyu.live.util.SimpleCallback;

public class ChatRoomMembers {
    /**
     * Page size for member queries; a guest query subtracts the count already fetched.
     */
    private static final int LIMIT = 100;
    /**
     * Shared comparator built in the static block; addMembers sorts items with it.
     */
    private static Comparator<ChatRoomMember> comp;
    /**
     * Role ranks from CREATOR 0 to UNKNOWN 5; a lower rank sorts earlier.
     */
    private static Map<MemberType, Integer> compMap = new HashMap<>();


    private String uid;
    private String roomId;
    private String mLiveUniqueId;
    private Handler handler;
    /**
     * Maps each account to its member entry; a leave removes the entry from items but leaves it
     * here.
     */
    private Map<String, ChatRoomMember> memberCache = new ConcurrentHashMap<>();
    private List<ChatRoomMember> items = new ArrayList<>();

    /**
     * Paging cursors: addMembers stores each member's update time during the normal phase and its
     * enter time during the guest phase, so each ends at the last member's value.
     */
    private long updateTime = 0;
    private long enterTime = 0;
    /**
     * False during the online normal query, so those results merge without posting; set true once
     * a normal page comes back short.
     */
    private boolean isNormalEmpty = false;


    private List<ChatRoomMember> memberlist = new ArrayList<>();
    public boolean begainGet = false;

    /**
     * The handler receives every list update; roomId selects the chat room and liveUniqueId the
     * robot request.
     */
    public ChatRoomMembers(String roomId,String liveUniqueId, Handler handler) {
        this.roomId = roomId;
        mLiveUniqueId = liveUniqueId;
        this.handler = handler;
    }

    static {
        compMap.put(MemberType.CREATOR, 0);
        compMap.put(MemberType.ADMIN, 1);
        compMap.put(MemberType.NORMAL, 2);
        compMap.put(MemberType.LIMITED, 3);
        compMap.put(MemberType.GUEST, 4);
        compMap.put(MemberType.UNKNOWN, 5);

        comp = new Comparator<ChatRoomMember>() {
            @Override
            public int compare(ChatRoomMember lhs, ChatRoomMember rhs) {
                // Null members sort after all others.
                if (lhs == null) {
                    return 1;
                } else if (rhs == null) {
                    return -1;
                }

                // Subtracts ranks: ADMIN 1 against GUEST 4 gives -3, so the admin sorts first;
                // equal roles give 0.
                int l = compMap.get(lhs.getMemberType());
                int r = compMap.get(rhs.getMemberType());
                return l - r;
            }
        };
    }


    /**
     * 获取成员信息
     */
    public void getMemberByAccount(String account,boolean iscoming){

        // A joining account is looked up on the server and added as a GUEST entry; a leaving one
        // is removed from items and the list is posted.
        if(iscoming) {
            L.e("mpeng getMemberByAccount ;;;; "+account);
            ProtocolUtil.fetch_user_detail(account, new DataCallBack() {
                @Override
                protected void DataSuccess(JSONObject object) {
                    if (object != null) {
                        UserDetail info = object.getObject("data", UserDetail.class);
                        ChatRoomMember member = new ChatRoomMember();
                        // The entry takes its account from the server detail's id and its avatar
                        // from the detail's image.
                        member.setAccount(""+info.getId());
                        member.setAvatar(info.getImg());
                        member.setMemberType(MemberType.GUEST);
                        L.e(" getMemberByAccount  DataSuccess  ");
                        addMember(member);

                    }
                }

                @Override
                protected void DataError(String msg) {
                    L.e(" getMemberByAccount  DataError  "+ msg);
                }

                @Override
                protected void NetError(HttpException exception, String msg) {

                }

                @Override
                protected void LogOut(String msg) {

                }
            });

        }else {
            // Removes the object cached for this account from items; memberCache keeps its entry,
            // and the list is posted even if nothing was removed.
            items.remove(memberCache.get(account));
            String item = JSON.toJSONString(items, true);
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("item", item);
            message.what = 5;
            message.setData(bundle);
            handler.sendMessage(message);
        }

    }

    /**
     * 获取机器人成员
     */
    private void getRobotNumber() {
        // Sends the current item count with the robot request; robots come back as UNKNOWN
        // members, so the comparator sorts them last.
        ProtocolUtil.fetch_robot(mLiveUniqueId, items.size(), new DataCallBack() {
            @Override
            protected void DataSuccess(JSONObject object) {
                List<ChatRoomMember>  members = new ArrayList<ChatRoomMember>();
                if (object != null) {
                    JSONObject dataobject = object.getJSONObject("data");
                    if(dataobject != null){
                        JSONArray array = dataobject.getJSONArray("user");
                        if(array != null && array.size()>0){
                            String jsonstr=array.toJSONString();
                            List<RobotInfo> list = JSON.parseArray(jsonstr, RobotInfo.class);
                            for (RobotInfo info :list){
                                ChatRoomMember member = new ChatRoomMember();
                                member.setAccount(""+info.getUid());
                                member.setAvatar(info.getImg());
                                member.setMemberType(MemberType.UNKNOWN);
                                members.add(member);
                            }
                        }
                    }
                }
                // Posts with refresh set even when no robots came back.
                addMembers(members, true);
            }

            @Override
            protected void DataError(String msg) {
                // Errors still refresh the display by posting the current list through an empty
                // add.
                List<ChatRoomMember>  members = new ArrayList<ChatRoomMember>();
                addMembers(members,true);
            }

            @Override
            protected void NetError(HttpException exception, String msg) {
                List<ChatRoomMember>  members = new ArrayList<ChatRoomMember>();
                addMembers(members, true);
            }

            @Override
            protected void LogOut(String msg) {
                // Logout only shows a toast; no list is posted.
                RequestUtil.toastLogout(MainApplication.getAppContext(),msg);
            }
        });
    }


    /**
     * Resets all state, then starts the chain: online normal members, then guest pages, then the
     * robot members and this uid's own detail.
     */
    public void fetchData(String uid) {
        this.uid = uid;
        clearCache();
        // clearCache has just set updateTime to 0, so the first normal query passes time 0.
        getMembers(MemberQueryType.ONLINE_NORMAL, updateTime, 0);
    }

    /**
     * Resets the cursors, list, cache and phase flag so that a repeated fetchData starts over;
     * MainApplication.member is not reset.
     */
    private void clearCache() {
        updateTime = 0;
        enterTime = 0;
        items.clear();
        memberCache.clear();
        isNormalEmpty = false;
    }

    /**
     * limit is the count already fetched in this round, not the page size; a failed query ends the
     * chain with nothing posted.
     */
    private void getMembers(MemberQueryType memberQueryType, long time, int limit) {
            // Each query asks for LIMIT minus limit: the first guest query LIMIT minus the normal
            // result size (30 normal members: 70), later guest pages a full LIMIT.
            ChatRoomMemberCache.getInstance().fetchRoomMembers(roomId, memberQueryType, time, LIMIT - limit, new SimpleCallback<List<ChatRoomMember>>() {
                @Override
                public void onResult(boolean success, List<ChatRoomMember> result) {

                    if (success) {
                        // For the normal query, isNormalEmpty is still false, so members merge
                        // without posting. addMembers gets a copy, as it empties its list and the
                        // page's size is read below.
                        addMembers(new ArrayList<>(result), isNormalEmpty);
                        L.e("mpeng memberQueryType result : " + memberQueryType + "size is " + result.size());
                        if (memberQueryType == MemberQueryType.ONLINE_NORMAL) {
                            // A normal page shorter than LIMIT ends the normal phase, so guest
                            // results are posted and move enterTime.
                            if (result.size() < LIMIT) {
                                isNormalEmpty = true;
                                getMembers(MemberQueryType.GUEST, enterTime, result.size());
                            } else {
                                // A full normal page keeps the normal phase and records the last
                                // member's update time, but the chain still moves on to guests.
                                updateTime = result.get(result.size() - 1).getUpdateTime();
                                getMembers(MemberQueryType.GUEST, enterTime, result.size());
                            }
                        } else if (memberQueryType == MemberQueryType.GUEST) {
                            if (result.isEmpty() || result.size() < LIMIT - limit) {
                                // An empty guest page, or one shorter than asked, is the last, so
                                // the chain ends with the robot audience and by adding this uid.
                                getRobotNumber();
                                // Adds the uid's own detail; addMember stores it but keeps it out
                                // of items when it is the current user.
                                getMemberByAccount(uid,true);
                            } else {
                                // The next guest page, a full one, starts before the last
                                // guest's enter time.
                                enterTime = result.get(result.size() - 1).getEnterTime();
                                getMembers(MemberQueryType.GUEST, enterTime, 0);
                            }
                        }
                    }
                }
            });

    }

    /**
     * Replaces any earlier entry for the account, then lists it unless it is the current user or a
     * creator. It always posts, without re-sorting, so the new entry stays at the end.
     */
    private void addMember(ChatRoomMember member) {
        if (memberCache.containsKey(member.getAccount())) {
            L.e("memberCache   remove  :" + memberCache.get(member.getAccount()));
            items.remove(memberCache.get(member.getAccount()));
        }
        memberCache.put(member.getAccount(), member);
        // MainApplication.detail must be set, because its id is read here for every member.
        if(!member.getAccount().equals(""+MainApplication.detail.getId()) && member.getMemberType() != MemberType.CREATOR) {
            items.add(member);
            L.e("memberCache   add  :" + memberCache.get(member.getAccount()));
        }
        String item = JSON.toJSONString(items, true);
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("item", item);
        L.e("mpeng items size :::::" + items.size());
        message.what = 5;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Merges a page: the current user's entry is saved to MainApplication.member, and non-creators
     * are cached and appended without removing an earlier entry for the same account.
     */
    private void addMembers(List<ChatRoomMember> members, boolean refresh) {
        L.e("mpeng addMembers   ：：：：  "+members.size());
        for (ChatRoomMember member : members) {
            if (!isNormalEmpty) {
                updateTime = member.getUpdateTime();
            } else {
                enterTime = member.getEnterTime();
            }
            if(member.getAccount().equals(""+MainApplication.detail.getId())) {
                MainApplication.member = member;
            }
            if(member.getMemberType() != MemberType.CREATOR) {
                memberCache.put(member.getAccount(), member);
                items.add(member);
            }

        }
        // Empties the caller's list, which is why getMembers passes in a copy.
        members.clear();
        // Collections.sort is stable, so members with the same role keep their arrival order.
        Collections.sort(items, comp);
        // Posts only when refresh is set; guest pages, robots and errors set it, the first normal
        // page does not.
        if(refresh) {
            L.e("mpeng item  "+items.size());
            String item = JSON.toJSONString(items, true);
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("item", item);
            message.what = 5;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

}
