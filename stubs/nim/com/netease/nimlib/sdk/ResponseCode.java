// Stand-in for the NetEase NIM SDK: the answer codes this stand-in gives.
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final int RES_SUCCESS = 200;
    /** Login refused: the account is unknown or its token is not the one registered. */
    public static final int RES_EPASSWORD = 302;
    /** Member management by an account that is neither the room's creator nor one of its managers. */
    public static final int RES_FORBIDDEN = 403;
    /** No such chat room. */
    public static final int RES_ENONEXIST = 404;
    /** The local client cannot do it: not logged in, or not in the room. Also an exception. */
    public static final int RES_EXCEPTION = 1000;
    /** The sender is muted in the chat room. */
    public static final int RES_CHATROOM_MUTED = 13004;
}
