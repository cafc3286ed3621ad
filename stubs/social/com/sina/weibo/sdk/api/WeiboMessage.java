// Stand-in for the Weibo SDK: a shared message holding one content object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
