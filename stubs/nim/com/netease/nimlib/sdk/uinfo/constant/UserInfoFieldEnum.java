// Stand-in for the NetEase NIM SDK: fields of an IM user's profile.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name, AVATAR, SIGNATURE
}
