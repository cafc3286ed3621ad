// Stand-in for the NetEase NIM SDK: which members ChatRoomService.fetchRoomMembers lists.
// ONLINE_NORMAL: online members with a fixed role (creator, admin, normal, limited), newest
// updateTime first; GUEST: online guests, newest enterTime first.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    ONLINE_NORMAL, GUEST
}
