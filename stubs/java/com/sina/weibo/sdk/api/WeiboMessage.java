// Stand-in for the Weibo SDK's WeiboMessage: the content of a Weibo share.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public ImageObject mediaObject;
}
