// Stand-in for the NetEase NIM SDK: a member's role in a chat room.
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberType {
    CREATOR(0), ADMIN(1), NORMAL(2), LIMITED(3), GUEST(4), UNKNOWN(5);

    private final int value;

    MemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
