// Stand-in for the WeChat open SDK: the content object of a shared message.
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
}
